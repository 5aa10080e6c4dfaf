/*
 * Shows and manages the contents of one folder. It builds the folder-list request and, through the
 * return handler, attaches this folder's unfinished local uploads to the response. parseResponse
 * then merges subfolders, files and uploads into one adapter list. Menu actions on a row go to
 * other activities or to inherited request methods. Upload broadcasts act on rows only when the
 * upload's sync id appears in ID_MAPS, a string that parseResponse and the net utility's
 * IDMapAspect append to and that onStart clears.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.act.ApprovalApplyActivity;
import com.syrinor.bbcloud.act.ApprovalReviewActivity;
import com.syrinor.bbcloud.act.FileShareLinkActivity;
import com.syrinor.bbcloud.act.FolderLinkActivity;
import com.syrinor.bbcloud.act.LableActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.FolderListAdapter;
import com.syrinor.bbcloud.adapter.SubFolderListAdapter;
import com.syrinor.bbcloud.broadcast.UploadReceiver;
import com.syrinor.bbcloud.broadcast.UploadReceiverHandler;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.dao.UploadDao;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.sync.IDMapAspect;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests and responses are both ZCYXFolder; the response is a folder whose child lists carry the
 * contents.
 */
public class SubFolderContentController extends MainContentController<ZCYXFolder, ZCYXFolder> implements UploadReceiverHandler{

	ReqeustBeforeReturnHandler<ZCYXFolder> mBeforeHandler;
	private SubFolderNetUtil mNetUtil = null;
	public SubFolderContentController(MainActivity activity,
			ZCYXFolder folder, int shareType, int selectorType, Space space,
			String tag, boolean isRecord) {
		super(activity, folder, shareType, selectorType, space, tag);
		
		// Only recording controllers get a FolderLevelManager; the shorter constructor passes
		// false, so it never installs one.
		if (isRecord){
			setFolderLevelManager(new FolderLevelManager());
		}
	}

	public SubFolderContentController(MainActivity activity,
			ZCYXFolder folder, int shareType, int selectorType, Space space,
			String tag) {
		this(activity, folder, shareType, selectorType, space, tag, false);
	}

	@Override
	public List<ZCYXFolder> parseResponse(ZCYXFolder data) {
		// The list is raw because it mixes ZCYXFolder, file and upload entries in that order.
		List list = new ArrayList();
		if (data != null){
			if (!Utils.isListEmpty(data.Folders)){
				list.addAll(data.Folders);
				for (ZCYXFolder folder : data.Folders){
					// Each subfolder inherits the listed folder's RootFolderShare.
					folder.RootFolderShare = data.RootFolderShare;
				}
			}
			// selector type 1 lists folders only
			if (mSelectorType!= 1 && data.Files != null){
				list.addAll(data.Files);
			}
			// The response's child lists are emptied after copying, so parsing the same object
			// again adds no folders or files.
			if (data.Folders != null){
				data.Folders.clear();
			}
			if (data.Files != null){
				data.Files.clear();
			}
		}
		
		if (mDiffController != null)
		{
			// The diff controller is still notified, with null, when the response is null.
			mDiffController.onLoad2SetDiff(data == null ? null : data.diffList);
		}
		
		if (data != null && !Utils.isListEmpty(data.UploadFiles)){
			list.addAll(data.UploadFiles);
			for (ZCYXFile upload : data.UploadFiles){
				// The type code 4 must match the one containsSyncId checks in onReceiveUpload, or
				// this upload's broadcasts are ignored.
				ID_MAPS += Utils.getSyncIdMap(upload.uploadItem._id, 4);
			}
		}
		return list;
	}
	
	@Override
	public ReqeustBeforeReturnHandler getReturnHandler() {
		// Created once and reused for every load.
		if (mBeforeHandler == null){
			mBeforeHandler =  new ReqeustBeforeReturnHandler<ZCYXFolder>(){
				@Override
				public void onHandler(ZCYXFolder folder) {
					Utils.convertResultUtcTime(folder.Files);
					Utils.convertResultUtcTime(folder.Folders);
					// getAllUpload returns null when nothing is pending, which parseResponse
					// treats as empty.
					folder.UploadFiles = getAllUpload(folder.FolderId);
				}
			};
		}
		return mBeforeHandler;
		
	}
	
	private SubFolderNetUtil getSubFolderNetUtil() {
		if (mNetUtil == null){
			// The utility captures the tree, folder and parent values current at the first call
			// and keeps them for later calls.
			mNetUtil = new SubFolderNetUtil(isParentRootFolder, mTreeId, mFolderId,mParentFolder, new IDMapAspect(){

				@Override
				public void onProcess(String idMap) {
					ID_MAPS += idMap;
				}

				@Override
				public void onStart() {
					ID_MAPS = "";
				}});
		}
		return mNetUtil;
		
	}
	
	@Override
	public NetToDBHandler getNet2DbHandler(){
		return getSubFolderNetUtil().getNet2DbHandler(mSpace);
	}

	@Override
	protected ReqBag getReqBag(ZCYXFolder data) {
		// For example, TreeId 5 and FolderId 12 give the path
		// /api/folders/list/5/folder/12?include=active,deleted,shortcut.
		String folderInfo = data.TreeId +"/folder/" + data.FolderId;
		String path = "/api/folders/list/" + folderInfo + "?include=active,deleted,shortcut";
		ReqBag bag = new RawPostReqBag(path, null,
				new TypeToken<ZCYXFolder>(){}.getType(), 0).addHeader(new SessionKeyParser());
		// The tag ties the request to this controller's TAG.
		return bag.addTag(TAG);
	}

