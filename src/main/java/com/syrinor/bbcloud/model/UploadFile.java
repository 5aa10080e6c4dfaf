/*
 * Tracks one local file queued for upload. Columns persisted by ORMLite in tb_upfile keep its
 * path, name, target folders, space, status, size and chunk size, while speed, progress and the
 * ZCYXFile link live only in memory. Instances come from the path-based constructor or from
 * convertFromZCYXFile, and toZCYXFile builds a ZCYXFile that points back through uploadItem, so
 * file lists can show upload state. updateStatu clears progress whenever the status really
 * changes, and reset2WaitingStatus returns the item to status 0 with zero progress and speed.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_upfile")
public class UploadFile implements Serializable{

    @DatabaseField
    public String filePath;
    @DatabaseField
    public String fileName;
    @DatabaseField
    public int rootFolderId;
    @DatabaseField
    public int folderId;

    @DatabaseField(generatedId = true)
    public int _id;
    /**
     * 文件上传状态
     */
    @DatabaseField
    public int statu = 0;
    /**
     * 创建时间
     */
    @DatabaseField
    public Date createTime = new Date();
    /**
     * 文件空间id
     */
    @DatabaseField
    public int Spaceid;
    /**
     * 文件字节长度
     */
    @DatabaseField
    public long fileSize = 0;
    /**
     * 每块的字节长度
     */
    @DatabaseField
    public long chunckSize = 0;
    /**
     * speed and progress are not database fields, so they start at zero again after an item is
     * reloaded from the table.
     */
    public long speed = 0;
    public int progress = 0;
    /**
     * 视图联动 矛盾标志
     */
    public boolean mConsiderReloadPatrneFolderId = false;
    /**
     * 标志是否是快速上传标志
     */
    public boolean isQuickUpload = false;
    public boolean hasRetry = false;// 是否重发了上传请求
    /**
     * mZCYXFileId and mZCYXFile are filled only by convertFromZCYXFile and are not persisted.
     */
    public int mZCYXFileId = 0;
    /**
     * 对应的文件
     */
    public ZCYXFile mZCYXFile;
    public String storageServer;
    public boolean isMarkAsDelete;

    public UploadFile() {

    }

    /**
     * Derives the name when it is missing: an empty name becomes the text after the last '/' in
     * the path, and a name without any dot gets FileUtil.getSubfix of the path appended.
     * File.length gives 0 for a path that does not exist, so fileSize is then 0.
     */
    public UploadFile(String mFilePath, int mRootFolderId, int mFolderId, String mFileName, int SpaceId) {
        filePath = mFilePath;
        fileName = mFileName;
        if (TextUtils.isEmpty(fileName)) {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        } else if (fileName.indexOf(".") == -1) {// no extension: take it from the file path
            fileName = fileName + FileUtil.getSubfix(filePath);
        }
        rootFolderId = mRootFolderId;
        folderId = mFolderId;
        Spaceid = SpaceId;
        File file = new File(mFilePath);
        if (file != null) {
            fileSize = file.length();
        }
    }

    /**
     * Progress drops to 0 only on an actual change, so setting the same status again keeps the
     * current progress.
     */
    public void updateStatu(int statu) {
        if (this.statu != statu) {
            updateProgress(0);
        }
        this.statu = statu;
    }

    public void updateProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Status 0 is the waiting state; it is also the field's default and the value
     * reset2WaitingStatus sets.
     */
    public boolean isWaiting() {
        return statu == 0;
    }

    /**
     * Status 2 is treated as in progress.
     */
    public boolean isIng() {
        return statu == 2;
    }

    public String getDisplayName() {
        return "";
    }

    /**
     * Appends the path's suffix when fileName does not already end with it, and stores the result
     * back in the field. The + "" turns a null suffix or name into the text "null" instead of
     * throwing.
     */
    public String getFileName() {
        String subffix = FileUtil.getSubfix(filePath) + "";
        fileName = fileName + "";
        if (!fileName.endsWith(subffix)) {
            fileName = fileName + subffix;
        }
        return fileName;
    }

    /**
     * 停止上传，并重置所有状态
     */
    public void reset2WaitingStatus() {
        statu = 0;
        progress = 0;
        speed = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when the generated _id and the file path both match; a null path on
        // this side is compared as the text "null".
        UploadFile another = (UploadFile) o;
        return _id == another._id && (filePath + "").equals(another.filePath);
    }

    /**
     * Returns a new ZCYXFile with only TreeId set from rootFolderId. Unlike toZCYXFile it fills no
     * other field and sets no back link.
     */
    public ZCYXFile getZCYXFile() {
        ZCYXFile file = new ZCYXFile();
        file.TreeId = rootFolderId;
        return file;
    }

    /**
     * Uses decrpedPath when the file is marked isDecrpedFile, otherwise its offline path from
     * getPath. The name is passed without its suffix, so a name left with no dot gets the chosen
     * path's suffix back from the constructor. The reload flag is kept only when the file's parent
     * is its root folder.
     */
    public static UploadFile convertFromZCYXFile(ZCYXFile file, boolean considerReloadPatrneFolderId) {
        String path = null;
        if (file.isDecrpedFile) {
            path = file.decrpedPath;
        } else {
            path = file.getPath();
        }
        UploadFile uploadFile = new UploadFile(path, file.TreeId, file.parentFolderId,
                FileUtil.getFileNameWithOutSubfix(file.Filename), file.Spaceid);
        uploadFile.mZCYXFileId = file.FileId;
        uploadFile.mZCYXFile = file;
        uploadFile.mConsiderReloadPatrneFolderId = considerReloadPatrneFolderId && file.isParentRootFolder;
        return uploadFile;
    }

    /**
     * The new ZCYXFile gets the folder ids, name, size and this item's status as SyncStatus. Its
     * uploadItem back link makes ZCYXFile.equals and getProgress use this item's data.
     */
    public ZCYXFile toZCYXFile() {
        ZCYXFile file = new ZCYXFile();
        file.parentFolderId = folderId;
        file.TreeId = rootFolderId;
        file.Filename = fileName;
        file.Length = fileSize;
        file.SyncStatus = statu;
        file.uploadItem = this;
        return file;
    }
}
