/*
 * Shows offline files and folders in a pull-to-refresh list with swipe menus. A pull, a resume
 * after a pause or certain sync broadcasts call notifyToGetData on a LocalDataHelper backed by an
 * OfflineGenerator. Its onGetData passes the list to setOnNetResult, which keeps it in mDatas and
 * gives it to the adapter. Search filters mDatas by name without changing it. Opening a folder
 * creates a SubFolderContentController that takes over back presses and activity results until it
 * reports 2; swipe actions sync, share or delete through reused HttpAction objects.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.OfflineAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.http.DelAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ShareAction;
import com.syrinor.bbcloud.http.SyncAction;
import com.syrinor.bbcloud.local.HttpActionDbHelper;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.OfflineGenerator;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.OfflineTransImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.FileOpenUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SwipeMenuCreatorFactory;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.bbcloud.widget.XShareLinkTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.view.swipe.SwipeMenu;
import com.syrinor.lib.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线访问列表:展示离线文件和文件夹,支持搜索、同步、共享和删除。
 */
public class MainOfflineAccessController extends BaseController implements FindView,MainActivity.ContentView,AdapterView.OnItemClickListener,SwipeMenuListView.OnMenuItemClickListener,SyncReceiverHandler{

	private MainActivity activity;
	private XShareLinkTitleBar titlebar;
	private SearchBar searchBar;
	@Resize(id=R.id.search_edit)
	private EditText etSearch;
	@Resize(id=R.id.listview)
	private PullToRefreshSwipeMenuListView mPull2RefreshList;
	private SwipeMenuListView listview;
	private OfflineAdapter mAdapter;
	/**
	 * The creation time in the tag gives each instance its own tag, so onDestroy cancels only the
	 * requests this controller queued, including those of the DelAction that receives it.
	 */
	protected String TAG=MainOfflineAccessController.class.getSimpleName()+System.currentTimeMillis();
	/**
	 * Child folder controller; it is non-null only while a folder opened from this list is
	 * showing, and onBackPressed and onActivityResult are routed to it during that time.
	 */
	private SubFolderContentController mSubFoder;
	/**
	 * Full, unfiltered result of the last load. It is null until the first load arrives, and
	 * onSearchFile does nothing before then.
	 */
	List<OfflineFile> mDatas=null;
	public ControllerCallBack<MainContentController> mControllerCallBack;
	private SearchBar.OnSearchListener mOnSearch=new SearchBar.OnSearchListener() {
		@Override
		public void onSearch(String msg) {
			// The typed message is ignored; onSearchFile reads the text straight from etSearch.
			onSearchFile();
		}
	};
	private XTitleBarClickCallBack mClickCallBack=new XTitleBarClickCallBack() {
		
		@Override
		public void onCallBack(View v) {
			if(activity==null)
				return;
			switch(v.getId()){
			case R.id.search_cancel:
				etSearch.setText("");
				break;
			case R.id.ivMenu:
				activity.openMenu(Gravity.START);
				break;
			case R.id.ivSearch:
				searchBar.show();
				break;
			case R.id.ivAlert:
				activity.openMenu(Gravity.END);
				break;
			default:break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> mRefreshListener=new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<SwipeMenuListView> refreshView) {
			// The requesting flag blocks a second load while one is running; setOnNetResult clears
			// it through setOnNetRequested.
			if(checkIsRequesting()==false&&true){
				setOnNetRequesting();
				getLocalDataHelper().notifyToGetData();
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<SwipeMenuListView> refreshView) {
			
		}
	};
	SyncReceiver receiver=null;
	public MainOfflineAccessController(MainActivity act ,int parentFolderId) {
		this(act,null,null);
	}
	public MainOfflineAccessController(MainActivity act ,OfflineFile file,SubFolderContentController sub) {
		super(act);
		activity=act;
		mSubFoder=sub;
		// The layout must be set before reSize and the init methods, because every view lookup
		// goes through this controller's findViewById.
		setContentView(R.layout.offline_controller);
		LayoutUtils.reSize(act, this);
		initViews();
		initTitleBar();
		registSyncBroadCast();
	}
	
	private void initTitleBar() {
		View ivDrop=(View)IfindView(R.id.ivDropDown);
		ivDrop.setVisibility(View.GONE);
		titlebar = new XShareLinkTitleBar(activity, IfindView(R.id.xtitle_bar_layout));
		titlebar.setTitleText("离线访问");
		titlebar.setMenuIcon(R.drawable.nav_menu);
		titlebar.addClickCallBack(mClickCallBack);
		searchBar=new SearchBar(activity, IfindView(R.id.searchLayout));
		searchBar.addClickCallBack(mClickCallBack);
		searchBar.addOnSearchListener(mOnSearch);
	}
	/**
	 * @method onSearchFile 搜索
	 */
	public void onSearchFile(){
		if(mDatas!=null){
			// The match is a case-sensitive substring test on the name, so "rep" keeps
			// "report.pdf" but not "Report.pdf". Empty text restores the full list.
			String text=etSearch.getText()+"";
			if(!TextUtils.isEmpty(text)){
				List<OfflineFile> tempDatas=new ArrayList<OfflineFile>();
				for (OfflineFile item : mDatas) {
					if((item.name+"").contains(text))
						tempDatas.add(item);
					else
						continue;
				}
				mAdapter.setDatas(tempDatas, true);
				return;
			}
			mAdapter.setDatas(mDatas, true);
		}
	}
	
	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView();
		// Only pull-down is enabled, which is why onPullUpToRefresh is empty.
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mAdapter=new OfflineAdapter(act);
		listview.setAdapter(mAdapter);
		listview.setMenuCreator(SwipeMenuCreatorFactory.createOfflineMenu());
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		listview.setOnItemClickListener(this);
		listview.setOnMenuItemClickListener(this);
		// Starts the first load by calling the listener directly; the null view argument is never
		// read there.
		mRefreshListener.onPullDownToRefresh(null);
	}
	
	/**
	 * Reached only from the LocalDataHelper callback. It replaces any search filter with the full
	 * list, clears the requesting flag and stops the refresh animation.
	 */
	protected void setOnNetResult(List<OfflineFile> datas) {
		mDatas=datas;
		mAdapter.setDatas(mDatas, true);	
		setOnNetRequested();
		mPull2RefreshList.onRefreshComplete();
	}
	@Override
	public View IfindView(int resId) {
		return this.findViewById(resId);
	}

	@Override
	public View getContent() {
		return content;
	}
	@Override
	public int onBackPressed() {
		// Without a child: returns 3 if the search bar was open and is now hidden, otherwise 2.
		// With a child: the child's value passes through, except that 2 drops the child, reloads
		// this list and becomes 1.
		int ret=2;
		if(mSubFoder!=null){
			ret=mSubFoder.onBackPressed();
			if(ret==2){
				mSubFoder=null;
				onResume();
				ret=1;
			}
			LogUtil.d("ret:" + ret);
		}else{
			if(searchBar.hide())
				ret=3;
		}
		return ret;
	}

	@Override
	public void onResume() {
		// Reloads only when returning from a pause, for example after leaving a subfolder
		// (onItemClick pauses this controller), so changes made there show up.
		if(isOnPause())
			getLocalDataHelper().notifyToGetData();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		if(mDatas!=null)
			mDatas.clear();
		if(mSubFoder!=null)
			mSubFoder.onDestroy();
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
		unRegistSyncBroadCast();
		// After this point, callbacks must not use the activity; mClickCallBack checks for null
		// for this reason.
		act=null;
		activity=null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted by one to skip the row that the pull-to-refresh list places
		// before the data.
		OfflineFile item=mAdapter.getItem(position-1);
		// Type 3 is a file (from is a ZCYXFile), type 1 is a root folder (RootFolder), and any
		// other type is treated as a ZCYXFolder.
		if(item.type==3){
			ZCYXFile file=(ZCYXFile) item.from;
			if(FileUtil.isExsist(file.path)){
				FileOpenUtil.getInstance().openFile(activity, file.path);
				LatestVisiteUtil.getInstance().save2Latest(file);
			}else{
				// While a sync is running, a missing file is not queued; the user only gets a
				// toast.
				if(SyncService.isSyncing()){
					ToastUtil.toast("正在下载，请稍等！");
					return;
				}
				syncFolder(item, true);
			}
		}else{
			boolean isRootFolder=(item.type==1)?true:false;
			int shareType=isRootFolder?ZCYXUtil.getShareTypeByRootFolder((RootFolder) item.from):ZCYXUtil.getShareTypeByFolder((ZCYXFolder)item.from);
			ZCYXFolder folder=isRootFolder?((RootFolder) item.from).trans2ZCYXFolder():(ZCYXFolder)item.from;
			folder.isOffline=true;
			SubFolderContentController sub=new SubFolderContentController(activity, folder,shareType,false);
			sub.setNewControllerCallBack(mControllerCallBack);
			// The child only becomes current, and this controller only pauses, when a callback is
			// set; otherwise the new controller is dropped.
			if(mControllerCallBack!=null){
				mControllerCallBack.onCallBack(sub);
				mSubFoder=sub;
				onPause();
			}
		}
	}
	
	public void setNewControllerCallBack(ControllerCallBack<MainContentController> callBack){
		mControllerCallBack=callBack;
	}
	private void registSyncBroadCast() {
		if(receiver==null)
			receiver=new SyncReceiver(this);
		receiver.regist(activity);
	}
	
	private void unRegistSyncBroadCast() {
		activity.unRegistBroadCast(receiver);
		receiver=null;
	}

	@Override
	public void onReceiveSync(int id,int status,int type,boolean isDownload, boolean canSyncOnly,Object data) {
		// Download events open the file only while this page is visible, then update the matching
		// row's path and status. Any nonzero status becomes -1, so 0 stays 0 and 5 becomes -1.
		// Other events reload the list for sync-only events, type 1, or status 4, the status this
		// class sends after a delete.
		if(isDownload){
			ZCYXFile file=(ZCYXFile) data;
			if(!isOnPause()){
				ZCYXUtil.openZCYXFile(activity, file, status);
			}
			int index=-1;
			if(mAdapter!=null&&mAdapter.getDatas()!=null)
				index=mAdapter.getDatas().indexOf(file.getOffline());
			if(index>-1){
				((OfflineFile) mAdapter.getDatas().get(index)).path=file.path;
				int stateCode=(status!=0)?-1:status;
				mAdapter.updateItemStatus(file.FileId,stateCode,3,true);
			}
		}else{
			if(canSyncOnly||type==1||status==4)
				getLocalDataHelper().notifyToGetData();
		}
	}
	
	private SyncAction mSyncAction;
	/**
	 * A single SyncAction is reused, and its root flag and tree and folder ids are reset for each
	 * item. If onAction returns false, the row is removed, and for a root folder a sync broadcast
	 * with status -1 is sent.
	 */
	protected void syncFolder(OfflineFile item,boolean withOpen) {
		if(mSyncAction==null)
			mSyncAction=new SyncAction(activity,false,0,0);
		mSyncAction.setIsParentRoot((item.type==1)?true:false);
		mSyncAction.setTreeId(item.fileId);
		mSyncAction.setFolderId(item.fileId);
		boolean ret=mSyncAction.onAction(item.from,withOpen);
		if(!ret){
			mAdapter.removeData(item, true);
			if(item.type==1){
				NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), item.fileId,1,-1,true);
			}
		}
	}
	private HttpAction mShareAction=null;
	private HttpAction mDelAction=null;
	/**
	 * Built once with the first item's folderId; later calls only update the tree id before
	 * running the action.
	 */
	private void shareFolder(OfflineFile obj){
		if(mShareAction==null)
			mShareAction=new ShareAction(activity, obj.folderId);
		((ShareAction)mShareAction).setTreeId(obj.folderId);
		mShareAction.onAction(obj.from);
	}
	/**
	 * Built once with the first item's root flag and the shared callback; the root flag and tree
	 * id are then reset for each item.
	 */
	protected void reqDelFiel(OfflineFile file) {
		if(mDelAction==null)
			mDelAction=new DelAction(activity,(file.type==1)?true:false, file.folderId,TAG,getDelFileCallBack());
		((DelAction)mDelAction).setIsRoot((file.type==1)?true:false);
		((DelAction)mDelAction).setTreeId(file.folderId);
		mDelAction.onAction(file.from);
	}
	private RequestCallBack<String> mDelFileCallBack=null;
	/**
	 * The deleted item is read back from the DelAction rather than from the response. Root folders
	 * are removed from RootFolderDao and other items through HttpActionDbHelper, then a broadcast
	 * is sent with kind 1, 2 or 3 (root, folder, file) and status 4. onActionOver runs on success,
	 * on error, and when the adapter is gone.
	 */
	private RequestCallBack<String> getDelFileCallBack() {
		if(mDelFileCallBack==null){
			mDelFileCallBack=new RequestCallBack<String>() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onResult(String response) {
					if(mAdapter!=null){
						Object item=((DelAction)mDelAction).getDelItem();
						OfflineFile deleteItem=((OfflineTransImpl)item).getOffline();
						mAdapter.removeData(deleteItem,true);
						if(deleteItem.type==1){
							DaoFactory.getRootFolderDao().delete(deleteItem.id);
							NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), deleteItem.fileId, 1,4,false);
						}else{
							boolean isFolder=(deleteItem.type==2)?true:false;
							HttpActionDbHelper.delete2DB((ZCYXFile) item);
							NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), deleteItem.fileId, isFolder?2:3,4,false);
						}
					}
					((DelAction)mDelAction).onActionOver();
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.toast("文件夹删除失败,请重试");
					((DelAction)mDelAction).onActionOver();
				}
			};
		}
		return mDelFileCallBack;
	}

	private LocalDataHelper localData=null;
	/**
	 * Created on first use. onGetData casts the generated data to List<OfflineFile>, so
	 * OfflineGenerator must produce that type.
	 */
	private LocalDataHelper getLocalDataHelper() {
		if(localData==null){
			localData=new LocalDataHelper(new OfflineGenerator()) {
				@SuppressWarnings("unchecked")
				@Override
				protected void onGetData(Object data) {
					setOnNetResult((List<OfflineFile>) data);
				}
			};
		}
		return localData;
	}
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Unlike onItemClick, this position is used as the adapter index without a shift.
		OfflineFile item=mAdapter==null?null:mAdapter.getItem(position);
		if(item!=null){
			// Button 0 syncs and button 2 deletes. Button 1 deletes for type 2 folders and shares
			// for other types. The method always returns false.
			switch(index){
			case 0:
				syncFolder(item,false);
				break;
			case 1:
				if((item.type==2)){
					reqDelFiel(item);
					break;
				}
				shareFolder(item);
				break;
			case 2:
				reqDelFiel(item);
				break;
			}
		}
		return false;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only while a child folder is showing; otherwise they are dropped.
		if(mSubFoder!=null)
			mSubFoder.onActivityResult(requestCode,resultCode,data);
	}
}
