/*
 * Runs the home file screen: a pull-to-refresh list of department spaces, with a recent-files
 * header from IndexRecentController and an upload button. Refresh broadcasts set bits in
 * mRefreshMode and raise hasChanged. onResume then calls onRefresh, which reloads only the flagged
 * parts and clears the bits. Both the space request callback and the delayed handler message 0
 * call setOnNetRequested, which also stops the pull spinner. Only company accounts fetch spaces;
 * other accounts get an empty list.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.SearchKeyAct;
import com.syrinor.bbcloud.act.space.ArchiveSpaceActivity;
import com.syrinor.bbcloud.adapter.IndexSpaceAdapter;
import com.syrinor.bbcloud.adapter.listener.OnMenuClickListener;
import com.syrinor.bbcloud.broadcast.RefreshReceiver;
import com.syrinor.bbcloud.broadcast.RefreshReceiverHandler;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.XIndexTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.List;

public class MainFileController extends BaseController implements ContentView, FindView,XTitleBarClickCallBack,
	AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,RefreshReceiverHandler,MyHandler.HandleMessageListener{

	public static final String TAG = MainFileController.class.getSimpleName();
	@Resize(enable=true, id=R.id.ilHeader)
	private View ilHeader;
	
	@Resize(id=R.id.listview)
	private PullToRefreshListView mPull2RefreshList;
	private ListView listview;
	private IndexSpaceAdapter mAdapter;
	
	@Resize(id=R.id.llRecentFileContent)
	private LinearLayout llRecentFileContent;
	
	@Resize(enable=true,onClick=true, id=R.id.ilUplaod)
	private LinearLayout ilUpload;
	
	private XIndexTitleBar titlebar;
	private UploadActionController mUpActionController;
	private IndexRecentController mIndexRecentController;
	private SpaceHeadUpdateController mSpaceHeadController;
	private MyHandler mHandler;
	/**
	 * Field initializers run right after super(act), so mRefreshListener and mOnMenuClickListener
	 * already exist when initListViews reads them.
	 */
	public MainFileController(MainActivity act) {
		super(act);
		setContentView(R.layout.main_file_controller);
		mHandler = new MyHandler(this);
		LayoutUtils.reSize(act, this);
		initTitleBar();
		initViews(act);
		registRefreshBroadCast();
	}
	private void initTitleBar() {
		titlebar = new XIndexTitleBar(act, ilHeader);
		titlebar.addClickCallBack(this);
	}
	
	private void initViews(MainActivity act) {
		mUpActionController = new UploadActionController(act, ilUpload, Space.getPersonalSpaceInstance());
		mIndexRecentController = new IndexRecentController(act, R.layout.index_recent);
		initListViews();
	}
	
	void initListViews(){
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		listview = mPull2RefreshList.getRefreshableView();
		mAdapter = new IndexSpaceAdapter(act);
		mAdapter.setIsChooser(true);
		listview.setAdapter(mAdapter);
		// The list view shows the pull-to-refresh header and this recent header before the spaces,
		// so list positions are offset by 2 from adapter indexes.
		listview.addHeaderView(mIndexRecentController.getContentView());
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		mAdapter.setOnMenuClickListener(mOnMenuClickListener);
	}
	
	OnMenuClickListener<Space> mOnMenuClickListener = new OnMenuClickListener<Space>() {

		@Override
		public void onMenuClicked(int index, Space t) {
			onItemClick(null, null, index + 2, 0);
		}
	};
	
	/**
	 * Bit flags that can be combined: all three together give 7, the starting value, so the first
	 * refresh loads everything.
	 */
	public static final class RefreshMode{
		public static final int RECENT = 1;
		public static final int SHORT_CUT = 2;
		public static final int SPACE = 4;
	}
	private int mRefreshMode = RefreshMode.SHORT_CUT | RefreshMode.RECENT | RefreshMode.SPACE;
	void registRefreshBroadCast(){
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
		}
		refreshReceiver.regist(((MainActivity)act).getRefreshRegisterImpl(), "com.syrinor.bbcloud.controller.MainFileController");
	}
	RefreshReceiver refreshReceiver = null;
	boolean hasChanged = false;
	@Override
	public void onReceiveRefresh(int why, int refreshArg, Object obj) {
		switch (why) {
		case 3:
		case 4:
			mRefreshMode |= RefreshMode.SHORT_CUT;
			break;
			
		case 5:
			mRefreshMode |= RefreshMode.RECENT;
			break;

		default:
			break;
		}
		hasChanged = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Broadcasts received while the screen was away lead to a single refresh when it returns.
		if (hasChanged) {
			onRefresh();
		}
		hasChanged = false;
	}
	private void unRegistRefreshBroadCast(){
		if (refreshReceiver != null) {
			refreshReceiver.unRegist(((MainActivity)act).getRefreshRegisterImpl());
			refreshReceiver = null;
		}
	}
	
	@Override
	public void onRefresh() {
		if ((mRefreshMode & RefreshMode.SPACE) == RefreshMode.SPACE) {
			reqSpaces();
		}
		if (mIndexRecentController != null) {
			// Example: if mode is 1 after a code-5 broadcast, reqSpaces is skipped and the recent
			// controller gets 1.
			mIndexRecentController.onRefresh(mRefreshMode);
		}
		mRefreshMode = 0;//注意：不合理，因为当网络不可用时，无法更新数据，以后考虑更改
		hasChanged = false;
		// Non-company accounts send no request, so a delayed message 0 ends the spinner after 2
		// seconds.
		if (!UserInfoManager.isCompanyAccount()) {
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// While a request is still running, the pull triggers no second request; the spinner
			// is closed 2 seconds later instead.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				mRefreshMode = RefreshMode.RECENT | RefreshMode.SHORT_CUT | RefreshMode.SPACE;
				onRefresh();
			}else{
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
	};
	
	@Override
	public View IfindView(int id) {
		return getContent().findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK) {
			// Results go to the space-head controller while it is choosing an image; otherwise
			// they go to the upload controller.
			if (mSpaceHeadController == null || !mSpaceHeadController.isChoosing()) {
				if (mUpActionController != null) {
					mUpActionController.onActivityResult(requestCode, resultCode, data);
				}
			} else {
				mSpaceHeadController.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// the first two positions are list headers, not spaces
		if (position < 2) {
			return false;
		}
		Space space = mAdapter.getItem(position - 2);
		boolean consume = false; 
		// Only Type 2 spaces react to a long press. Even when the owner check fails, the press is
		// consumed so no other long-click handling follows.
		switch (space.Type) {							//修改空间 head
		case 2:
			if (UserInfoManager.isSelf(space.Owner)) {
				showSpaceHeadUpdateController(space);
			}else{
				ToastUtil.toast("您不是此空间的管理员，不能修改空间头像");
			}
			consume = true;
			break;
		default:
			break;
		}
		return consume;
	}
	
	private StringRequestCallback mNetCallback = new StringRequestCallback("修改成功", "修改失败"){
		@Override
		public void onResult(String response) {
			super.onResult(response);
			// After a successful head change, a full pull-down refresh runs. The argument is null
			// because the listener never reads it.
			mRefreshListener.onPullDownToRefresh(null);
		}
	};
	private void showSpaceHeadUpdateController(Space space) {
		if (mSpaceHeadController == null) {
			mSpaceHeadController = new SpaceHeadUpdateController(act, mNetCallback);
		}
		mSpaceHeadController.showHeadFrom(content, space);
	}
	
	@Override
	public void onDestroy() {
		unRegistRefreshBroadCast();
		if (mUpActionController != null) {
			mUpActionController.onDestory();
		}
		if (mIndexRecentController != null) {
			mIndexRecentController.onDestroy();
		}
		// Cleared so that a late onRefresh skips the recent controller.
		mIndexRecentController = null;
		
		super.onDestroy();
	}
	@Override
	public void onCallBack(View v) {
		switch (v.getId()) {
		case R.id.etSearchInput:
		case R.id.llSearchContent:
			// Search always starts scoped to the personal space.
			SearchKeyAct.start(act, Space.getPersonalSpaceInstance());
			break;

		default:
			break;
		}
	}
	
	private RequestCallBack<List<Space>> mListCallBack = new RequestCallBack<List<Space>>() {

		@Override
		public void onStart() {
			
		}
		@Override
		public void onResult(List<Space> response) {
			// Both paths call setOnNetRequested before updating the list. On an error the list is
			// cleared rather than left with stale spaces.
			setOnNetRequested();
			mAdapter.setDatas(response, true);
		}
		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			setOnNetRequested();
			mAdapter.setDatas(null, true);
		}
	};
	private void reqSpaces() {
		if (UserInfoManager.isCompanyAccount()) {
			// When offline, no request is sent and the spinner closes after 2 seconds.
			if (NetChecker.getInstance().isNetworkAvailable(act)) {
				HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, null, null, false);
			}else{
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}else {
			mAdapter.setDatas(null, true);
		}
	}
	
	@Override
	protected void setOnNetRequested() {
		super.setOnNetRequested();
		// Each time a request is marked finished, the pull-to-refresh spinner is stopped as well.
		mPull2RefreshList.onRefreshComplete();
	}
	/**
	 * Builds the request for the department space list of the current owner.
	 */
	private ReqBag buildBag(){
		// With owner id 42 this gives "/api/Space/42/List?type=department". The request has no
		// body, expects a List<Space> in reply and carries the session key header.
		return new RawPostReqBag("/api/Space/{userId}/List?type=".replace("{userId}", String.valueOf(UserInfoManager.getOwnerId()))
				+ "department", null, 
				new TypeToken<List<Space>>(){}.getType(), 0)
				.addHeader(new SessionKeyParser());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 1) {
			Space space = mAdapter.getItem(position - 2);
			// SpaceId 9999 opens ArchiveSpaceActivity instead of a folder.
			if (space.SpaceId==9999) {
				ArchiveSpaceActivity.start(act);
				
			}else{
				MainFolderAct.start(act, null, space, 0);
			}
		}
	}
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// Message 0 is the delayed stop used by every path that sends no request.
		case 0:
			setOnNetRequested();
			break;

		default:
			break;
		}
	}
}
