/*
 * Shows a pull-to-refresh list of reviews split into two tabs: tab 0 posts to the MySendReview
 * endpoint and tab 1 to MyParticipateReview, as chosen in buildBag. Every reload goes through
 * mRefreshListener.onPullDownToRefresh, which starts reqApprovals only when the base class reports
 * no request in flight; mListCallBack then fills MainReviewAdapter and switches HintViewController
 * between its empty, success and error states. mApprovalType holds the selected tab and
 * mRequestedType the tab the running request was built for, so a tab switch during loading is
 * reconciled when the response arrives. Without a network no request is sent and a handler message
 * ends the loading state after four seconds.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.ApprovalReviewActivity;
import com.syrinor.bbcloud.act.CommentActivity;
import com.syrinor.bbcloud.adapter.MainReviewAdapter;
import com.syrinor.bbcloud.controller.titlebar.IndexTitleBar;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.model.resp.ReviewRes;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XFolderShareTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;
import java.util.List;

public class ApprovalReviewController extends BaseController implements
		ContentView, FindView, MyHandler.HandleMessageListener, View.OnClickListener,
		ProbablyMenuItemClickInvocker {
	private static final String TAG = ApprovalReviewController.class
			.getSimpleName();
	private ListView listview;
	private IndexTitleBar titlebar;
	@Resize(id = R.id.ilHeader, enable = true)
	private View ilHeader;
	private XFolderShareTitleBar mFilterBar;
	@Resize(id = R.id.filterHeader, enable = true)
	private View filterHeader;
	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;
	@Resize(id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList;

	private MainReviewAdapter mAdapter;
	private List<ReviewItem> mDatas;
	private HintViewController mHintController;
	private ProbablyListenerFactory mProbablyListener;
	XTitleBarClickCallBack mTitleBarClickCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			// The back and search ids come from the index title bar, while share and manager are
			// the left and right buttons of the filter bar; all four share this one callback.
			switch (v.getId()) {
			case R.id.llBack:
				act.finish();
				break;
			case R.id.llSearch:
				ApprovalReviewActivity.start(act);
				break;
			case R.id.share:
				switchTab(0);
				break;
			case R.id.manager:
				switchTab(1);
				break;
			}
		}
	};
	private int mApprovalType = 0;
	// The type the request in flight was built for.
	private int mRequestedType = 0;
	private RequestCallBack<ReviewRes> mListCallBack = new RequestCallBack<ReviewRes>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(ReviewRes response) {
			setOnNetRequested();
			// setOnNetRequested must run before this check, because it clears the requesting state
			// that onPullDownToRefresh tests; without that order the reload here would be skipped.
			// Example: a tab 0 request is running and the user picks tab 1, whose refresh is
			// skipped as busy; the tab 0 response then sees 0 != 1, is dropped, and tab 1 is
			// requested.
			if (mRequestedType != mApprovalType) {
				mRefreshListener.onPullDownToRefresh(null);
				return;
			}
			mDatas = response.Items;
			mAdapter.setDatas(mDatas,true);
			// An empty result shows the hint text set in initViews instead of the list.
			if (Utils.isListEmpty(response.Items)) {
				mHintController.onEmpty();
			} else {
				mHintController.onSuccess();
			}
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			setOnNetRequested();
			// The same stale-tab rule holds on failure: no toast or error hint is shown for a tab
			// that is no longer selected, and the selected tab is requested instead.
			if (mRequestedType != mApprovalType) {
				mRefreshListener.onPullDownToRefresh(null);
				return;
			}
			ToastUtil.toast(error.getErrorMsg());
			mHintController.onError();
		}
	};
	MyHandler mHandler = null;

	public ApprovalReviewController(Activity act) {
		super(act);
		// The layout must be set and reSize run before initTitleBar and initViews, since both read
		// @Resize fields that are never assigned in this class.
		setContentView(R.layout.main_approval_controller);
		LayoutUtils.reSize(act, this);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		titlebar = new IndexTitleBar(act, ilHeader);
		titlebar.setTitleText("审阅");
		titlebar.setBackVisible(true);
		titlebar.setMenuIcon(R.drawable.icon_add);
		titlebar.setMenuIconVisible(true);
		titlebar.setXTitleCallback(mTitleBarClickCallBack);
		mFilterBar = new XFolderShareTitleBar(act, filterHeader);
		mFilterBar.setLeftTxt("我发起的");
		mFilterBar.setRightTxt("我审阅的");
		mFilterBar.addClickCallBack(mTitleBarClickCallBack);
	}

	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView();

		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		
		mAdapter = new MainReviewAdapter(act);
		listview.setAdapter(mAdapter);

		hintView.setHintTxt("暂时没有对应审阅信息");
		mHintController = new HintViewController(mPull2RefreshList, hintView);
		// mHintController must exist before this first load, because setOnNetRequesting calls its
		// onLoading; passing null also skips the last-updated label.
		mRefreshListener.onPullDownToRefresh(null);

		mProbablyListener = new ProbablyListenerFactory();
		listview.setOnItemClickListener(mProbablyListener
				.getOnItemClickListener(this));
	}

	/**
	 * Changing the type does not cancel a request in flight; if one is running, its result is
	 * discarded on arrival and the selected tab is then reloaded.
	 */
	private void switchTab(int tabIndex) {
		mApprovalType = tabIndex;
		mRefreshListener.onPullDownToRefresh(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Only a user pull passes a non-null refreshView, so programmatic reloads never touch
			// the label; a stored value of 0 means no time was saved and no label is set.
			long last_update_refresh = SpUtil.readLong("refresh_date_"
					+ ShareLinkController.class.getSimpleName(), 0);
			if (last_update_refresh > 0 && refreshView != null) {
				String lastDate = DateUtil.getDateNameAndH_M(new Date(
						last_update_refresh));
				refreshView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								act.getString(R.string.last_update_label)
										+ lastDate);
			}

			// While a request is running the call does nothing but reset the mode; the stale-tab
			// check in mListCallBack is what later picks up a tab change made during that time.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				reqApprovals();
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

	private void reqApprovals() {
		// The tab is recorded before sending, so the callback can tell whether the selection
		// changed while the request was out.
		mRequestedType = mApprovalType;
		if (NetChecker.getInstance().isNetworkAvailable(act)) {
			HttpRequestUtils.getInstance().request(act,
					buildBag().addTag(TAG), mListCallBack, null, null, false);
		}
		else {
			
			// Offline, nothing is sent; handleMessage runs after 4000 ms to end the loading state,
			// and no retry is scheduled.
			getHander().sendEmptyMessageDelayed(0, 4000);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mRefreshListener.onPullDownToRefresh(null);
	}

	protected ReqBag buildBag() {
		// Tab 0 selects the MySendReview endpoint; any other value selects MyParticipateReview.
		String url = mApprovalType == 0 ? "/api/Comment/review/MySendReview"
				: "/api/Comment/review/MyParticipateReview";
		return new RawPostReqBag(url, null, ReviewRes.class, 0)
				.addHeader(new SessionKeyParser());
	}

	private MyHandler getHander() {
		// The handler is created lazily, on the first offline attempt, and reused after that.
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
		// Reached only through the delayed offline message; it stops the refresh animation and
		// shows the success state of the hint rather than its error state.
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
		if (parent.getId() == listview.getId()) {
			// The click position is reduced by one before the adapter lookup, so list position 1
			// opens adapter item 0.
			ReviewItem review = mAdapter.getItem(position - 1);
			CommentActivity.start(act, review);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5001 reloads the list; results for any other code are ignored.
		if (requestCode == 5001) {
			mRefreshListener.onPullDownToRefresh(null);
		}
	}
}
