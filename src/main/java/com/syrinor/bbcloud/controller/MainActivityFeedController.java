/*
 * Shows the activity feed for one root folder in a pull-to-refresh list that pages through
 * TrendPageHelper. Each page passes through mBeforeHandler, which converts UTC times, and then
 * mListCallBack, which replaces or appends rows. setOnNetRequesting and setOnNetRequested bracket
 * every request, so a pull during a load is ignored. The controller is slid in by
 * onPerformSwitchView and slid out and torn down by onBackPressed.
 */
package com.syrinor.bbcloud.controller;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ActivityFeedListAdapter;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.TrendInfo;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.TrendPageHelper;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;
import java.util.List;

public class MainActivityFeedController extends BaseController implements FindView,
		ContentView, ViewSwitcherFuncPerform, MyHandler.HandleMessageListener {

	private MainActivity activity;
	private XBaseTitleBar titlebar;
	@Resize(id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList;
	@Resize(id=R.id.ilHeader,enable=true)
	private View ilHeader;
	private ListView listview;
	private ActivityFeedListAdapter mAdapter;
	private int mRootFolderId;
	private TrendPageHelper mPageHelper = null;

	ViewSwitcher mContentViewSwitcher = null;

	private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View view) {
			switch (view.getId()) {
			case R.id.llBack:
				activity.onBackPressed();
				break;

			default:
				break;
			}
		}
	};
	
	ReqeustBeforeReturnHandler<List<TrendInfo>> mBeforeHandler = new ReqeustBeforeReturnHandler<List<TrendInfo>>() {

		@Override
		public void onHandler(List<TrendInfo> response) {
			Utils.convertResultUtcTime(response);
		}
	};

	/**
	 * The first page replaces the rows and later pages append them. The last EventId becomes the
	 * cursor for the next page. Pull-up is enabled only after a result arrives.
	 */
	private RequestCallBack<List<TrendInfo>> mListCallBack = new RequestCallBack<List<TrendInfo>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onResult(List<TrendInfo> response) {
			setOnNetRequested();
			if (mPageHelper.isFirstPage()) {
				mAdapter.setDatas(response, true);
			} else {
				mAdapter.addDatas(response, true);
			}
			// An empty page leaves the cursor and rows unchanged, but the mode still switches to
			// BOTH.
			if (response != null && response.size() >0) {
				mPageHelper.setLastItemId(response.get(response.size()-1).EventId);
			}
			mPull2RefreshList.setMode(PullToRefreshBase.Mode.BOTH);
			// Saves the time of this load; the next pull-down shows it as the last-updated label.
			SpUtil.saveLong("refresh_date_"+MainActivityFeedController.class.getSimpleName(), System.currentTimeMillis());
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			setOnNetRequested();
			ToastUtil.toast(error.getErrorMsg());
		}
	};

	/**
	 * Pull-down restarts from the first page, and pull-up fetches the page after the saved cursor.
	 * Both do nothing while a request is in flight.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			long date = SpUtil.readLong("refresh_date_"+MainActivityFeedController.class.getSimpleName(), 0);
			// The label is skipped on the first load (null view) and before any load has been
			// saved.
			if (date >0 && refreshView != null) {
				String timeName = DateUtil.getDateNameAndH_M(new Date(date));
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getString(R.string.last_update_label)+timeName);
			}
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				if (NetChecker.getInstance().isNetworkAvailable(activity)) {
					mPageHelper.onRefresh();
				} else {
					// With no network, a message is posted after 2000 ms; handleMessage then shows
					// a toast and clears the requesting state.
					getHander().sendEmptyMessageDelayed(0, 2000);
				}
			}
			// Allows only pull-down while the refresh runs; mListCallBack restores BOTH on
			// success, but the error path leaves pull-down only.
			mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(checkIsRequesting()){
				return;
			}
			setOnNetRequesting();
			mPageHelper.requestNextPage();
		}
	};

	public MainActivityFeedController(MainActivity activity,int rootFolderId) {
		super(activity);
		this.activity = activity;
		mRootFolderId = rootFolderId;
		this.setContentView(R.layout.activity_feed_controller);
		LayoutUtils.reSize(activity, this);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(activity, ilHeader);
		titlebar.setTitleText("动态");
		titlebar.setIconVisible(1);
		titlebar.addClickCallBack(mClickCallBack);
	}

	/**
	 * Cancels the pending page request before detaching and releasing the adapter.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mPageHelper != null) {
			mPageHelper.cancelRequest();
		}
		listview.setAdapter(null);
		mAdapter.onDestory();
	}

	@Override
	public int onBackPressed() {
		// The view is slid out before teardown, which relies on onPerformSwitchView having created
		// mContentViewSwitcher.
		mContentViewSwitcher.removeViewFromLeft2Right();
		this.onDestroy();
		return super.onBackPressed();
	}

	@Override
	public void onPerformSwitchView(View lastContent) {
		if (mContentViewSwitcher == null) {
			mContentViewSwitcher = new ViewSwitcher(activity, lastContent);
			mContentViewSwitcher.addAnimationListener(null);
		}
		mContentViewSwitcher.addViewFromRight2Left(MainActivityFeedController.this);
	}

	/**
	 * Valid only after onPerformSwitchView has created mContentViewSwitcher.
	 */
	@Override
	public boolean isActioning() {
		return mContentViewSwitcher.isActioning();
	}
	
	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		mAdapter = new ActivityFeedListAdapter(act);
		listview.setAdapter(mAdapter);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);
		mPageHelper = new TrendPageHelper<List<TrendInfo>>(activity,mListCallBack,"/api/User/GetNewsFeedSet",
				mRootFolderId,mBeforeHandler,null);
		// Starts the first load by calling the listener directly with a null view.
		mRefreshListener.onPullDownToRefresh(null);
		
	}
	
	@Override
	protected void setOnNetRequesting() {
		super.setOnNetRequesting();
		mPull2RefreshList.setEnabled(false);
		mPull2RefreshList.setRefreshing();
	}

	@Override
	protected void setOnNetRequested() {
		super.setOnNetRequested();
		mPull2RefreshList.setEnabled(true);
		mPull2RefreshList.onRefreshComplete();
	}

	@Override
	public View IfindView(int id) {
		return findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}

	/**
	 * Created on first use, only when a refresh starts without a network.
	 */
	MyHandler mHandler =null;
	private MyHandler getHander() {
		if(mHandler==null){
			mHandler = new MyHandler(this);
		}
		return mHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		ToastUtil.toast("请检查网络连接");
		setOnNetRequested();
	}
	
}
