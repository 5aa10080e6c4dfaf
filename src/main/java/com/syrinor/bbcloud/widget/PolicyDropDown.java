/*
 * Runs a restriction dropdown inside an existing layout without being a View itself. onRefresh
 * posts to requestUrl, and the callback moves the views between loading, failed, empty and filled
 * states. A filled result goes into the Spinner as names sorted by Id. Views are found through
 * IfindView on mRootView, and getSelectedItem maps the Spinner position back to the sorted list.
 * State codes are 0 loading, 1 filled, 2 empty and -1 failed, and only the failed state retries on
 * a tap.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.Restriction;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自适应的下拉View
 */
public class PolicyDropDown<T extends Restriction> implements FindView,
		View.OnClickListener {
	@Resize(id = R.id.spDropdown)
	protected Spinner spList;
	@Resize(enable = true, id = R.id.tvNoDataHint, onClick = true)
	protected TextView tvNoDataHint;
	@Resize(enable = true, id = R.id.ivProgress)
	protected ImageView ivProgress;
	private View mRootView;
	private Activity mActivity;
	private Animation mProgressAnim;
	private String TAG = "";
	private String requestUrl = "";
	private Type mType;

	private int statu = Integer.MIN_VALUE;// 当前状态，"正在加载"、"加载失败"、"暂无数据"或"正常"

	public PolicyDropDown(Activity context, View rootView, String tag,
			String url, Type type) {
		mActivity = context;
		mRootView = rootView;
		TAG = tag;
		requestUrl = url;
		this.mType = type;
		// reSize must fill the @Resize fields here, since ivProgress is used on the next lines.
		LayoutUtils.reSize(context, this);
		mProgressAnim = AnimationUtils.loadAnimation(context,
				R.anim.login_btn_rotate);
		ivProgress.setAnimation(mProgressAnim);
	}

	private RequestCallBack<List<T>> mRequestCallBack = new RequestCallBack<List<T>>() {

		@Override
		public void onStart() {
			switchViewState(0);
		}

		@Override
		public void onResult(List<T> response) {
			boolean isListEmpty = Utils.isListEmpty(response);
			// When Utils.isListEmpty reports true, state 2 is shown and the Spinner keeps its
			// previous adapter.
			switchViewState(isListEmpty ? 2
					: 1);
			if (!isListEmpty) {
				setData2Adapter(response);
			}
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			switchViewState(-1);
			error.printStackTrace();
		}
	};

	private void switchViewState(int statu) {
		// statu starts at Integer.MIN_VALUE, so the first switch always applies, and a repeated
		// loading state does not restart the animation.
		if (this.statu == statu) {
			return;// 如果当前需要切换到的状态与当前状态相同，则返回
		}
		switch (statu) {
		case 2:
			mProgressAnim.cancel();
			ivProgress.setVisibility(View.GONE);
			tvNoDataHint.setVisibility(View.VISIBLE);
			tvNoDataHint.setText("暂无限制");
			spList.setVisibility(View.GONE);
			break;
		case -1:
			mProgressAnim.cancel();
			ivProgress.setVisibility(View.GONE);
			tvNoDataHint.setVisibility(View.VISIBLE);
			tvNoDataHint.setText("加载失败，点击重试");
			spList.setVisibility(View.GONE);
			break;
		case 0:
			ivProgress.setVisibility(View.VISIBLE);
			mProgressAnim.startNow();
			tvNoDataHint.setVisibility(View.GONE);
			spList.setVisibility(View.GONE);
			break;

		case 1:
			mProgressAnim.cancel();
			ivProgress.setVisibility(View.GONE);
			tvNoDataHint.setVisibility(View.GONE);
			spList.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		this.statu = statu;
	}

	/**
	 * 调用该方法就会刷新数据
	 */
	public void onRefresh() {
		// Each call sends a new request tagged with TAG, and the shared mRequestCallBack drives
		// every resulting state change.
		HttpRequestUtils.getInstance().request(mActivity, buildReqBag().addTag(TAG),
				mRequestCallBack);
	}

	private ReqBag buildReqBag() {
		// Posts to requestUrl with a null body, parses into mType and adds a SessionKeyParser
		// header.
		return new RawPostReqBag(requestUrl, null, mType, 0)
				.addHeader(new SessionKeyParser());
	}

	private PolicyDropDownAdapter ipAdapter;
	private List<T> mDatas = new ArrayList<T>();

	private void setData2Adapter(List<T> datas) {
		// The response list itself is kept and sorted in place, so mDatas and the Spinner rows
		// share one order.
		mDatas = datas;
		Collections.sort(mDatas, new Comparator<Restriction>() {

			@Override
			public int compare(Restriction lhs, Restriction rhs) {
				// Sorts ascending by Id, so Ids 7, 3, 5 become 3, 5, 7; when either item is null
				// the comparator answers 1.
				if (lhs != null && rhs != null) {
					if (lhs.Id > rhs.Id) {
						return 1;
					} else if (lhs.Id == rhs.Id) {
						return 0;
					} else if (lhs.Id < rhs.Id) {
						return -1;
					}
				}
				return 1;
			}
		});
		List<String> list = new ArrayList<String>();
		// Names are added in sorted order, so Spinner position i names mDatas.get(i), which
		// getSelectedItem relies on.
		for (Restriction restri : mDatas) {
			list.add(restri.Name);
		}
		ipAdapter = new PolicyDropDownAdapter(mActivity, list);
		spList.setAdapter(ipAdapter);
	}

	@Override
	public View IfindView(int id) {
		return mRootView.findViewById(id);
	}

	static class PolicyDropDownAdapter extends XBaseAdapter<String> {
		public PolicyDropDownAdapter(Context context, List<String> datas) {
			super(context, datas);

		}

		@Override
		protected void bindData(String data, int position, ViewModel holder) {
			// The dropdown_item layout must contain android.R.id.text1, which shows the
			// restriction name.
			holder.getViewForResTv(android.R.id.text1).setText(data);
		}

		@Override
		protected void initContentView(ViewModel vm) {
			LayoutUtils.setTextSizeForSp(vm.getViewForResTv(android.R.id.text1));
		}

		@Override
		protected int getLayout(int position) {
			return R.layout.dropdown_item;
		}
	}

	public T getSelectedItem() {
		// Returns null when nothing is selected (position -1) or the position is beyond mDatas, as
		// after onDestory clears it.
		int selectedIndex = spList.getSelectedItemPosition();
		T t = null;
		if (selectedIndex > -1 && mDatas != null && selectedIndex < mDatas.size())
			t = mDatas.get(selectedIndex);
		return t;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNoDataHint:
			// A tap only retries after a failure; in the empty state the same text view shows but
			// ignores taps.
			if(statu==-1){
				onRefresh();
			}
			break;
		default:
			break;
		}
	}
	public void onDestory(){
		// Detaches the adapter and empties mDatas, which is the response list kept by
		// setData2Adapter.
		spList.setAdapter(null);
		if(mDatas!=null){
			mDatas.clear();
		}
	}
}
