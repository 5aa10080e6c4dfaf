/*
 * Builds one sample record of each of four kinds (a root folder, a folder, a file and a sync
 * entry) and hands each to the matching DAO's save method. The test has no assertions, so it
 * passes as long as no save call throws.
 */
package com.syrinor.bbcloud.jtest;

import android.test.AndroidTestCase;

import com.syrinor.bbcloud.dao.FileDao;
import com.syrinor.bbcloud.dao.FolderDao;
import com.syrinor.bbcloud.dao.RootFolderDao;
import com.syrinor.bbcloud.dao.SyncDao;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SynchronizingInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

public class TestDB extends AndroidTestCase {

    public void testAllDB(){
        RootFolderDao rootFolderDao = new RootFolderDao();
        RootFolder rootFolder = new RootFolder();
        rootFolder.Name = "sample";

        rootFolderDao.save(rootFolder);

        ZCYXFolder folder = new ZCYXFolder();
        folder.Filename = "sample";
        FolderDao dao = new FolderDao();
        dao.save(folder);

        ZCYXFile file = new ZCYXFile();
        file.Filename = "sample";
        FileDao fileDao = new FileDao();
        fileDao.save(file);

        SynchronizingInfo syncInfo = new SynchronizingInfo();
        // These ids are fixed numbers set directly here, not read back from the records saved
        // above.
        syncInfo.folderId = 12;
        syncInfo.rootFolderId = 221;

        SyncDao syncDao = new SyncDao();
        syncDao.save(syncInfo);
    }

}
