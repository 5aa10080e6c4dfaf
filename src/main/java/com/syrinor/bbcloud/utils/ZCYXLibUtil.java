/*
 * Static helpers for file-list screens that handle root folders, folders and files: share type,
 * offline flags, delete status, edit and uploader permissions, space lookup and preview support.
 * Many helpers take a plain Object and branch on instanceof, so callers can pass any adapter item.
 * Share types are 0 for not shared, 1 for shared by another user and 2 for shared by the current
 * user, decided through UserInfoManager.isSelf. Helpers that change offline flags also persist
 * them through DaoFactory, and the user-facing checks report refusals through ToastUtil.
 */
package com.syrinor.bbcloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.builder.UrlModelBuilder;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.utils.NetChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZCYXLibUtil {

	/**
	 * 根据类型获取文件夹
	 * @param mDatas
	 * @param index
	 * @return
	 */
	public static List<RootFolder> getShareFoldersByType(List mDatas,int index){
		List<RootFolder> newData = new ArrayList<RootFolder>();
		if(mDatas != null){
			for (Object item : mDatas) {//分类分好放在指定位置上
				// Every item is cast to RootFolder, so the list must hold only root folders.
				RootFolder folder = (RootFolder) item;
				int shareType = getShareTypeByRootFolder(folder);
				// Index 0 keeps every folder, 1 keeps those owned by the current user whether
				// shared or not, 2 keeps share type 2, 3 keeps share type 1 and 4 keeps any shared
				// folder; any other index yields an empty list.
				switch (index) {
				case 0:
					newData.add(folder);
					break;
				case 1://我的共享
					if(folder != null && folder.Owner != null 
							&& UserInfoManager.isSelf(folder.Owner.UserId)){
						newData.add(folder);
					}
					break;
				case 2://共享给他人
					if(shareType == 2){
						newData.add(folder);
					}
					break;
				case 3://他人共享给我的
					if(shareType == 1){
						newData.add(folder);
					}
					break;
				case 4://共享
					if(folder.Shared){
						newData.add(folder);
					}
					break;
				}
			}
		}
		return newData;
	}
	
	public static int getShareTypeByFolder(ZCYXFolder folder){

		int ret = 0;
		// An unshared folder, or a shared one with no owner, stays 0.
		if(folder.Shared && folder.Owner != null){
			//是当前登录用户的
			if(UserInfoManager.isSelf(folder.Owner.UserId)){
				ret = 2;
			}else{
				ret = 1;
			}
		}
	
		return ret;
	}
	
	/**
	 * 获取文件夹分享类型
	 * */
	public static int getShareTypeByRootFolder(RootFolder folder){
		int ret = 0;
		int shareType = ret;
		if(folder.Shared && folder.Owner != null){
			//是当前登录用户的
			if(UserInfoManager.isSelf(folder.Owner.UserId)){
				shareType = 2;
			}else{
				shareType = 1;
			}
		}
		ret = shareType;
		return ret;
	}
	
	/**
	 * 取消离线标识，已取消时返回true
	 * @param object
	 * @return
	 */
	public static boolean checkOffline(Object object){
		if(object instanceof RootFolder){
			RootFolder root = (RootFolder) object;
			// A root folder counts as offline when it is synchronized or at sync status 8 or 0; it
			// is then reset to -1 and its offline flag is cleared in the database.
			if(root.isSynchronized | root.SyncStatus == 8 
					| root.SyncStatus == 0){
				root.updateSyncStatu(-1);
				DaoFactory.getRootFolderDao().cancelCanOffline(root.Id);
				return true;
			}
		}else{
			// Any argument that is not a RootFolder must be a ZCYXFile, or this cast throws
			// ClassCastException.
			ZCYXFile file = (ZCYXFile) object;
			if(file.canSyncOnly){
				//取消仅离线标识
				file.canSyncOnly = false;
				// Folders are cleared by FolderId and files by FileId, each through its own DAO.
				if(object instanceof ZCYXFolder){
					DaoFactory.getFolderDao().cancelCanOfflineOnly(((ZCYXFolder)object).FolderId);
				}else{
					DaoFactory.getFileDao().cancelCanOfflineOnly(file.FileId);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否是文件类型
	 * */
	public static boolean isFile(Object object){
		// Everything that is not a folder type counts as a file, including null, because
		// instanceof is false for null.
		return !((object instanceof RootFolder) | (object instanceof ZCYXFolder));
	}
	
	public static boolean isFile(Object object,boolean considerSearchResult){
		if(object instanceof SearchResult){
			// A search hit counts as a file when it carries a file version id.
			return ((SearchResult)object).FileVersionId != null;
		}else{
			return isFile(object);
		}
	}
	
	public static boolean isZCYXFileTranslate2RootFolder(ZCYXFile file){
		if(file instanceof ZCYXFolder){
			return ((ZCYXFolder)file).isTransFromRootFolder;
		}
		return false;
	}
	
	public static boolean isFileDeleted(Object item){
		// Status 3 and status 4 both count as deleted; isDelType applies the same test.
		return item instanceof ZCYXFile && (((ZCYXFile)item).Status == 3 
				|| ((ZCYXFile)item).Status == 4);
	}
	
	/**
	 * 判断文件夹是否可以操作离线
	 * */
	public static boolean isOffline(ZCYXFolder parentFolder){
		boolean isOffline = false;
		int syncStatu = parentFolder.SyncStatus;
		// Sync status 0 never allows offline; a folder converted from a root folder needs only
		// isSynchronized, and any other folder also needs canSyncOnly.
		if(syncStatu != 0){
			if(parentFolder.isTransFromRootFolder){
				isOffline = parentFolder.isSynchronized;
			}else{
				isOffline = parentFolder.canSyncOnly && parentFolder.isSynchronized;
			}
		}
		return isOffline;
	}
	
	/**
	 * 判断是否可以离线同步
	 * */
	public static boolean isOffline(Object data){
		boolean isOffline = false;
		if(data instanceof RootFolder){
			isOffline = ((RootFolder)data).SyncStatus == 1;
		}else{
			isOffline = ((ZCYXFile)data).canSyncOnly || ((ZCYXFile)data).isSynchronized;
		}
		return isOffline;
	}
	
	/**
	 * 判断父文件夹是否可以离线
	 * */
	public static boolean canAdapterShowOffline(ZCYXFolder parentFolder){
		return parentFolder.isOffline | parentFolder.canSyncOnly;
	}
	
	/**
	 * 判断父文件夹是否同步失败
	 * */
	public static boolean isParentSyncFailed(ZCYXFolder parentFolder){
		boolean isParentFailed = parentFolder.SyncStatus == 2;
		return isParentFailed;
	}
	
	/**
	 * 根据url获取对应的item
	 * */
	public static final Object getUrlModelItem(String url){
		UrlModelBuilder builder = null;
		// The first matching API path picks the builder, checking root folder, then folder, then
		// file.
		if(url.contains("/api/rootfolder")){
			builder = new UrlModelBuilder.RootFolderUrlBuilder();
		}else if(url.contains("/api/folder/")){
			builder = new UrlModelBuilder.ZCYXFodlerUrlBuilder();
		}else if(url.contains("/api/file/")){
			builder = new UrlModelBuilder.ZCYXFileUrlBuilder();
		}
		return builder.build(url);
	}
	
	public static final boolean isDelType(Object obj){
		boolean isDel = false;
		if(obj instanceof ZCYXFile){
			ZCYXFile file = (ZCYXFile)obj;
			if(file.Status == 3 || file.Status == 4){
				isDel = true;
			}
		}
		return isDel;
	}
	
	/**
	 * 获取适配器中与传入的拷贝为一个对象的item
	 * */
	public static final <T> T getItemFromAdapterByItem(XBaseAdapter<T> adapter,T clone){
		T returnT = null;
		if(adapter != null && adapter.getDatas() != null && clone != null){
			List<T> ts = adapter.getDatas();
			// indexOf compares with equals, so a copy finds the adapter's own instance; the result
			// is null when the item is absent or any input is null.
			int selPosition = ts.indexOf(clone);
			if(selPosition > -1){
				returnT = adapter.getItem(selPosition);
			}
		}
		return returnT;
	}
	/**
	 * 文件夹是否有编辑积权限
	 * @param folder
	 * @param showNotify
	 * @return
	 */
	public static final boolean canFolderEdit(ZCYXFile folder,boolean showNotify){
		boolean canEdit = false;
		if(folder != null){
			// The toast appears only when the caller asks for it; a null folder returns false with
			// no toast.
			if(showNotify && !folder.canEdit()){
				ToastUtil.toast("无权操作此文件夹");
			}
			canEdit = folder.canEdit();
		}
		return canEdit;
	}
	
	/**
	 * 文件/文件夹是否有编辑积权限
	 * @param obj
	 * @param parent
	 * @param showNotify 是否显示通知
	 * @return
	 */
	public static final boolean canEdit(Object obj,ZCYXFolder parent,boolean showNotify){
		boolean canEdit = false;
		// A given parent decides alone; otherwise a root folder is first converted to a
		// ZCYXFolder, and types other than RootFolder and ZCYXFile are never editable.
		if(parent != null){//有父亲判断父亲
			canEdit = canFolderEdit(parent,showNotify);
		}else if(obj instanceof RootFolder){
			canEdit = canFolderEdit(((RootFolder)obj).trans2ZCYXFolder(), showNotify);
		}else if(obj instanceof ZCYXFile){
			canEdit = ((ZCYXFile)obj).canEdit();
		}
		return canEdit;
		
	}
	
	/**
	 * 是否是上传者范围
	 * @param obj
	 * @param parent
	 * @return
	 */
	public static final boolean isUploader(Object obj,ZCYXFolder parent){
		boolean isUploader = false;
		// Permission 3 marks uploader scope; a file with no mParentFolder is not an uploader.
		if(parent != null){
			isUploader = parent.Permission == 3;
		}else if(obj instanceof RootFolder){
			isUploader = ((RootFolder)obj).Permission == 3;
		}else if(obj instanceof ZCYXFile){
			ZCYXFolder folder = ((ZCYXFile)obj).mParentFolder;
			if(folder != null){
				isUploader = folder.Permission == 3;
			}
		}
		return isUploader;
	}
	
	/**
	 * 同步操作是否合法，区分条件为wifi下才能同步
	 * @return
	 */
	public static final boolean canOfflineActionValiable(){
		// Without the Wi-Fi-only policy, any connection is accepted.
		if(PolicyManager.getInstance().canOfflineOnlyWifi()){
			return NetChecker.getInstance().isWifiAvailable(AppContext.getInstance());
		}
		return true;
	}
	
	/**
	 * 文件大小与本地进行比较，整文件大小比较
	 * @param file
	 * @return
	 */
	public static final boolean isFileBrokened(ZCYXFile file){
		long serverSize = file.Length;
		long localFileSize = FileUtil.getFileLength(file.getPath());
		// An encrypted file is broken only when its local copy is smaller; with a server size of
		// 100 and a local size of 120, the check passes when encrypted but fails otherwise.
		if(VirtualFilePathUtil.isFileEncryped(file)){
			return localFileSize < serverSize;
		}else{
			return localFileSize != serverSize;
		}
		
	}
	
	/**
	 * Returns true when offline sync must be refused and toasts only the first check that fails:
	 * the user setting, then the network, then the Wi-Fi policy.
	 */
	public static final boolean checkOfflineRestriction(Context context){
		if(!SpUtil.isOfflineAllowed()){
			ToastUtil.toast("离线同步权限已关闭，请到设置页打开此项");
			return true;
		}
		if(!NetChecker.getInstance().isNetworkAvailable(context)){
			ToastUtil.toast("网络不可用，请检查网络后重试");
			return true;
		}
		if(!canOfflineActionValiable()){
			ToastUtil.toast("当前设置只能在Wi-Fi连接下同步");
			return true;
		}
		return false;
	}
	
	/**
	 * 获取文件的ID
	 * @param obj
	 * @return
	 */
	public static final int getId(Object obj){
		if(obj instanceof RootFolder){
			int ret = ((RootFolder)obj).Id;
			return ret;
		}else if(ZCYXLibUtil.isFile(obj)){
			// A file is identified by its latest version id, not by a file id.
			int ret = ((ZCYXFile)obj).LatestVersionId;
			return ret;
		}else{
			int ret = ((ZCYXFolder)obj).FolderId;
			return ret;
		}
	}
	
	private static List<String> mPreViewSubfix;
	
	/**
	 * Built on first use and reused afterwards.
	 */
	private static List<String> getPreViewSubfix(){
		if(mPreViewSubfix == null){
			mPreViewSubfix = new ArrayList<String>();
			//支持预览的文件格式
			mPreViewSubfix.add(".doc");
			mPreViewSubfix.add(".docx");
			
			mPreViewSubfix.add(".xls");
			mPreViewSubfix.add(".xlsx");

			mPreViewSubfix.add(".ppt");
			mPreViewSubfix.add(".pptx");
			
			
			mPreViewSubfix.add(".pdf");
		}
		return mPreViewSubfix;
	}
	
	public static boolean canView(ZCYXFile file){
		boolean ret = false;
		if(file != null && !TextUtils.isEmpty(file.Filename)){
			// Appending an empty string turns a null suffix into the text "null", which matches
			// nothing; List.contains is case-sensitive against these lowercase entries.
			String subfix = FileUtil.getSubfix(file.Filename)+"";
			ret = getPreViewSubfix().contains(subfix);
		}
		return ret;
	}
	
	public static void delViewFileCache() {
		// Deletes the files under the internal cache directory with this fixed name.
		FileUtil.delFiles(new File(FileUtil.getInteralCacheDir("110932546")));
	}

	/**
	 * 判断文件夹是否是共享文件夹
	 */
	public static int getShareType(RootFolder root){
		int shareType = 0;
		if(root != null){
			//是否为文件夹所有者
			boolean isFolderOwner = (root.Owner != null && UserInfoManager.isSelf(root.Owner.UserId));
			// Unlike getShareTypeByRootFolder, a shared folder with no owner gets 1 here, and a
			// null root gets 0.
			if(root.Shared){
				int type = 1;
				if(isFolderOwner){
					type = 2;
				}
				shareType = type;
			}
		}
		return shareType;
	}
	
	public static Space getSpaceInfo(Object item,boolean initSpace){
		Space info = null;
		// A root folder's own Space is used when present; a file always gets a new Space built
		// from its id and name.
		if(item instanceof RootFolder){
			RootFolder root = (RootFolder)item;
			if(root.Space == null){
				info = new Space(root.Spaceid,root.SpaceName);
			}else{
				info = root.Space;
			}
		}else if(item instanceof ZCYXFile){
			ZCYXFile file = (ZCYXFile)item;
			info = new Space(file.Spaceid,file.SpaceName);
		}
		// Items of any other type give null unless initSpace asks for the personal space.
		if(initSpace && info == null){//需要初始化，设置为个人空间
			info = Space.getPersonalSpaceInstance();
		}
		return info;
	}
	
	public static boolean isNullSpace(Space space){
		return space == null || space.SpaceId == -1;
	}

	public static boolean canUpdateLocal(ZCYXFolder parentFolder, ZCYXFile clickItem) {
		if(parentFolder == null && clickItem == null)
			return false;
		boolean canUpdate = false;
		// The parent folder's permission takes precedence over that of the clicked item.
		if(parentFolder != null )
			canUpdate = parentFolder.canEdit();
		else{
			canUpdate = clickItem.canEdit();
		}
		return canUpdate;
	}
}
