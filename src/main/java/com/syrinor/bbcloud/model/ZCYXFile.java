/*
 * Represents one cloud file both as a server record and as a local offline copy. ORMLite persists
 * the annotated fields in tb_file, while the upload link, edit rights, security level, version and
 * parent folder live only in memory. copy, updateLocalInfo2Net and updateNetInfo2Local merge
 * server data and local sync state between two instances, and each acts only when the FileIds
 * match. Offline and decryption paths are derived lazily through VirtualFilePathUtil and cached in
 * fields. The class also builds an OfflineFile view of itself, parses a positional string array
 * and reports transfer progress.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;
import com.syrinor.bbcloud.utils.ZCYXLibUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_file")
public class ZCYXFile extends UTCTimeModel implements Serializable,OfflineTransImpl,SearchFieldGetter,Cloneable{
    @DatabaseField
    public int FileId;                  //文件ID
    @DatabaseField
    public String Filename;             //文件名
    /**
     * Defaults to Integer.MAX_VALUE until a real size is copied in or parsed, so getProgress stays
     * near 0 for a file whose size has not been set.
     */
    @DatabaseField
    public long Length = 2147483647;          //文件大小
    @DatabaseField
    public int LatestVersionId;         //文件版本号
    @DatabaseField
    public String Hash;                 //文件Hash值
    @DatabaseField
    public String LastWriteTimeUtc;     //最后写入时间
    @DatabaseField
    public String SpaceName;
    @DatabaseField
    public int Spaceid;
    @DatabaseField
    public int parentFolderId = 0;      //父级目录ID
    @DatabaseField
    public String path;
    @DatabaseField
    public String parentPath;
    @DatabaseField
    public boolean isParentRootFolder = false;
    public FileVersion version;

    @DatabaseField
    public int Status;
    @DatabaseField
    public String ThumbnailUrl;
    public String Remark;

    @DatabaseField
    public int TreeId;                  //存在云相应页面ID

    // ///////////////////////////特殊处理///////////////////////////////
    /**
     * 是否能够编辑和删除
     */
    public boolean canEdit = false;
    /**
     * 是否保存在本地
     */
    @DatabaseField
    public boolean isSynchronized = false;
    /**
     * Starts at -1. copy and updateLocalInfo2Net take another file's value only when it is above
     * -1, and updateSyncStatu treats 1 as synchronized.
     */
    @DatabaseField
    public int SyncStatus = -1;
    @DatabaseField
    public boolean canSyncOnly = false;
    @DatabaseField
    public boolean hasChange = false;
    @DatabaseField
    public long lastCheckTime;
    @DatabaseField
    public long localFileTime;
    @DatabaseField
    public long serverTime;
    /**
     * Amount transferred, in the same unit as Length; getProgress turns it into a percentage when
     * no upload item is attached.
     */
    @DatabaseField
    public long dataTransported= 0;
    /**
     * 用于check文件是否直接打开
     */
    public boolean withOpen = false;
    /**
     * Set by UploadFile.toZCYXFile; when present, equals and getProgress use the upload item
     * instead of this file's own fields.
     */
    public UploadFile uploadItem;
    /**
     * broken when sync from local to server(refresh).
     */
    public boolean isBroken = false;
    public boolean isSyncedBefore = false;
    public int netLocalDiff = 0;
    @DatabaseField
    public boolean hasUpload2Refresh;
    @DatabaseField
    public boolean IsLink;
    @DatabaseField
    public boolean IsConverted;
    public FileSecurityLevel FileSecurityLevel;
    /**
     * 真实存在的加密文件
     */
    public boolean isDecrpedFile;
    public String decrpedPath;
    /**
     * Cache for getDecrypPath, filled on the first call while empty.
     */
    private String decrypPath;
    @DatabaseField(generatedId = true)
    public int _id;
    /**
     * canEdit falls back to this folder's edit rights when the file's own canEdit flag is false.
     */
    public ZCYXFolder mParentFolder;

    /**
     * Parses LastWriteTimeUtc once and caches the result in dateConverted. An empty string leaves
     * the result null, and while it is null a later call tries again.
     */
    public Date getDate() {
        if (dateConverted == null) {
            if (!TextUtils.isEmpty(LastWriteTimeUtc)) {
                dateConverted = Utils.UTC2Date(LastWriteTimeUtc);
            }
        }
        return dateConverted;
    }

    public String getPath() {
        return getPath(true);
    }

    /**
     * With useCache, a stored path is reused unless it ends with the text "null", in which case it
     * is rebuilt. An empty path, or useCache set to false, always rebuilds it from
     * VirtualFilePathUtil.getOfflinePath and stores the result in path.
     */
    public String getPath(boolean useCache) {
        if (useCache && !TextUtils.isEmpty(path)) {
            if (path.endsWith("null")) {
                path = VirtualFilePathUtil.getOfflinePath(this);
            }
        } else {
            path = VirtualFilePathUtil.getOfflinePath(this);
        }
        return path;
    }

    public String getDecrypPath() {
        if (TextUtils.isEmpty(decrypPath)) {
            decrypPath = VirtualFilePathUtil.getTempDecrypPath(this);
        }
        return decrypPath;
    }

    /**
     * update file once downloaded the file.
     */
    public void updateOffline(boolean isOffline) {
        // Only a true argument changes state, setting SyncStatus to 1 and isSynchronized to true;
        // false leaves both untouched, unlike updateSyncStatu.
        if (isOffline) {
            isSynchronized = true;
            SyncStatus = 1;
        }
    }

    /**
     * Keeps isSynchronized in step with SyncStatus: 1 sets it true and any other value sets it
     * false.
     */
    public void updateSyncStatu(int statu) {
        SyncStatus = statu;
        if (SyncStatus == 1) {
            isSynchronized = true;
        } else {
            isSynchronized = false;
        }
    }

    /**
     * 新数据覆盖旧数据
     *
     * @param fromAnother
     */
    public void copy(ZCYXFile fromAnother) {
        // TreeId, Status, name, length, write time and the net fields are overwritten outright.
        // Hash and path are taken only when non-empty, LatestVersionId and parentFolderId only
        // when above 0, and SyncStatus only when above -1, while the three boolean flags can only
        // change from false to true. For example, a fresh server object with an empty path and
        // SyncStatus -1 keeps this file's local path and sync status.
        if (this.FileId == fromAnother.FileId) {
            this.TreeId = fromAnother.TreeId;
            this.Status = fromAnother.Status;
            this.Filename = fromAnother.Filename;
            this.Length = fromAnother.Length;
            this.Hash = TextUtils.isEmpty(fromAnother.Hash) ? this.Hash : fromAnother.Hash;
            this.LastWriteTimeUtc = fromAnother.LastWriteTimeUtc;
            this.LatestVersionId = fromAnother.LatestVersionId > 0 ?
                    fromAnother.LatestVersionId : this.LatestVersionId;
            this.parentFolderId = fromAnother.parentFolderId > 0 ? fromAnother.parentFolderId : this.parentFolderId;
            this.path = TextUtils.isEmpty(fromAnother.path) ? this.path : fromAnother.path;
            this.SyncStatus = fromAnother.SyncStatus > -1 ? fromAnother.SyncStatus : this.SyncStatus;
            this.isSynchronized = fromAnother.isSynchronized ?
                    fromAnother.isSynchronized : this.isSynchronized;
            this.canSyncOnly = fromAnother.canSyncOnly ? fromAnother.canSyncOnly : this.canSyncOnly;
            this.withOpen = fromAnother.withOpen ? fromAnother.withOpen : this.withOpen;
            //update net items
            this.ThumbnailUrl = fromAnother.ThumbnailUrl;
            this.Spaceid = fromAnother.Spaceid;
            this.SpaceName = fromAnother.SpaceName;
            this.canEdit = fromAnother.canEdit;
            this.IsLink = fromAnother.IsLink;
            this.IsConverted = fromAnother.IsConverted;
            this.FileSecurityLevel = fromAnother.FileSecurityLevel;
        }

    }

    /**
     * copy the local sync info of another file with the same FileId
     */
    public void updateLocalInfo2Net(ZCYXFile fromAnother) {
        // path, SyncStatus and the two flags follow copy's keep-unless-set rules, but hasChange,
        // hasUpload2Refresh, LatestVersionId, localFileTime and the space fields are overwritten
        // as they stand.
        if (this.FileId == fromAnother.FileId) {
            this.path = TextUtils.isEmpty(fromAnother.path) ? this.path : fromAnother.path;
            this.SyncStatus = fromAnother.SyncStatus > -1 ? fromAnother.SyncStatus : this.SyncStatus;
            this.isSynchronized = fromAnother.isSynchronized ?
                    fromAnother.isSynchronized : this.isSynchronized;
            this.canSyncOnly = fromAnother.canSyncOnly ? fromAnother.canSyncOnly : this.canSyncOnly;
            this.hasChange = fromAnother.hasChange;
            this.hasUpload2Refresh = fromAnother.hasUpload2Refresh;
            this.LatestVersionId = fromAnother.LatestVersionId;
            this.localFileTime = fromAnother.localFileTime;
            this.Spaceid = fromAnother.Spaceid;
            this.SpaceName = fromAnother.SpaceName;
        }
    }

    /**
     * copy the server info of another file with the same FileId
     */
    public void updateNetInfo2Local(ZCYXFile fromAnother) {
        // localFileTime is set from the other file's serverTime, so after this call both time
        // fields hold the same value.
        if (this.FileId == fromAnother.FileId) {
            this.LatestVersionId = fromAnother.LatestVersionId;
            this.LastWriteTimeUtc = fromAnother.LastWriteTimeUtc;
            this.Length = fromAnother.Length;
            this.ThumbnailUrl = fromAnother.ThumbnailUrl;
            this.serverTime = fromAnother.serverTime;
            this.localFileTime = fromAnother.serverTime;
            this.Status = fromAnother.Status;
            this.Spaceid = fromAnother.Spaceid;
            this.SpaceName = fromAnother.SpaceName;
            this.canEdit = fromAnother.canEdit;
            this.IsLink = fromAnother.IsLink;
            this.IsConverted = fromAnother.IsConverted;
        }
    }

    /**
     * Object.clone gives a shallow copy, so uploadItem, version, mParentFolder and
     * FileSecurityLevel are shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Upload items decide first: if both sides carry one, equality means the same target
        // folder and the same local path, and if only one side does they differ. Otherwise a
        // non-folder ZCYXFile matches when TreeId is the same and either LatestVersionId or FileId
        // is also the same, or when both share the same positive _id. A SearchResult is asked to
        // compare itself with this file, and any other object, null included, is unequal.
        boolean ret = true;
        //upload file equals
        if (o instanceof ZCYXFile) {
            ZCYXFile compare = (ZCYXFile) o;
            if (uploadItem != null && compare.uploadItem != null) {
                ret &= uploadItem.folderId == compare.uploadItem.folderId
                        && uploadItem.filePath.equals(compare.uploadItem.filePath);
                return ret;
            }
            if ((uploadItem != null && compare.uploadItem == null)
                    || (uploadItem == null && compare.uploadItem != null)) {
                return false;
            }

        }
        if (o instanceof ZCYXFile && !(o instanceof ZCYXFolder)) {
            ZCYXFile diff = (ZCYXFile) o;
            ret &= (TreeId == diff.TreeId && LatestVersionId == diff.LatestVersionId)
                    || (TreeId == diff.TreeId && FileId == diff.FileId)
                    || (_id == diff._id && _id > 0);
        } else if (o instanceof SearchResult) {
            ret &= o.equals(this);
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public OfflineFile getOffline() {
        // Builds the OfflineFile with fixed values type 3 and Status 1. When no date has been
        // converted yet, serverTime in milliseconds is wrapped in a java.sql.Date instead, and
        // from keeps a reference back to this file.
        OfflineFile offlineFile = new OfflineFile();
        offlineFile.name = Filename;
        offlineFile.dateConverted = dateConverted != null ? dateConverted :
                new java.sql.Date(serverTime);
        offlineFile.fileId = FileId;
        offlineFile.folderId = TreeId;
        offlineFile.id = _id;
        offlineFile.Length = Length;
        offlineFile.localTime = serverTime;
        offlineFile.parentFolderId = parentFolderId;
        offlineFile.path = path;
        offlineFile.Status = 1;
        offlineFile.type = 3;
        offlineFile.SyncStatus = SyncStatus;
        offlineFile.isSynchronized = isSynchronized;
        offlineFile.isParentRootFolder = isParentRootFolder;
        offlineFile.LatestVersionId = LatestVersionId;
        offlineFile.from = this;

        offlineFile.ThumbnailUrl = this.ThumbnailUrl;
        return offlineFile;
    }

    /**
     * 1.path,2.fileName:Include subfix,3.hash,4.LwtImeUtc,
     * 5.parentPath:folder,6.length,7.serverTime,8.SyncStatus,9.TreeId,
     * 10._id,11.canSyncOnly,12.true or false isParentFolder,13.isSynchronized,
     * 14:file status,15:parentFolderId,16:LatestVersionId,17:FileId,
     * 18:ThumbURL,19:lastCheckTime
     *
     * @param arry
     */
    public void parseFromStringArray(String[] arry) {
        // Reads the array strictly by position, so the order must match the list above, followed
        // by one ignored column and then hasChange, Spaceid, SpaceName, IsLink and IsConverted, 25
        // entries in all. Empty numeric entries become 0, but _id and Spaceid are parsed without
        // that check and must hold numbers, and a flag is true only for the exact text "1".
        int index = 0;
        this.path = arry[index++];
        this.Filename = arry[index++];
        this.Hash = arry[index++];
        this.LastWriteTimeUtc = arry[index++];
        this.parentPath = arry[index++];
        // Each numeric read advances index inside the emptiness test, so index - 1 refers back to
        // the element that was just tested.
        this.Length = TextUtils.isEmpty(arry[index++]) ? 0 : Long.parseLong(arry[index - 1]);
        this.serverTime = TextUtils.isEmpty(arry[index++]) ? 0 : Long.parseLong(arry[index - 1]);
        this.SyncStatus = TextUtils.isEmpty(arry[index++]) ? 0 : Integer.parseInt(arry[index - 1]);
        this.TreeId = TextUtils.isEmpty(arry[index++]) ? 0 : Integer.parseInt(arry[index - 1]);
        this._id = Integer.parseInt(arry[index++]);
        this.canSyncOnly = "1".equals(arry[index++]);
        this.isParentRootFolder = "1".equals(arry[index++]);
        this.isSynchronized = "1".equals(arry[index++]);
        this.Status = TextUtils.isEmpty(arry[index++]) ? 0 : Integer.parseInt(arry[index - 1]);
        this.parentFolderId = TextUtils.isEmpty(arry[index++]) ? 0 : Integer.parseInt(arry[index - 1]);
        this.LatestVersionId = TextUtils.isEmpty(arry[index++]) ? 0 : Integer.parseInt(arry[index - 1]);
        this.FileId = TextUtils.isEmpty(arry[index++]) ? 0 : Integer.parseInt(arry[index - 1]);
        this.ThumbnailUrl = arry[index++] + "";
        this.lastCheckTime = TextUtils.isEmpty(arry[index++]) ? 0 : Long.parseLong(arry[index - 1]);
        index++;// this column is ignored
        this.hasChange = "1".equals(arry[index++]);
        this.Spaceid = Integer.parseInt(arry[index++] + "");
        this.SpaceName = arry[index++] + "";
        this.IsLink = "1".equals(arry[index++]);
        this.IsConverted = "1".equals(arry[index++]);
    }

    @Override
    public void perfomConvert() {
        // Also refreshes serverTime as milliseconds since the epoch from the parsed date; when
        // parsing yields null, serverTime keeps its old value.
        dateConverted = Utils.UTC2Date(LastWriteTimeUtc);
        if (dateConverted != null) {
            serverTime = dateConverted.getTime();
        }
    }

    /**
     * stores the local file's modification time
     */
    public void updateFileTimeWhenSync2Server() {
        // Reads the modification time of the file at getPath and saves the whole record through
        // the file DAO, including any path getPath just rebuilt. Nothing is saved when the file
        // does not exist.
        File file = new File(getPath());
        if (file != null && file.exists()) {
            localFileTime = file.lastModified();
            DaoFactory.getFileDao().update(this);
        }
    }

    public int getProgress() {
        // An attached upload item reports its own progress. Otherwise the result is
        // dataTransported * 100 / Length computed in long, so 512 of 2048 gives 25, and a zero
        // Length gives 0.
        return uploadItem != null ? uploadItem.progress :
                ((int) (Length == 0 ? 0 : dataTransported * 100 / Length));
    }

    public boolean canEdit() {
        // True when the file itself is editable, or when ZCYXLibUtil.canFolderEdit, called with
        // false as its second argument, allows editing in mParentFolder.
        return canEdit || ZCYXLibUtil.canFolderEdit(mParentFolder, false);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public boolean canPreviewVod() {
        // Returns true only when both IsLink and IsConverted are set.
        return IsLink && IsConverted;
    }

    @Override
    public String getSearchField() {
        // Search matching uses the file name, with a null name becoming the text "null".
        return Filename + "";
    }

    /**
     * Security level attached to a file; copy passes the same instance along rather than
     * duplicating it.
     */
    public static class FileSecurityLevel implements Serializable {
        public int Id;
        public int Importance;
        public String Name;
        public boolean IsDefault;
    }
}
