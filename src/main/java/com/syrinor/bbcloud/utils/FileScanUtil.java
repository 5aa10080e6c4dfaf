/*
 * Compares database file records with the files on local storage: it detects local edits and
 * deletions, reads local timestamps and sizes, and after an upload refreshes a record from server
 * info. The refresh path checks hasLocalFileChanged, copies the net info into the record, renames
 * its version directory to the latest version ID and saves the record.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.io.File;

public class FileScanUtil {

	public static ZCYXDIff checkFileIsUpdate(ZCYXFolder parent, ZCYXFile dbFile) {
		return checkFileIsUpdate(parent, dbFile, true);
	}

	/**
	 * 判断是否是更新或者删除
	 *
	 * @param parent           文件父目录
	 * @param dbFile           数据库存入的文件信息
	 * @param checkSyncStatus 是否只处理已同步的文件
	 * @return 无变化返回null。如果已经删除了，则返回删除类型的差异。如果更新了，则返回更新类型的差异
	 */
	public static ZCYXDIff checkFileIsUpdate(ZCYXFolder parent, ZCYXFile dbFile, boolean checkSyncStatus) {
		ZCYXDIff ret = null;
		// When checkSyncStatus is true, only records with SyncStatus 1 are examined; otherwise any
		// non-null record is.
		boolean canMod = checkSyncStatus ? (dbFile != null && dbFile.SyncStatus == 1) : true;
		if (dbFile == null || !canMod) {
			return ret;
		}

		File file = new File(dbFile.getPath());
		if (file != null && file.exists()) {
			// A file newer than the recorded localFileTime yields a diff of type 16 only if
			// ZCYXLibUtil.canUpdateLocal also agrees; otherwise the result is null.
			if (file.lastModified() > dbFile.localFileTime) {
                if(ZCYXLibUtil.canUpdateLocal(parent, dbFile)){
                    ret = new ZCYXDIff(16,dbFile);
                }
            }
		}else if(file==null||!file.exists()){
            // A missing local file yields a diff of type 32 regardless of timestamps.
            ret = new ZCYXDIff(32,dbFile);
        }
		return ret;
	}

    public static long getFileSaveTime(ZCYXFile file) {
		long ret = 0l;
		if (file == null) {
			ret = 0;
			return ret;
		}
		File localFile = new File(file.getPath());
		if (localFile == null || !localFile.exists()) {
			ret = 0;
		} else {
			ret = localFile.lastModified();
		}
		return ret;
	}

	public static long getLocalFileLength(ZCYXFile file) {
		long ret = 0l;
		if (file == null) {
			ret = 0;
			return ret;
		}
		File localFile = new File(file.getPath());
		if (localFile == null || !localFile.exists()) {
			ret = 0;
		} else {
			ret = localFile.length();
		}
		return ret;
	}

	/**
	 * 更具本地文件是否变化来判断
	 * @param file 本地文件信息
	 * @return 本地文件信息有变化，则返回true。否则返回false
	 */
	public static boolean hasLocalFileChanged(ZCYXFile file) {
		long fileSaveTime = getFileSaveTime(file);
		// The file's time must exceed the record and the recorded time must be positive, so
		// records never stamped (0) and missing files never count as changed; file must not be
		// null.
		boolean hasLocalChange = (fileSaveTime > file.localFileTime && file.localFileTime > 0);
		return hasLocalChange;
	}
	
	/**
     * 更新文件所在版本文件夹的名称，使用 LatestVersionId 作为名称。
     */
    public static void updateFolderVersionName(ZCYXFile file){
        String path = VirtualFilePathUtil.getZCYXVersionDirByPath(file);
        if(!TextUtils.isEmpty(path)){
            File fileDirectory = new File(path);
            if(fileDirectory!=null
                    && fileDirectory.exists()
                    && fileDirectory.isDirectory()){
                String newPath= path;
                // Stripping one trailing slash lets the next lastIndexOf find the parent, so
                // "/a/b/7/" and "/a/b/7" both become "/a/b/9" for version 9.
                if(path.endsWith("/")){
                    newPath = path.substring(0,path.lastIndexOf("/"));
                }
                newPath = path.substring(0,newPath.lastIndexOf("/"));
                newPath+=newPath.endsWith("/")?file.LatestVersionId+"":"/"+file.LatestVersionId;
                File newDirectory = new File(newPath);
                boolean ret = fileDirectory.renameTo(newDirectory);
                // The record's path is repointed, keeping the file name, only when the rename
                // succeeds.
                if(ret){
                    String filePath = file.getPath();
                    File localFile = new File(filePath);
                    if(localFile!=null){
                        file.path = newPath+"/"+localFile.getName();
                    }
                }
            }
        }
    }

	/**
	 * 上传完成后，若网络版本更新且本地文件未改动，则用网络信息刷新本地文件信息并保存
	 * @return 未刷新，则返回false。否则返回true
	 */
	public static boolean refreshLocalVersionByUploaded(ZCYXFile local, ZCYXFile netFile){
		boolean ret = false;
		if(netFile.LatestVersionId> local.LatestVersionId 
				&& !FileScanUtil.hasLocalFileChanged(local)){
			//没有变化，则可以进行更新
			local.updateNetInfo2Local(netFile);
			local.hasUpload2Refresh = false;
			// The rename runs after updateNetInfo2Local, so it uses the LatestVersionId the record
			// holds at that point, and the DAO update that follows stores any new path.
			FileScanUtil.updateFolderVersionName(local);
			DaoFactory.getFileDao().update(local);
			ret = true;
		}
		return ret;
	}
}
