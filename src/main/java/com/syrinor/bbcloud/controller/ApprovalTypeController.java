/*
 * Lets the user pick a workflow type: the list loads the company's available workflow types, and
 * tapping one returns it to the calling activity as the data extra with RESULT_OK. Loading follows
 * the same path as the review list: onPullDownToRefresh checks the base class's requesting state,
 * reqApprovalTypes posts through HttpRequestUtils or, when offline, schedules a delayed handler
 * message, and mListCallBack fills ApprovalTypeAdapter and sets the HintViewController state.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ApprovalTypeAdapter;
import com.syrinor.bbcloud.controller.titlebar.IndexTitleBar;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.WorkFlowType;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;
import java.util.List;

public class ApprovalTypeController extends BaseController implements
		ContentView, FindView, MyHandler.HandleMessageListener, View.OnClickListener,
		ProbablyMenuItemClickInvocker {
	private static final String TAG = ApprovalTypeController.class
			.getSimpleName();
	private ListView listview;
	private IndexTitleBar titlebar;
	@Resize(id = R.id.ilHeader, enable = true)
	private View ilHeader;
	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;
	@Resize(id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList;

	private ApprovalTypeAdapter mAdapter;
	private List<WorkFlowType> mDatas;
	private HintViewController mHintController;
	private ProbablyListenerFactory mProbablyListener;
	XTitleBarClickCallBack mTitleBarClickCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			// Only the back button is handled, since initTitleBar hides the menu icon.
			case R.id.llBack:
				act.finish();
				break;
			}
		}
	};

	private RequestCallBack<List<WorkFlowType>> mListCallBack = new RequestCallBack<List<WorkFlowType>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(List<WorkFlowType> response) {
			// The loading state is cleared first on both success and failure, so later refreshes
			// are not blocked by the requesting check.
			setOnNetRequested();
			mDatas = response;
			mAdapter.setDatas(mDatas, true);
			// An empty result shows the hint text set in initViews instead of the list.
			if (Utils.isListEmpty(response)) {
				mHintController.onEmpty();
			} else {
				mHintController.onSuccess();
			}
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			setOnNetRequested();
			ToastUtil.toast(error.getErrorMsg());
			mHintController.onError();
		}
	};
	MyHandler mHandler = null;

	public ApprovalTypeController(Activity act) {
		super(act);
		// The layout must be set and reSize run before initTitleBar and initViews, because both
		// read @Resize fields that this class never assigns.
		setContentView(R.layout.simple_list_hintview);
		LayoutUtils.reSize(act, this);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		titlebar = new IndexTitleBar(act, ilHeader);
		titlebar.setBackVisible(true);
		titlebar.setMenuIconVisible(false);
		titlebar.setTitleText("审批类型选择");
		titlebar.setXTitleCallback(mTitleBarClickCallBack);
	}

	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		mAdapter = new ApprovalTypeAdapter(act);
		listview.setAdapter(mAdapter);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);

		// The hint controller is created before the first load, because setOnNetRequesting calls
		// its onLoading.
		mHintController = new HintViewController(mPull2RefreshList, hintView);
		mRefreshListener.onPullDownToRefresh(null);

		mProbablyListener = new ProbablyListenerFactory();
		listview.setOnItemClickListener(mProbablyListener
				.getOnItemClickListener(this));
		hintView.setHintTxt("暂时没有可选择的审批类型");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			long last_update_refresh = SpUtil.readLong("refresh_date_"
					+ ShareLinkController.class.getSimpleName(), 0);
			// Only a user pull passes a non-null refreshView; the initial load and hint taps pass
			// null and skip the last-updated label, as does a stored value of 0.
			if (last_update_refresh > 0 && refreshView != null) {
				String lastDate = DateUtil.getDateNameAndH_M(new Date(
						last_update_refresh));
				refreshView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								act.getString(R.string.last_update_label)
										+ lastDate);
			}

			// A pull while a request is running does not start a second one.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				reqApprovalTypes();
			}
			mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	protected void setOnNetRequesting() {
		super.setOnNetRequesting();
		mPull2RefreshList.setEnabled(false);
		mPull2RefreshList.setRefreshing();
		mHintController.onLoading();
	}

	@Override
	protected void setOnNetRequested() {
		super.setOnNetRequested();
		mPull2RefreshList.onRefreshComplete();
	}

	private void reqApprovalTypes() {
		if (NetChecker.getInstance().isNetworkAvailable(act)) {
			HttpRequestUtils.getInstance().request(act,
					buildBag().addTag(TAG), mListCallBack, null, null, false);
		}
		else {
			
			// Offline, handleMessage runs after 4000 ms to end the loading state; no retry is
			// scheduled.
			getHander().sendEmptyMessageDelayed(0, 4000);
		}
	}

	protected ReqBag buildBag() {
		// Example: company id 12 gives
		// /api/WorkFlow/WorkFlow/GetByCompanyId/12?onlyAvailable=true. The TypeToken carries the
		// generic List<WorkFlowType> type, which a plain Class object cannot express, so the reply
		// is parsed as a list.
		return new RawPostReqBag("/api/WorkFlow/WorkFlow/GetByCompanyId/"
				+ CompanySettingPolicy.getInstance().getCompanyId()
				+ "?onlyAvailable=true", null,
				new TypeToken<List<WorkFlowType>>() {
				}.getType(), 0).addHeader(new SessionKeyParser());
	}

	private MyHandler getHander() {
		// Created lazily on the first offline attempt and reused after that.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		return mHandler;
	}

	@Override
	public View IfindView(int id) {
		return getContent().findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProbablyListener != null) {
			mProbablyListener.setNULL();
		}
	}

	@Override
	public void handleMessage(Message message) {
		setOnNetRequested();
		mHintController.onSuccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hintView:
			// Any nonzero hint status reloads the list; status 0 ignores the tap.
			if (hintView.getStatus() != 0) {
				mRefreshListener.onPullDownToRefresh(null);
			}
			break;
		}
		return;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is reduced by one before the adapter lookup, so list position 1
		// returns adapter item 0; putting the item in an Intent extra requires WorkFlowType to be
		// Serializable or Parcelable.
		WorkFlowType item =mAdapter.getItem(position-1);
		Intent data = new Intent();
		data.putExtra("data", item);
		// The result must be set before finish so the caller receives the chosen type in
		// onActivityResult.
		act.setResult(Activity.RESULT_OK, data);
		act.finish();
	}

}
