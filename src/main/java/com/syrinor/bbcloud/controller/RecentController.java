/*
 * Shows the recently used files in a pull-to-refresh list, loaded through RecentDataGenerator,
 * which reports back to this controller's onResult or onErrorResponse. Results are converted from
 * RecentFile to ZCYXFile, handed to the adapter and hint view, and scanned for changed files whose
 * diffs go to DiffController. Sync broadcasts from SyncReceiver update matching rows in place, or
 * mark the list for a reload on the next onResume while paused. When a sub-folder controller
 * (mSubFoder) is open, lifecycle, back, activity-result and file-change events are passed to it as
 * well.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainFrequentlyAct;
import com.syrinor.bbcloud.adapter.RecentAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.model.DataGeneratorProxy;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.sync.diff.DiffController;
import com.syrinor.bbcloud.utils.FileScanUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.window.RecentBottomPopwin;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentController extends FolderLevelController implements FindView, ContentView, AdapterView.OnItemClickListener,
		SyncReceiverHandler, View.OnClickListener, ProbablyMenuItemClickInvocker, DataGeneratorProxy {

	/**
	 * The creation time is appended so each instance gets a distinct tag.
	 */
	protected String TAG = RecentController.class.getSimpleName() + System.currentTimeMillis();

	/**
	 * Holds the last loaded list and stays null until the first result; the sync and file-change
	 * handlers search it with indexOf, so matching depends on ZCYXFile's equals.
	 */
	private List mDatas;

	private RecentAdapter mAdapter;

	private ListView listview;

	@Resize(id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList;

	public ControllerCallBack<MainContentController> mControllerCallBack;

	RecentBottomPopwin mPopWindow;
	private ProbablyListenerFactory mProbablyListener;

	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;

	private HintViewController mHintController;
	private RecentDataGenerator generator;
	private DiffController mDiffController;

	public RecentController(MainFrequentlyAct act) {
		super(act);
		activity = act;
		setContentView(R.layout.recently_used_controller);
		LayoutUtils.reSize(act, this);
		initViews();
		registSyncBroadCast();
		setFolderLevelManager(new FolderLevelManager());
		getFolderLevelManager().put(this, true);
		// Built after the first request is sent, which is why caculateDiffInfo checks
		// mDiffController for null.
		mDiffController = new DiffController(llDiffInfo, tvDiffInfo, -1, true);
	}

	@Override
	public String getFolderTitle() {
		return "最近使用";
	}

	private void initViews() {
		generator = new RecentDataGenerator(this, 10);
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		mAdapter = new RecentAdapter(act);
		listview.setAdapter(mAdapter);
		mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreListener);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);
		listview.setOnItemClickListener(this);
		mHintController = new HintViewController(mPull2RefreshList, hintView);
		// Starts the first load at once; the listener ignores its view argument, so null is
		// passed.
		mRefreshListener.onPullDownToRefresh(null);
		mProbablyListener = new ProbablyListenerFactory();
	}

	/**
	 * The more button opens a bottom popup for that row's file; init receives the previous popup,
	 * and menu clicks come back to this controller through the listener factory.
	 */
	OnAdapterMoreClickListener<ZCYXFile> mOnAdapterMoreListener = new OnAdapterMoreClickListener<ZCYXFile>() {

		@Override
		public void onMoreClicked(int position, ZCYXFile data) {
			mPopWindow = RecentBottomPopwin.init(act, mPopWindow, data);
			mPopWindow.setOnItemClickListener(mProbablyListener.getOnItemClickListener(RecentController.this));
			mPopWindow.show(getContentView());
		}
	};
	@Resize(enable = true, id = R.id.llDiffInfo)
	private View llDiffInfo;

	@Resize(enable = true, id = R.id.tvDiffInfo, textEnable = true)
	protected TextView tvDiffInfo;

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Only one request runs at a time; setOnNetRequested in setOnNetResult and
			// onErrorResponse clears the flag, so later pulls and hint taps would be ignored if
			// either path skipped it.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				generator.onReq();
				mHintController.onLoading();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	public void onResume() {
		// Reloads only when a sync event arrived while paused; the flag is reset either way.
		if (needRefreshLocalData) {
			mRefreshListener.onPullDownToRefresh(null);
		}
		needRefreshLocalData = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSubFoder != null) {
			mSubFoder.onPause();
		}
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
		if (mDiffController != null) {
			mDiffController.onDestory();
		}
		unRegistSyncBroadCast();
		// After these references are cleared, no method that uses the activity may run.
		act = null;
		activity = null;
	}

	/**
	 * Replaces the list, stops the refresh spinner and clears the request flag; diffs are computed
	 * only when the list is not empty.
	 */
	private void setOnNetResult(List<ZCYXFile> datas) {

		mDatas = datas;
		mAdapter.setDatas(datas, true);
		mPull2RefreshList.onRefreshComplete();
		setOnNetRequested();
		if (Utils.isListEmpty(datas)) {
			mHintController.onEmpty();
		} else {
			mHintController.onSuccess();
			caculateDiffInfo(datas);
		}
	}

	@Override
	public View IfindView(int viewId) {
		return findViewById(viewId);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public int onBackPressed() {
		// A result of 2 from the sub-folder drops it and resumes this list, and 1 is returned
		// instead; with no sub-folder, 2 is returned unchanged.
		int ret = 2;
		if (mSubFoder != null) {
			ret = mSubFoder.onBackPressed();
			if (ret == 2) {
				mSubFoder = null;
				onResume();
				ret = 1;
			}
		}
		return ret;
	}

	protected void viewFile(Object file) {
		// The view action is created on first use, and the adapter is refreshed only when onAction
		// returns true.
		if (mViewAction == null) {
			mViewAction = new ViewAction(activity, activity);
		}
		if (mViewAction.onAction(file)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private HttpAction mViewAction;

	private void registSyncBroadCast() {
		if (receiver == null) {
			receiver = new SyncReceiver(this);
		}
		receiver.regist(activity);
	}

	private void unRegistSyncBroadCast() {
		activity.unRegistBroadCast(receiver, true);
		receiver = null;
	}

	private boolean needRefreshLocalData = false;
	private MainFrequentlyAct activity;
	SyncReceiver receiver = null;

	@Override
	public void onReceiveSync(int id, int status, int type, boolean isDownload, boolean isUpload,
			boolean canSyncOnly, Object data) {
		ZCYXFile file = null;
		if (data instanceof ZCYXFile) {
			file = (ZCYXFile) data;
		}
		// Download events update progress, with file possibly null, and close the dialog when
		// status is 1.
		if (isDownload) {

			if (isDownload && data instanceof ZCYXFile) {
				if (status == 1) {
					activity.dismissDialog();
				}
			}
			activity.updateProgress(file);
		} else if (!isUpload) {
			// Other non-upload events change a row only for sync-only files, type 1 or status 4,
			// and only once some data has been transported.
			if (canSyncOnly || type == 1 || status == 4) {
				if (file != null && file.dataTransported > 0) {
					findAndUpdateNotifyItem(status, file);
				}

			}
			if (isOnPause()) {
				needRefreshLocalData = true;
			}
		}
	}

	/**
	 * Copies the fresh sync fields onto the matching item already in the list rather than
	 * replacing it, so the adapter keeps the same object.
	 */
	private void findAndUpdateNotifyItem(int status, ZCYXFile file) {
		int index;
		if (mDatas == null) {
			index = -1;
		} else {
			index = mDatas.indexOf(file);
		}
		if (index > -1) {
			ZCYXFile file_ = (ZCYXFile) mDatas.get(index);
			file_.path = file.path;
			// The incoming status is kept only if the file was synced before, the listed copy is
			// synchronized, or status is 0; otherwise it becomes -1. For example, status 3 for a
			// never-synced, unsynchronized row is stored as -1.
			status = ((file.isSyncedBefore || file_.isSynchronized || status == 0) ? status : -1);
			file_.updateSyncStatu(status);
			file_.withOpen = file.withOpen;
			file_.canSyncOnly = file.canSyncOnly;
			file_.dataTransported = file.dataTransported;
			file_.Length = file.Length;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count one leading row, so position 1 maps to adapter item 0. Any other
		// source is the popup menu, where only item 0, open, is handled.
		if (parent.getId() == listview.getId()) {
			openFile(mAdapter.getItem(position - 1));
		} else {
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			switch (position) {
			case 0:
				openFile(mPopWindow.getActionFile());
				break;
			}
		}
	}

	/**
	 * Images go to the image viewer; other files are recorded as recently visited, then viewFile
	 * is used when ZCYXActUtil.viewFile returns false.
	 */
	private void openFile(ZCYXFile item) {
		if (ZCYXImageViewerUtil.getInstance().isFileImageType(item)) {
			ZCYXImageViewerUtil.getInstance().reqViewImages(activity, item);
		} else {
			LatestVisiteUtil.getInstance().save2Latest(item);
			if (!ZCYXActUtil.viewFile(activity, item))
				viewFile(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSubFoder != null) {
			mSubFoder.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setNewControllerCallBack(ControllerCallBack<MainContentController> callBack) {
		mControllerCallBack = callBack;
	}

	@Override
	public void onResumeSubView(ViewGroup rootView) {
		if (mSubFoder != null) {
			rootView.addView(mSubFoder.getContent());
			mSubFoder.onResumeSubView(rootView);
		}
	}

	@Override
	public View getCurrentView() {
		// Returns the view of the open sub-folder if there is one, otherwise this list.
		return mSubFoder != null ? mSubFoder.getCurrentView() : getContent();
	}

	/**
	 * Folders are skipped. Files flagged hasChange add a kind-2 diff, and files with SyncStatus 1
	 * are checked by FileScanUtil; contains keeps an equal diff from being added twice. The list
	 * is passed on even when nothing is found.
	 */
	private void caculateDiffInfo(List<ZCYXFile> datas) {
		List<ZCYXDIff> diffList = new ArrayList<ZCYXDIff>();
		if (datas != null) {
			ZCYXDIff diffItem;
			for (ZCYXFile file : datas) {
				if (file instanceof ZCYXFolder) {
					continue;
				}
				if (file.hasChange) {
					diffItem = new ZCYXDIff(2, file);
					if (!diffList.contains(diffItem)) {
						diffList.add(diffItem);
					}
				}
				if (file.SyncStatus == 1) {
					diffItem = FileScanUtil.checkFileIsUpdate(null, file);
					if (diffItem != null) {
						if (!diffList.contains(diffItem)) {
							diffList.add(diffItem);
						}
					}
				}
			}
		}
		if (mDiffController != null) {
			mDiffController.onLoad2SetDiff(diffList);
			mDiffController.updateDiffInfo();
		}
	}

	@Override
	public void onReceiveFileChange(int fileId, int treeId, int action) {
		if (mSubFoder != null) {
			mSubFoder.onReceiveFileChange(fileId, treeId, action);
		}
		if (mDatas != null) {
			// A probe holding only the file and tree ids is enough to find the listed item through
			// indexOf.
			ZCYXFile file = new ZCYXFile();
			file.FileId = fileId;
			file.TreeId = treeId;
			int index = mDatas.indexOf(file);
			if (index > -1) {
				mDiffController.onReceiveDiff((ZCYXFile) mDatas.get(index));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hintView:
			// Tapping the hint retries only when its status is not 0.
			if (hintView.getStatus() != 0) {
				mRefreshListener.onPullDownToRefresh(null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		// Stops the spinner and clears the request flag, as on success, so the user can retry.
		mPull2RefreshList.onRefreshComplete();
		setOnNetRequested();
		mHintController.onError();
	}

	@Override
	public void onResult(Object obj) {
		// The generator is expected to pass a List of RecentFile; each item is converted before
		// use.
		List<RecentFile> recentFiles = (List<RecentFile>) obj;
		List<ZCYXFile> retFiles = new ArrayList<ZCYXFile>();
		for (RecentFile file : recentFiles) {
			retFiles.add(file.toZCYXFile());
		}
		setOnNetResult(retFiles);
	}
}