	/**
	 * Each callback passes the row position or the item on to a handler; the position is used only
	 * by inherited methods that look the row up themselves.
	 */
	FileActionListener<ZCYXFile> mFileActionListener = new FileActionListener<ZCYXFile>() {

		@Override
		public void onReview(int position, ZCYXFile item) {
			ApprovalReviewActivity.start(act, item);
		}

		@Override
		public void onCheck(int position, ZCYXFile item) {
			if (CustomizationManager.getInstance().isCustomizationUser()){
				// Customization users review the item in a web page at the configured review URL,
				// with the item's string form passed in; other users open the native apply screen.
				WebActivity.start(act, "审批", CustomizationManager.getInstance().getReviewUrl(), item.toString(), true);
			}else{
				ApprovalApplyActivity.start(activity, item);
			}
		}

		@Override
		public void onShareReq(int position, ZCYXFile item) {
			 shareFolder(position);
		}

		@Override
		public void onRestore(int position, ZCYXFile item) {
		       reqRecoveryFile(position);
		}

		// action codes: 0 rename, 1 copy, 2 move
		@Override
		public void onRename(int position, ZCYXFile item) {
			reqReNameOrCopyOrMoveAction(item, 0);
		}

		@Override
		public void onOfflineReq(int position, ZCYXFile item) {
			       syncFolder(position);
		}

		@Override
		public void onMoveReq(int position, ZCYXFile item) {
			reqReNameOrCopyOrMoveAction(item, 2);
		}

		@Override
		public void onHistory(int position, ZCYXFile item) {
		       startFileVersionActivity(position);
		}

		@Override
		public void onDelete(int position, ZCYXFile item) {
			   // Delete stops silently when the parent folder does not allow editing.
			   if (!ZCYXUtil.canFolderEdit(mParentFolder, true)) return;
		       reqDelFiel(position);
		}

		@Override
		public void onCopyReq(int position, ZCYXFile item) {
			reqReNameOrCopyOrMoveAction(item, 1);
		}

		@Override
		public void onShortCut(int position, ZCYXFile item) {
		       reqShortCut(item);
		}

		@Override
		public void onShareLinks(int position, ZCYXFile item) {
			Intent intent = new Intent(activity, FileShareLinkActivity.class);
			intent.putExtra("data", item);
			activity.startActivity(intent);
		}

		@Override
		public void onArchive(int position, ZCYXFile item) {
			reqArchive(item);
		}

		@Override
		public void onLabel(int position, ZCYXFile item) {
			Intent intent = new Intent(activity, LableActivity.class);
			intent.putExtra("data", item);
			activity.startActivity(intent);
		}

		@Override
		public void onInfo(int position, ZCYXFile item) {
			if (item instanceof ZCYXFolder){
				((ZCYXFolder)item).Owner = mParentFolder == null ? null : mParentFolder.Owner;
			}
			showAttrInfoDialog(item);
		}

		@Override
		public void onSecret(int position, ZCYXFile item) {
			reqSetSecret(item);
			
		}

		@Override
		public void onOutLink(int position, ZCYXFile item) {
			FolderLinkActivity.start(activity, (ZCYXFolder)item);
			
		}
	};

	@Override
	public FileActionListener getFileActionListener() {
		return mFileActionListener;
	}
	
	@Override
	FolderListAdapter initAdapter() {
		int syncStat = mParentFolder.isSynchronized && mParentFolder.SyncStatus == 1 ? 
				1 : 
				mParentFolder.SyncStatus;
		// The last argument is true when the parent has no known owner, and otherwise says whether
		// the current user owns it.
		return new SubFolderListAdapter(activity, mShareType, syncStat, mParentFolder != null && mParentFolder.Owner != null ? UserInfoManager.isSelf(mParentFolder.Owner) : true);
	}

	UploadReceiver uploadReceiver = null;
	@Override
	protected void registUploadBroadCast() {
		// The receiver is created only if needed, so calling this twice reuses the same instance.
		if (uploadReceiver == null){
			uploadReceiver = new UploadReceiver(this);
		}
		uploadReceiver.regist(activity);
	}
	
	@Override
	protected void unRegistUploadBroadCast() {
		if (uploadReceiver != null){
			uploadReceiver.unRegist(activity);
			// Clearing the field makes the next registration build a fresh receiver.
			uploadReceiver = null;
		}
		
	}

	@Override
	public void onReceiveUpload(UploadFile item, int uploadStatu) {
		// Status 7 reloads the whole list. While the screen is paused, the reload is only flagged
		// and runs later.
		if (uploadStatu == 7){
			if (isOnPause()){
				needRefreshNetData = true;
			}else{
				onRefreshNet();
			}
		}else{
			// Every other status affects only uploads whose sync id was recorded during this
			// folder's load.
			if (TextUtils.isEmpty(ID_MAPS) || !Utils.containsSyncId(ID_MAPS, item._id, 4)) return;
			switch (uploadStatu){
			// Status -1 redraws the upload's progress, 1 removes its row, and 2 and 4 both set
			// statu to 2 before redrawing.
			case -1:
				((SubFolderListAdapter)mAdapter).updateProgress(item);
				break;
			case 1:
				mAdapter.removeData(item.toZCYXFile(), true);
				break;
			case 2:
			case 4:
				item.statu = 2;
				((SubFolderListAdapter)mAdapter).updateProgress(item);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Converts this folder's unfinished uploads into list items. It returns null, not an empty
	 * list, when there are none.
	 */
	private List<ZCYXFile> getAllUpload(int folderId) {
		UploadDao dao = new UploadDao();
		List<UploadFile> list = dao.getAllNotSuccessByFolderId(folderId);
		List<ZCYXFile> files = null;
		if (!Utils.isListEmpty(list)){
			files = new ArrayList<ZCYXFile>();
			for (UploadFile uploadFile : list){
				files.add(uploadFile.toZCYXFile());
			}
		}
		return files;
	}
}
