/*
 * Loads the cached contents of one location from the DAOs: either the space's root folders, or a
 * folder's child folders and files.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXFolder;

public class MainContentGenerator implements DataGenerator {
    private boolean isRootFolder;
    private int folderId;
    private int spaceId;

    public MainContentGenerator(boolean isRoot, int folderId, int spaceid) {
        isRootFolder = isRoot;
        this.folderId = folderId;
        spaceId = spaceid;
    }

    /**
     * For a non-root folder, returns null unless both the folder list and the file list are
     * non-null. The result is a new ZCYXFolder holder with only Folders and Files set.
     */
    @Override
    public Object onGenerate() {
        Object response = null;
        if (isRootFolder) {
            response = DaoFactory.getRootFolderDao().getAll(spaceId);
        } else {
            ZCYXFolder folder = new ZCYXFolder();
            folder.Folders = DaoFactory.getFolderDao().getByParentFolderId(folderId);
            folder.Files = DaoFactory.getFileDao().getByParentFolderId(folderId);
            if (folder.Folders != null && folder.Files != null) {
                response = folder;
            }
        }

        return response;
    }
}
