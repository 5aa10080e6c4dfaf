/*
 * Applies the results of server actions to the local database and to in-memory lists: it saves a
 * newly created folder, deletes a file or folder record, or sets a folder's shared flag. The first
 * two methods always return true.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.util.List;

public class HttpActionDbHelper {
    /**
     * Only the first element of datas is saved, and a null or empty list saves nothing. A non-root
     * folder is linked to folderId and marked with whether that parent is a root folder.
     */
    public static boolean createFolder2DB(List datas, boolean isRootFolder, int folderId, boolean isParentRoot) {
        if (datas != null && datas.size() > 0) {
            if (isRootFolder) {
                DaoFactory.getRootFolderDao().save((RootFolder) datas.get(0));
            } else {
                ZCYXFolder folder = (ZCYXFolder) datas.get(0);
                folder.parentFolderId = folderId;
                folder.isParentRootFolder = isParentRoot;
                DaoFactory.getFolderDao().save(folder);
            }
        }

        return true;
    }

    public static boolean delete2DB(ZCYXFile file) {
        // A status of 3 is kept; any other becomes 4 for folders and 3 for files, then the record
        // is deleted by _id from the matching DAO.
        if (file.Status != 3) {
            file.Status = (file instanceof ZCYXFolder) ? 4 : 3;
        }
        if (file instanceof ZCYXFolder) {
            DaoFactory.getFolderDao().delete(file._id);
        } else {
            DaoFactory.getFileDao().delete(file._id);
        }

        return true;
    }

    /**
     * Finds the entry with a probe RootFolder that holds only folderId, so the match relies on
     * RootFolder's equals. An entry is either a RootFolder or a SearchResult, in which case its
     * RootFolder is updated. Sharing sets Owner from the logged-in user, or null if there is none;
     * cancelling leaves Owner alone. Returns false for a null list or when no matching RootFolder
     * is found.
     */
    public static boolean shareFolder2View(List mDatas, int folderId, boolean isCancel) {
        RootFolder folder = new RootFolder();
        folder.Id = folderId;
        int index = mDatas == null ? -1 : mDatas.indexOf(folder);
        if (index > -1) {
            Object indexObj = mDatas.get(index);
            if (indexObj instanceof RootFolder) {
                folder = (RootFolder) mDatas.get(index);
            } else {
                folder = ((SearchResult)indexObj).RootFolder;
            }
            if (folder != null) {
                folder.Shared = !isCancel;
                if (!isCancel) {
                    UserInfo user = UserInfoManager.getUser();
                    folder.Owner = (user != null && user.ClientOwner != null) ? user.ClientOwner.convert2Owner() : null;
                }
                return true;
            }
        }

        return false;
    }
}
