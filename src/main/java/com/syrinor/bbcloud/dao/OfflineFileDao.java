/*
 * Builds the offline list shown for one folder level from the three record daos obtained through
 * DaoFactory. For the root (parentFolderId 0), synced root folders come first, then folders, then
 * files; below the root, the child folders come first and the files follow. Each record is
 * converted with its getOffline method, and every source list is cleared after copying. A null
 * source list is skipped, so a failed query just leaves that group out.
 */
package com.syrinor.bbcloud.dao;

import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.util.ArrayList;
import java.util.List;

public class OfflineFileDao {

    /**获取所有不删除的
     * @param parentFolderId 传0，代表获取根目录。如果为非0，只是获取该文件夹下面的文件
     * @return
     */
    public List<OfflineFile> getOfflineByParentFolderId(int parentFolderId){
        List<OfflineFile> files = new ArrayList<>();
        if(parentFolderId==0){
            // Root folders apply only at the top level; the folder and file daos handle
            // parentFolderId 0 themselves by listing everything with canSyncOnly set.
            addRootFolders(files,DaoFactory.getRootFolderDao().getAllSync());
        }
        addFolders(files,DaoFactory.getFolderDao().getAllSyncByParentId(parentFolderId));
        addFiles(files,DaoFactory.getFileDao().getAllSyncByParentId(parentFolderId));
        return files;
    }

    private void addRootFolders(List<OfflineFile> offlines,List<RootFolder> rootFolders){
        if(rootFolders!=null){
            for (RootFolder sub : rootFolders) {
                offlines.add(sub.getOffline());
            }
            // The source list is emptied once its items have been copied.
            rootFolders.clear();
        }
    }
    private void addFolders(List<OfflineFile> offlines,List<ZCYXFolder> folders){
        if(folders!=null){
            for (ZCYXFolder sub : folders) {
                offlines.add(sub.getOffline());
            }
            folders.clear();
        }
    }
    private void addFiles(List<OfflineFile> offlines,List<ZCYXFile> files){
        if(files !=null){
            for (ZCYXFile sub : files) {
                offlines.add(sub.getOffline());
            }
            files.clear();
        }
    }

}
