/*
 * Shows a pull-to-refresh list of package items fetched from the server, split into two tabs: my
 * shares (type 2) and shared to me (type 1). The constructor inflates the layout, binds the views,
 * and sets up the title bar and the list. refreshWxUserTag then shows either a WeChat login button
 * or the tabs. For WeChat users it selects the first tab, which starts a load. A pull-down, a tab
 * switch and a tap on the hint view all go through mRefreshListener, which starts reqPackages
 * unless a request is already running. The list callback repeats the request when the tab changed
 * while it was in flight. The row menu opens a bottom popup, and its item clicks come back through
 * ProbablyListenerFactory into onItemClick for delete, edit or share.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.PackageAct;
import com.syrinor.bbcloud.act.bag.PackageCreateorActivity;
import com.syrinor.bbcloud.act.bag.PackageEditActivity;
import com.syrinor.bbcloud.act.bag.PackageFilesActivity;
import com.syrinor.bbcloud.adapter.PackageAdapter;
import com.syrinor.bbcloud.adapter.listener.OnMenuClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.DelPackageAction;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.share.ShareToMiniProgramAction;
import com.syrinor.bbcloud.share.WxLoginAction;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.PackageBottomPopwin;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageController extends BaseController implements
		ContentView, FindView, MyHandler.HandleMessageListener, View.OnClickListener, ProbablyMenuItemClickInvocker {
	/**
	 * Tags each list request and is handed to DelPackageAction.
	 */
	private static final String TAG = PackageController.class.getSimpleName(); 
	 
	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;

	@Resize(enable = true, id = R.id.ilHeader)
	private View ilHeader;

	@Resize(id = R.id.ilTab)
	private View ilTab;
	
	@Resize(id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList; 
	
	/**
	 * The inner ListView of the pull-to-refresh wrapper. Its click positions are offset by the
	 * wrapper's header row.
	 */
	private ListView listview;

	/**
	 * Reused across menu clicks: PackageBottomPopwin.init receives the previous instance along
	 * with the new item.
	 */
	PackageBottomPopwin mPopWindow;

	private PackageAdapter mAdapter;

	private List<PackageItem> mDatas;

	private HintViewController mHintController;

	/**
	 * The shared delete callback reads the item to remove from whichever action is stored here.
	 */
	DelPackageAction mDelAction;
	
	StringRequestCallback mDelCallBack;

	private ProbablyListenerFactory mProbablyListener; 
	
	@Resize(id = R.id.tvMyShare, onClick = true, textEnable = true, enable = true)
	private  TextView tvMyShare; 
	
	@Resize(id = R.id.tvOthersShare, onClick = true, textEnable = true, enable = true)
	private  TextView tvOthersShare;

	private Activity mAct;

	private XBaseTitleBar titlebar;
	
	@Resize(id = R.id.wxLoginBtn, onClick = true)
	private Button wxLoginBtn;
	
	/**
	 * The back button finishes the activity, and the menu icon opens the package creation screen.
	 */
	XTitleBarClickCallBack mTitleBarClickCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llBack:
				act.finish();
				break;

			case R.id.llMenu:
				act.startActivity(new Intent(act,PackageCreateorActivity.class));
				break;
			}
		}
	};

	public PackageController(Activity act) {
		super(act);
		// The layout is set before LayoutUtils.reSize so that IfindView has content to search.
		// initViews must follow initTitleBar because refreshWxUserTag uses titlebar.
		setContentView(R.layout.package_controller);
		LayoutUtils.reSize(act, this);
		this.mAct = act;
		initTitleBar();
		initViews();
	} 

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText("包");
		titlebar.setMenuIcon(R.drawable.icon_add);
		titlebar.setIconVisible(5); 
		titlebar.addClickCallBack(mTitleBarClickCallBack);
	}

	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView(); 
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		mAdapter = new PackageAdapter(act);
		mAdapter.setOnMenuClickListener(mOnMenuClickListener); 
		listview.setAdapter(mAdapter);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);
		// Switches the display between the list and hintView according to the loading, empty,
		// success or error state.
		mHintController = new HintViewController(mPull2RefreshList, hintView);
		mProbablyListener = new ProbablyListenerFactory();
		listview.setOnItemClickListener(mProbablyListener
				.getOnItemClickListener(this));
		refreshWxUserTag();
	}
	
	public void refreshWxUserTag(){ 
		// A missing client owner counts as not a WeChat user.
		boolean isWxUser = UserInfoManager.getClientOwner() != null && UserInfoManager.getClientOwner().IsWxUser;
		titlebar.setIconVisible(isWxUser ? 5 : 1); 
		wxLoginBtn.setVisibility(isWxUser ? View.GONE : View.VISIBLE); 
		// Both views are hidden here, and for non-WeChat users nothing in this method starts a
		// load, leaving the login button.
		mPull2RefreshList.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE); 
		ilTab.setVisibility(isWxUser ? View.VISIBLE : View.GONE);
		if(isWxUser){
			switchSelectedTab(R.id.tvMyShare);
		}
	}

	@Override
	public void onRefresh() {
		// Passes a null view, so the last-updated label is skipped and only the request part runs.
		mRefreshListener.onPullDownToRefresh(null);
	}

	@Override
	public void onResume() {
		super.onResume(); 
	} 
	
	@Override
	protected void setOnNetRequesting() {
		super.setOnNetRequesting();
		// The list is disabled while a request runs, so a second pull cannot start one.
		mPull2RefreshList.setEnabled(false);
		mPull2RefreshList.setRefreshing();
		mHintController.onLoading();
	}

	@Override
	protected void setOnNetRequested() {
		super.setOnNetRequested();
		mPull2RefreshList.setEnabled(true);
		mPull2RefreshList.onRefreshComplete();
	}

	private RequestCallBack<List<PackageItem>> mListCallBack = new RequestCallBack<List<PackageItem>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(List<PackageItem> response) {
			setOnNetRequested(); 
			// Handles a tab switch during a request. For example, a request for type 2 is running
			// when "shared to me" is tapped. mShareType becomes 1, but that tap's refresh is
			// skipped because a request is running. When the type 2 result arrives, 2 != 1, so it
			// is dropped and type 1 is requested.
			if (mRequestedType != mShareType) {
				mRefreshListener.onPullDownToRefresh(null);
				return;
			}
			// A null body is treated as an empty list, so the adapter is cleared and the empty
			// hint is shown.
			if (response == null) {
				response = new ArrayList<PackageItem>();
			}
			mDatas = response;
			mAdapter.setDatas(mDatas, true);
			if(Utils.isListEmpty(response)){
				mHintController.onEmpty();
			}else{
				mHintController.onSuccess(); 
			} 
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			setOnNetRequested();
			// Same stale-tab check as onResult: an error for an abandoned tab is not shown and the
			// current tab is requested instead.
			if (mRequestedType != mShareType) {
				mRefreshListener.onPullDownToRefresh(null);
				return;
			}
			ToastUtil.toast(error.getErrorMsg());
			mHintController.onError();
		}

	};

	private void reqPackages() {
		if (NetChecker.getInstance().isNetworkAvailable(act)) {
			// Records which tab this request is for, so the callbacks can detect a tab switch.
			mRequestedType = mShareType;
			HttpRequestUtils.getInstance().request(act,
					buildBag().addTag(TAG), mListCallBack, null, null,false);
		} else {
			// When offline, no request is sent. After 4000 ms handleMessage ends the requesting
			// state.
			getHander().sendEmptyMessageDelayed(0, 4000);
		}
	}
 
	/**
	 * 2 means my shares and 1 means shared to me. Both fields start at 2 to match the default tab.
	 */
	private int mShareType = 2;
	private int mRequestedType = 2;
	
	/**
	 * The endpoint is chosen from mShareType. The TypeToken lets the response be parsed into
	 * List<PackageItem>, and SessionKeyParser adds the session header.
	 */
	private ReqBag buildBag() {
		return new RawPostReqBag(
				mShareType == 2 ? 
						"/api/v2/packagefile/files/share" : 
						"/api/v2/packagefile/files/shareToMe?wxTypeId=0" , null,
				new TypeToken<List<PackageItem>>() {
				}.getType(), 0).addHeader(new SessionKeyParser());
	}

	void reqDelete(PackageItem item) { 
		// Requires the hosting activity to be a PackageAct. A new action replaces the previous one
		// each time.
		mDelAction = new DelPackageAction((PackageAct)act, TAG, getDelCallback());
		mDelAction.onAction(item);
	}

	private StringRequestCallback getDelCallback() {
		if (mDelCallBack == null) {
			// Created once and reused. setText below replaces the generic texts passed to the
			// constructor. On success the item is removed from the adapter. Both the success and
			// error paths call onActionOver.
			mDelCallBack = new StringRequestCallback("操作成功", "操作失败") {
				@Override
				public void onResult(String response) {
					super.onResult(response);
					PackageItem space = mDelAction.getDelItem();
					mAdapter.deleteItem(space);
					mDelAction.onActionOver();
				}

				@Override
				public void onErrorResponse(HttpRequestError error) {
					super.onErrorResponse(error);
					mDelAction.onActionOver();
				}
			}; 
			mDelCallBack.setText("删除成功", "删除失败");
		} 
		return mDelCallBack;
	}

	MyHandler mHandler = null;

	private MyHandler getHander() {
		if (mHandler == null) {
			// The handler is created on the first offline retry and reused afterwards.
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
		if (mPopWindow != null) {
			mPopWindow.onDestory();
		}
		if(mProbablyListener != null){
			// Releases the click listeners that were handed to the list and the popup.
			mProbablyListener.setNULL();
		}
	}

	@Override
	public void handleMessage(Message message) {
		// Only the offline path posts a message. It ends the requesting state and shows the
		// success hint even though no data was loaded.
		setOnNetRequested();
		mHintController.onSuccess(); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
		case R.id.btnSubmit:
			((MainActivity) act).dismissDialog();
			break;
		case R.id.hintView: 
			// A tap on the hint view reloads only when its status is not 0.
			if (hintView.getStatus() != 0) {
				mRefreshListener.onPullDownToRefresh(null);
			}
			break;
				
		case R.id.wxLoginBtn:
			reqBindWx(); 
			break;
			
		case R.id.tvMyShare:
			switchSelectedTab(v.getId()); 
			break;
			
		case R.id.tvOthersShare:
			switchSelectedTab(v.getId());
			break;
		}
	}
	
	void reqBindWx(){
		WxLoginAction action = new WxLoginAction(); 
		action.reqLogin(mAct);
	}

	private void switchSelectedTab(int id){ 
		tvMyShare.setSelected(id == tvMyShare.getId()); 
		tvOthersShare.setSelected(id == tvOthersShare.getId());
		// Any id other than tvMyShare selects type 1. Every call triggers a refresh, even when the
		// same tab is tapped again.
		mShareType = id == R.id.tvMyShare ? 
				2 :
				1;
		mRefreshListener.onPullDownToRefresh(null);		
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The stored timestamp is read under a key built from ShareLinkController's name. The
			// label is set only for a real pull, where refreshView is not null.
			long lastUpdateTime = SpUtil.readLong("refresh_date_" + ShareLinkController.class.getSimpleName(), 0l);
			if (lastUpdateTime > 0 && refreshView != null) {
				String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(new StringBuilder(act.getString(R.string.last_update_label)).append(label).toString());
			}
			if(!checkIsRequesting()){
				setOnNetRequesting();
				reqPackages();
			}
			// The mode is set back to pull-down-only after every refresh attempt.
			mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
		}
	};
	
	//分享包到小程序
	private void reqShareBag(PackageItem item){ 
		// Only the package name is passed to the mini-program share.
		ShareToMiniProgramAction share2MiniProgram = new ShareToMiniProgramAction(item.Name); 
		share2MiniProgram.reqShare(act, true, "");
	}
			

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks from the list itself and from the popup both arrive here, told apart by the
		// parent's id. The list position is shifted by one because of the header row.
		if (parent.getId() == listview.getId()) {
			PackageItem packageItem = mAdapter.getItem(position - 1);
			PackageFilesActivity.start(act, packageItem);
		} else {
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			// The action code is stored in the view's tag under the view's own id: 7 deletes, 16
			// edits and 1 shares the popup's current package.
			int action = (Integer) view.getTag(view.getId());
			switch (action) {
			case 7:
				reqDelete(mPopWindow.getActionPackage());
				break;
				
			case 16:
				PackageEditActivity.start(act, mPopWindow.getActionPackage());
				break;
				
			case 1: 
				reqShareBag(mPopWindow.getActionPackage()); 
				break;
				 
			}
		}
	}
	

	OnMenuClickListener<PackageItem> mOnMenuClickListener = new OnMenuClickListener<PackageItem>() {
		@Override
		public void onMenuClicked(int index, PackageItem t) {
			// Builds or reuses the popup for item t. Its item clicks are wrapped by
			// mProbablyListener and come back to onItemClick.
			mPopWindow = PackageBottomPopwin.init(act, mPopWindow, t);
			mPopWindow.setOnItemClickListener(mProbablyListener.getOnItemClickListener(PackageController.this));
			mPopWindow.show(getContentView());
		}
	}; 
}
