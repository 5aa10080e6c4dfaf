/*
 * Static helpers that classify cloud entries (RootFolder, ZCYXFolder, ZCYXFile, SearchResult) by
 * share type, offline and sync state, deletion status and permission, and gate offline and edit
 * actions before the UI acts on them. The share type codes are 0 for not shared, 1 for shared by
 * someone else and 2 for shared by the current user. A Status of 3 or 4 counts as deleted, and
 * Permission 3 is the uploader value. checkOffline changes state as well as reading it, writing
 * through the DAOs from DaoFactory, and some permission and restriction checks show a toast as a
 * side effect.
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

public class ZCYXUtil {

    /**
     * Cache of the extensions that canView accepts, filled on first use by getPreViewSubfix.
     */
    private static List<String> mPreViewSubfix;

    /**
     * Returns 0 when the folder is not shared or has no owner, 2 when the owner is the current
     * user and 1 otherwise, so a shared folder owned by another user gives 1.
     */
    public static int getShareTypeByRootFolder(RootFolder folder) {
        int ret = 0;
        if (folder.Shared && !(folder.Owner == null)) {//是文件夹的共享,并且分享者信息不为空
            if (UserInfoManager.isSelf(folder.Owner.UserId)) {//先判断是不是自己
                ret = 2;
            } else {
                ret = 1;
            }
        }
        return ret;
    }

    /**
     * Uses the same rule and codes as getShareTypeByRootFolder, applied to a ZCYXFolder.
     */
    public static int getShareTypeByFolder(ZCYXFolder folder) {
        int ret = 0;
        if (folder.Shared && !(folder.Owner == null)) {//是文件夹的共享,并且分享者信息不为空
            if (UserInfoManager.isSelf(folder.Owner.UserId)) {//先判断是不是自己
                ret = 2;
            } else {
                ret = 1;
            }
        }
        return ret;
    }

    /**
     * Each element is cast to RootFolder and filtered by tab index: 0 keeps all, 1 keeps folders
     * the current user owns whether shared or not, 2 keeps those shared by the user, 3 those
     * shared with the user, and 4 any shared folder. Any other index, or a null list, gives an
     * empty list.
     */
    public static List<RootFolder> getShareFoldersByType(List mDatas, int index) {
        List<RootFolder> newData = new ArrayList<RootFolder>();
        if (mDatas != null) {
            for (Object item : mDatas) {
                RootFolder folder = (RootFolder) item;
                int shareType = ZCYXUtil.getShareTypeByRootFolder(folder);
                switch (index) {
                    case 0:
                        newData.add(folder);
                        break;
                    case 1:
                        if (folder != null && folder.Owner != null && UserInfoManager.isSelf(folder.Owner.UserId)) {
                            newData.add(folder);
                        }
                        break;
                    case 2:
                        if (shareType == 2) {
                            newData.add(folder);
                        }
                        break;
                    case 3:
                        if (shareType == 1) {
                            newData.add(folder);
                        }
                        break;
                    case 4:
                        if (folder.Shared) {
                            newData.add(folder);
                        }
                        break;

                }
            }
        }
        return newData;
    }

    /**
     * Switches offline off if it was on and returns whether it was on. obj must be a RootFolder or
     * a ZCYXFile, since every other value is cast to ZCYXFile.
     */
    public static boolean checkOffline(Object obj) {
        boolean ret = false;
        if (obj instanceof RootFolder) {
            RootFolder folder = (RootFolder) obj;
            // A root folder counts as offline when it is synchronized or its SyncStatus is 0, 8, 1
            // or 2.
            ret = folder.isSynchronized | folder.SyncStatus == 0 |
                    folder.SyncStatus == 8 | folder.SyncStatus == 1 | folder.SyncStatus == 2;
            if (ret) {
                // The in-memory status is reset to -1 before the database row is restored, so the
                // caller's object and storage agree.
                folder.updateSyncStatu(-1);
                //修改数据库,恢复到初始状态
                DaoFactory.getRootFolderDao().cancelCanOffline(folder.Id);
            }
        } else {//文件或文件夹
            ZCYXFile file = (ZCYXFile) obj;
            ret = file.canSyncOnly;
            if (ret) {
                file.canSyncOnly = false;
                // Folders are stored by FolderId and files by FileId, so the subtype picks the DAO
                // and the key.
                if (obj instanceof ZCYXFolder) {
                    DaoFactory.getFolderDao().cancelCanOfflineOnly(((ZCYXFolder) obj).FolderId);
                } else {
                    DaoFactory.getFileDao().cancelCanOfflineOnly(file.FileId);
                }
            }
        }

        return ret;
    }

    /**
     * 判断是否为文件（既不是RootFolder也不是ZCYXFolder）
     */
    public static boolean isFile(Object object) {
        // Anything that is not one of the two folder types counts as a file, including null and a
        // SearchResult.
        return !(object instanceof RootFolder | object instanceof ZCYXFolder);
    }

    /**
     * The boolean argument is not read, and only the runtime type decides. A SearchResult is a
     * file when it has a FileVersionId.
     */
    public static boolean isFile(Object object, boolean isSearchResult) {
        if (object instanceof SearchResult) {
            SearchResult searchResult = (SearchResult) object;
            return searchResult.FileVersionId != null;
        }
        return isFile(object);
    }

    public static boolean isZCYXFileTranslate2RootFolder(ZCYXFile file) {
        return file instanceof  ZCYXFolder ? ((ZCYXFolder)file).isTransFromRootFolder : false;
    }

    public static boolean isFileDeleted(Object item) {
        return item instanceof ZCYXFile
                && (((ZCYXFile) item).Status == 3 || ((ZCYXFile) item).Status == 4);
    }

    /**
     * A SyncStatus of 0 gives false. A folder converted from a RootFolder follows isSynchronized
     * alone, while any other folder needs both canSyncOnly and isSynchronized.
     */
    public static boolean isOffline(ZCYXFolder mParentFolder) {
        boolean ret = false;
        if(mParentFolder.SyncStatus != 0){
            if(mParentFolder.isTransFromRootFolder){
                //其为rootfolder转换而来,表示是同步空间
                ret = mParentFolder.isSynchronized;
            }else if(mParentFolder.canSyncOnly && mParentFolder.isSynchronized){
                ret = true;
            }
        }

        return ret;
    }

    /**
     * For a RootFolder only SyncStatus is read, not isSynchronized, which is unlike checkOffline.
     * Any other value is treated as a ZCYXFile.
     */
    public static boolean isOffline(Object data) {
        boolean ret = false;
        if (data instanceof RootFolder) {
            //该状态表示文件夹置为同步或待同步的状态
            int syncStatus = ((RootFolder) data).SyncStatus;
            ret = syncStatus == 0
                    | syncStatus == 8 | syncStatus == 1
                    | syncStatus == 2;
        } else {//文件
            if (((ZCYXFile) data).canSyncOnly //文件所在的同步空间被置为待同步（同步中：该状态表示文件已加入离线任务）
                    || ((ZCYXFile) data).isSynchronized //文件已经同步（该状态表示文件已从离线任务完成）
                    ) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 判断当前文件夹是否能在适配器上显示"离线"标识
     */
    public static boolean canAdapterShowOffline(ZCYXFolder mParentFolder) {
        // Either flag is enough to show the badge.
        return mParentFolder.isOffline | mParentFolder.canSyncOnly;
    }

    /**
     * 该状态表示父文件夹同步失败
     */
    public static boolean isParentSyncFailed(ZCYXFolder mParentFolder) {
        return mParentFolder.SyncStatus == 2;
    }

    /**
     * The builder is chosen by the first path fragment found in the url. The url must be non-null.
     */
    public static final Object getUrlModelItem(String url) {
        UrlModelBuilder builder = null;
        if (url.contains("/api/rootfolder")) {
            builder = new UrlModelBuilder.RootFolderUrlBuilder();
        } else if (url.contains("/api/folder/")) {
            builder = new UrlModelBuilder.ZCYXFodlerUrlBuilder();
        } else if (url.contains("/api/file/")) {
            builder = new UrlModelBuilder.ZCYXFileUrlBuilder();
        }
        return builder.build(url);
    }

    /**
     * 判断改实体是否为被删除类型（已删除/已彻底删除）
     */
    public static final boolean isDelType(Object obj) {
        boolean ret = false;
        if (obj instanceof ZCYXFile) {
            ZCYXFile file = (ZCYXFile) obj;
            if (file.Status == 3
                    || file.Status == 4) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Finds the adapter's own stored element that equals item, using indexOf and equals, and
     * returns that instance. Returns null when the adapter, its data or item is null, or when
     * nothing matches.
     */
    public final static <T> T getItemFromAdapterByItem(XBaseAdapter<T> adapter, T item) {
        T ret = null;
        if (null != adapter && null != adapter.getDatas() && null != item) {
            int index = adapter.getDatas().indexOf(item);
            if (index > -1) {
                ret = adapter.getItem(index);
            }
        }
        return ret;
    }

    /**
     * The toast appears only when notifyTip is set and editing is denied. A null folder returns
     * false without a toast.
     */
    public final static boolean canFolderEdit(ZCYXFile folder, boolean notifyTip) {
        boolean ret = false;
        if (null != folder) {
            if (notifyTip) {
                if (!folder.canEdit()) {
                    ToastUtil.toast("无权操作此文件夹");
                }
            }
            ret = folder.canEdit();
        }
        return ret;
    }

    /**
     * The parent folder's permission takes precedence over obj. A RootFolder is converted so it
     * goes through the same toast path, while a plain file is checked without a toast. Other types
     * give false.
     */
    public final static boolean canEdit(Object obj, ZCYXFolder parentFolder, boolean notifyTip) {
        boolean ret = false;
        if (null != parentFolder) {
            ret = canFolderEdit(parentFolder, notifyTip);
        } else {
            if (obj instanceof RootFolder) {
                ZCYXFolder folder = ((RootFolder) obj).trans2ZCYXFolder();
                ret = canFolderEdit(folder, notifyTip);
            } else if (obj instanceof ZCYXFile) {
                ret = ((ZCYXFile) obj).canEdit();
            }
        }
        return ret;
    }

    /**
     * Checks Permission 3 on the parent if one is given, otherwise on the RootFolder itself,
     * otherwise on the file's own mParentFolder. A file without a parent, or any other type, gives
     * false.
     */
    public final static boolean isUploader(Object obj, ZCYXFolder parentFolder) {
        boolean ret = false;
        if (null != parentFolder) {
            if (parentFolder.Permission == 3)
                ret = true;
            else
                ret = false;
        } else {
            if (obj instanceof RootFolder) {
                if (((RootFolder) obj).Permission == 3) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else if (obj instanceof ZCYXFile) {
                ZCYXFolder folder = ((ZCYXFile) obj).mParentFolder;
                if (null != folder) {
                    if (folder.Permission == 3) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    public final static boolean canOfflineActionValiable() {
        // Wi-Fi is required only when policy limits offline work to Wi-Fi; otherwise this returns
        // true whatever the network.
        return PolicyManager.getInstance().canOfflineOnlyWifi() ?
                NetChecker.getInstance().isWifiAvailable(AppContext.getInstance()) : true;
    }

    /**
     * 判断本地文件是否缺失（不完整）
     *
     * @return true：缺失；false：未缺失
     */
    public final static boolean isFileBrokened(ZCYXFile file) {
        // Encrypted files only need at least the server length, while plain files must match it
        // exactly. For example, with a server length of 1000 and a local length of 1200, a plain
        // file is broken but an encrypted one is not.
        long serverLength = file.Length;
        long localLength = FileUtil.getFileLength(file.getPath());
        boolean isBrokened = false;
        if (VirtualFilePathUtil.isFileEncryped(file)) {//加密文件，检查本地大小是不是大于等于服务器返回的大小
            isBrokened = localLength < serverLength;
        } else {
            isBrokened = localLength != serverLength;
        }
        return isBrokened;
    }

    /**
     * Returns true when the offline action must be blocked. The setting, then any network, then
     * the Wi-Fi policy are checked in that order, and only the first failure is toasted.
     */
    public static final boolean checkOfflineRestriction(Context context){
        boolean ret = true;
        if(!SpUtil.isOfflineAllowed()){
            ToastUtil.toast("离线同步权限已关闭，请到设置页打开此项");
        }else if(!NetChecker.getInstance().isNetworkAvailable(context)){
            ToastUtil.toast("网络不可用，请检查网络后重试");
        }else if(!canOfflineActionValiable()){
            ToastUtil.toast("当前设置只能在Wi-Fi连接下同步");
        }else{
            ret = false;
        }
        return ret;
    }

    /**
     * The ID source depends on the type: Id for a RootFolder, LatestVersionId rather than FileId
     * for a file, and FolderId for a folder. Any other value must be a ZCYXFolder.
     */
    public static final int getId(Object obj){
        int ret = 0;
        if(obj instanceof RootFolder){
            ret = ((RootFolder)obj).Id;
        }else if(ZCYXUtil.isFile(obj)){//true 文件实体
            ret = ((ZCYXFile)obj).LatestVersionId;
        }else{
            ret = ((ZCYXFolder)obj).FolderId;
        }
        return ret;
    }

    public static void  delViewFileCache(){
        // Deletes the contents of a fixed subdirectory of the internal cache.
        FileUtil.delFiles(new File(FileUtil.getInteralCacheDir("110932546")));
    }

    /**
     * Gives the same codes as getShareTypeByRootFolder, but a null root returns 0 instead of being
     * dereferenced.
     */
    public static int getShareType(RootFolder root){
        int shareType = 0;
        if(root != null){
            boolean isFolderOwner =  root.Owner != null && UserInfoManager.isSelf(root.Owner.UserId);
            if(root.Shared) {//共享文件夹
                if (isFolderOwner) {//共享出去的
                    shareType = 2;
                } else {//共享给我的
                    shareType = 1;
                }
            }
        }
        return shareType;
    }

    /**
     * A RootFolder reuses its embedded Space if it has one, otherwise a Space is built from its id
     * and name. A file always gets a new Space. Any other object gets null unless isLocalFolder
     * substitutes the personal space.
     */
    public static Space getSpaceInfo(Object obj,boolean isLocalFolder){
        Space ret = null;
        if(obj instanceof RootFolder){
           RootFolder folder = (RootFolder)obj;
            if(folder.Space == null){
                ret = new Space(folder.Spaceid,folder.SpaceName);
            }else{
                ret = folder.Space;
            }
        }else if(obj instanceof  ZCYXFile){
            ZCYXFile file = (ZCYXFile)obj;
            ret = new Space(file.Spaceid,file.SpaceName);
        }
        if(isLocalFolder && ret == null){
            ret = Space.getPersonalSpaceInstance();
        }
        return ret;
    }

    public static boolean isNullSpace(Space space){
        // A SpaceId of -1 is treated the same as no space.
        return space == null || space.SpaceId == -1;
    }

    public static boolean canUpdateLocal(ZCYXFolder folder,ZCYXFile file){
        if(folder == null && file == null){
            return false;
        }
        // When both arguments are given, the folder's permission decides.
        return folder != null ? folder.canEdit() : file.canEdit();
    }

    private static List<String> getPreViewSubfix(){
        // Built on the first call and reused after that.
        if(mPreViewSubfix == null){
            mPreViewSubfix = new ArrayList<String>();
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
            // Concatenation turns a null suffix into a string, and it matches only when it equals
            // an entry exactly, such as ".pdf".
            String fileSubfix = "" + FileUtil.getSubfix(file.Filename) ;
            ret = getPreViewSubfix().contains(fileSubfix);
        }
        return ret;
    }

    /**
     * Maps 1, 2 and 3 to the viewer, editor and uploader labels. Any other value gives an empty
     * string.
     */
    public static String getPermissionNameByValue(int value){
        String ret = "";
        switch (value){
            case 1:
                ret = "查看者";
                break;
            case 2:
                ret = "编辑者";
                break;
            case 3:
                ret = "上传者";
                break;
        }
        return ret;
    }

}
