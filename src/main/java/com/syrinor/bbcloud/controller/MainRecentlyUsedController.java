/*
 * Shows the recently used list and lets the user act on its entries. A LocalDataHelper backed by a
 * RecentGenerator loads the entries at construction, on pull-down and on resume after a pause;
 * setOnNetResult stores them in mDatas and onFilterFolder passes either only folders or only other
 * items to the RecentAdapter. Swipe-menu buttons sync, share or delete an entry through reused
 * SyncAction, ShareAction and DelAction objects, and item clicks open a file, start a download or
 * hand a SubFolderContentController to mControllerCallBack. A SyncReceiver registered in the
 * constructor feeds broadcasts into onReceiveSync, which patches one entry or reloads the list.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.RecentAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.http.DelAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ShareAction;
import com.syrinor.bbcloud.http.SyncAction;
import com.syrinor.bbcloud.local.HttpActionDbHelper;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.RecentGenerator;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.FileOpenUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SwipeMenuCreatorFactory;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.bbcloud.widget.XRecentTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.view.swipe.SwipeMenu;
import com.syrinor.lib.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MainRecentlyUsedController extends BaseController implements FindView, MainActivity.ContentView,
		AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, SyncReceiverHandler {
	/**
	 * The creation time makes the tag unique per instance, so onDestroy cancels only this
	 * controller's pending requests; the same tag is given to DelAction.
	 */
	protected String TAG = new StringBuilder(MainRecentlyUsedController.class.getSimpleName()).append(System
			.currentTimeMillis()).toString();

	private RecentAdapter mAdapter;

	/**
	 * True shows only ZCYXFolder items, false shows only the other items; mDatas keeps both.
	 */
	private boolean isShowFolder = false;
	/**
	 * Full unfiltered result of the last load, replaced as a whole by setOnNetResult.
	 */
	private List mDatas = new ArrayList();
	@Resize(id = R.id.listview)
	private PullToRefreshSwipeMenuListView mPull2RefreshList;
	private SwipeMenuListView listview;
	private XRecentTitleBar titlebar;
	private SearchBar searchBar;
	private MainActivity activity;
	public ControllerCallBack<MainContentController> mControllerCallBack;
	/**
	 * Non-null while a sub-folder view opened from here is active; back presses and activity
	 * results go to it first.
	 */
	private SubFolderContentController mSubFoder;

	private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.ivMenu:
				activity.openMenu(Gravity.START);
				break;
			case R.id.share:
				// The share button shows non-folder items and the manager button shows folders.
				onFilterFolder(false, false);
				break;
			case R.id.manager:
				onFilterFolder(true, false);
				break;
			case R.id.ivSearch:
				searchBar.show();
				break;
			case R.id.ivAlert:
				activity.openMenu(Gravity.END);
				break;
			default:
				break;
			}

		}
	};
	private HttpAction mShareAction;
	private HttpAction mDelAction;
	private SyncAction mSyncAction;
	private PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// A pull while checkIsRequesting reports a load starts nothing; otherwise
			// setOnNetRequesting marks one, and setOnNetResult calls setOnNetRequested when data
			// arrives.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				getLocalDataHelper().notifyToGetData();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		}
	};
	private LocalDataHelper localData = null;
	private RequestCallBack<String> mDelFileCallBack = null;
	SyncReceiver receiver = null;

	public MainRecentlyUsedController(MainActivity act) {
		super(act);
		activity = act;
		setContentView(R.layout.recently_used_controller);
		// mPull2RefreshList is only assigned through its @Resize annotation, so reSize must run
		// after setContentView and before initViews reads it.
		LayoutUtils.reSize(act, this);
		initViews();
		initTitlebar();
		registSyncBroadCast();
	}

	private void initTitlebar() {
		titlebar = new XRecentTitleBar(activity, findViewById(R.id.xtitle_bar_layout));
		titlebar.addClickCallBack(mClickCallBack);
		searchBar = new SearchBar(activity, IfindView(R.id.searchLayout));
	}

	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		mAdapter = new RecentAdapter(act);
		listview.setAdapter(mAdapter);
		listview.setMenuCreator(SwipeMenuCreatorFactory.createRecentMenu());
		listview.setOnItemClickListener(this);
		listview.setOnMenuItemClickListener(this);
		// Starts the first load at construction; the listener ignores its view argument, so null
		// is passed.
		mRefreshListener.onPullDownToRefresh(null);
	}

	@Override
	public void onResume() {
		// Reloads only when returning from a pause, so changes made meanwhile, for example in a
		// sub-folder, become visible.
		if (isOnPause()) {
			getLocalDataHelper().notifyToGetData();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDatas != null) {
			mDatas.clear();
		}
		if (mSubFoder != null) {
			mSubFoder.onDestroy();
		}
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
		unRegistSyncBroadCast();
		act = null;
		activity = null;
	}

	private void setOnNetResult(List<ZCYXFile> datas) {
		// The new list is re-filtered with the current mode even if the mode is unchanged, hence
		// force is true.
		mDatas = datas;
		onFilterFolder(isShowFolder, true);
		mPull2RefreshList.onRefreshComplete();
		setOnNetRequested();
	}

	private LocalDataHelper getLocalDataHelper() {
		if (localData == null) {
			// Created once and reused; onGetData receives the generator's list and routes it into
			// setOnNetResult.
			localData = new LocalDataHelper(new RecentGenerator()) {

				@Override
				protected void onGetData(Object data) {
					setOnNetResult((List) data);
				}
			};
		}
		return localData;
	}

	/**
	 * 筛选文件夹
	 */
	private void onFilterFolder(boolean showFolder, boolean force) {
		// Without force, tapping the already active filter does nothing. mDatas starts as an
		// empty list, so filtering before the first load shows an empty list.
		if (force || showFolder != isShowFolder) {
			isShowFolder = showFolder;
			// Example: mDatas [folderA, file1, file2] gives [folderA] when showing folders and
			// [file1, file2] otherwise.
			List newList = new ArrayList<>();
			for (Object item : mDatas) {
				if (isShowFolder & item instanceof ZCYXFolder) {
					newList.add(item);
				} else if (((isShowFolder ? false : true) & !(item instanceof ZCYXFolder))) {
					newList.add(item);
				}
			}
			mAdapter.setDatas(newList, true);
		}
	}

	@Override
	public View IfindView(int id) {
		return findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public int onBackPressed() {
		// Returns 2 when nothing is handled here, 1 when a sub-folder finished with 2 and this
		// list is resumed in its place, and 3 when the search bar was hidden.
		int ret = 2;
		if (mSubFoder != null) {
			ret = mSubFoder.onBackPressed();
			if (ret == 2) {
				mSubFoder = null;
				onResume();
				ret = 1;
			}
			LogUtil.d("ret:" + ret);
		} else if (searchBar.hide()) {
			ret = 3;
		}
		return ret;
	}

	protected void syncFolder(ZCYXFile item, boolean withOpen) {
		boolean isRootFolder = isRootFolder(item);
		// Root folders are passed as RootFolder with tree and folder ids 0; other entries use
		// parentFolderId for both ids.
		Object obj = isRootFolder ? ((ZCYXFolder) item).toRootFolder() : item;
		if (mSyncAction == null) {
			mSyncAction = new SyncAction(activity, false, 0, 0);
		}
		mSyncAction.setIsParentRoot(isRootFolder(item));
		mSyncAction.setTreeId(isRootFolder ? 0 : item.parentFolderId);
		mSyncAction.setFolderId(!isRootFolder ? item.parentFolderId : 0);
		// When onAction returns false, the list is reloaded and, for a root folder, a sync
		// broadcast is sent with its TreeId.
		if (!mSyncAction.onAction(obj, withOpen)) {
			getLocalDataHelper().notifyToGetData();
			if (isRootFolder) {
				NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), ((ZCYXFolder) item).TreeId, 1, -1, true);
			}
		}
	}

	private void reqDelFile(ZCYXFile file) {
		// The single DelAction keeps the shared callback; its root flag and tree id are reset on
		// every call.
		Object item = isRootFolder(file) ? ((ZCYXFolder) file).toRootFolder() : file;
		if (mDelAction == null) {
			mDelAction = new DelAction(activity, false, 0, TAG, getDelFileCallBack());
		}
		((DelAction) mDelAction).setIsRoot(isRootFolder(file));
		((DelAction) mDelAction).setTreeId(file.TreeId);
		mDelAction.onAction(item);
	}

	private void reqShare(ZCYXFile file) {
		if (mShareAction == null) {
			mShareAction = new ShareAction(activity, 0);
		}
		((ShareAction) mShareAction).setTreeId(file.TreeId);
		mShareAction.onAction(file);
	}

	private boolean isRootFolder(ZCYXFile file) {
		// True only for folders converted from a root folder; plain files and ordinary folders
		// give false.
		return (file instanceof ZCYXFolder && ((ZCYXFolder) file).isTransFromRootFolder);
	}

	private boolean isFolder(ZCYXFile file) {
		return file instanceof ZCYXFolder;
	}

	private RequestCallBack<String> getDelFileCallBack() {
		if (mDelFileCallBack == null) {
			mDelFileCallBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onResult(String response) {
					if (mAdapter != null) {
						// DelAction reports the deleted item; a RootFolder is turned back into a
						// ZCYXFolder so the adapter can find it.
						Object obj = ((DelAction) mDelAction).getDelItem();
						if (obj instanceof RootFolder) {
							obj = ((RootFolder) obj).trans2ZCYXFolder();
						} else {
							obj = (ZCYXFile) obj;
						}
						mAdapter.removeData(obj, true);
						if (isRootFolder((ZCYXFile) obj)) {
							// Root folders are removed from the root folder DAO, other entries
							// through delete2DB; each broadcast uses status 4, and onReceiveSync
							// reloads on status 4.
							DaoFactory.getRootFolderDao().delete(((ZCYXFile) obj)._id);
							NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), ((ZCYXFile) obj).TreeId, 1,
									4, false);
						} else {
							boolean isFolder = isFolder((ZCYXFile) obj);
							HttpActionDbHelper.delete2DB((ZCYXFile) obj);
							// Folders broadcast their FolderId with type 2, files their FileId
							// with type 3.
							NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), isFolder ? ((ZCYXFolder) obj).FolderId
									: ((ZCYXFile) obj).FileId, isFolder ? 2 : 3, 4, false);
						}
					}
					((DelAction) mDelAction).onActionOver();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.toast("文件夹删除失败,请重试");
					((DelAction) mDelAction).onActionOver();
				}
			};
		}
		return mDelFileCallBack;
	}

	private void registSyncBroadCast() {
		if (receiver == null) {
			receiver = new SyncReceiver(this);
		}
		receiver.regist(activity);
	}

	private void unRegistSyncBroadCast() {
		// Uses activity, so onDestroy must call this before clearing that field.
		activity.unRegistBroadCast(receiver);
		receiver = null;
	}

	@Override
	public void onReceiveSync(int optId, int statu, int type, boolean isDownload, boolean canSyncOnly, Object data) {
		if (isDownload) {
			ZCYXFile file = (ZCYXFile) data;
			// The file is only opened while this controller is visible; the matching list entry is
			// updated either way.
			if (!isOnPause()) {
				ZCYXUtil.openZCYXFile(activity, file, statu);
			}
			// indexOf finds the entry equal to the broadcast file; its path is copied and any
			// nonzero status is stored as -1, zero as 0.
			int index = mDatas == null ? -1 : mDatas.indexOf(file);
			if (index > -1) {
				ZCYXFile existing = (ZCYXFile) mDatas.get(index);
				existing.path = file.path;
				existing.updateSyncStatu(statu != 0 ? -1 : statu);
				mAdapter.notifyDataSetChanged();
			}
		} else if (canSyncOnly || type == 1 || statu == 4) {
			getLocalDataHelper().notifyToGetData();
		}
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		// Swipe-menu positions are used as adapter indexes directly, unlike item clicks.
		ZCYXFile FIXED_ITEM = mAdapter == null ? null : mAdapter.getItem(position);
		final boolean isFolder = isFolder(FIXED_ITEM);
		final boolean isRootFolder = isRootFolder(FIXED_ITEM);
		switch (index) {
		case 0://同步
			syncFolder(FIXED_ITEM, false);
			break;
		case 1://分享或删除
			// Button 1 deletes ordinary folders and shares files and root folders; button 2 always
			// deletes.
			if (isFolder && !isRootFolder) {
				reqDelFile(FIXED_ITEM);
			} else {
				reqShare(FIXED_ITEM);
			}
			break;
		case 2://删除
			reqDelFile(FIXED_ITEM);
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Item clicks arrive one position higher than the adapter index, so one is subtracted.
		ZCYXFile item = mAdapter.getItem(position - 1);
		if (!isShowFolder) {
			// A file opens if its local copy exists; otherwise, unless a sync is already running,
			// it is downloaded and opened via syncFolder.
			if (FileUtil.isExsist(item.path)) {
				FileOpenUtil.getInstance().openFile(activity, item.path);
			} else if (SyncService.isSyncing()) {
				ToastUtil.toast("正在下载，请稍等！");
			} else {
				syncFolder(item, true);
			}
		} else {
			if (!activity.isActioning()) {
				ZCYXFolder folder = (ZCYXFolder) item;
				boolean isRootFolder = folder.isTransFromRootFolder;
				// Root folders and ordinary folders derive their share type through different
				// helpers.
				final int shareType = isRootFolder ? ZCYXUtil.getShareTypeByRootFolder(folder.toRootFolder())
						: ZCYXUtil.getShareTypeByFolder(folder);
				SubFolderContentController controller = new SubFolderContentController(activity, folder, shareType,
						false);
				controller.setNewControllerCallBack(mControllerCallBack);
				// Without a callback the sub-folder controller is built but not shown, and this
				// controller stays active.
				if (mControllerCallBack != null) {
					mControllerCallBack.onCallBack(controller);
					mSubFoder = controller;
					onPause();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSubFoder != null) {
			mSubFoder.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setNewControllerCallBack(ControllerCallBack<MainContentController> controllerCallBack) {
		this.mControllerCallBack = controllerCallBack;
	}
}
