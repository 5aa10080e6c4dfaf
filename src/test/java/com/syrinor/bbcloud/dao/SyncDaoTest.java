/*
 * Tests SyncDao's queue of files and folders waiting to sync, with records saved through
 * saveFile2Sync and saveFolder2Sync and removed with cancel. emptyQueue deletes every record
 * before each test, so counts start from zero.
 */
package com.syrinor.bbcloud.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syrinor.bbcloud.model.SynchronizingInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncDaoTest {

    /** The database helper outlives a test, so each test starts with an empty queue. */
    @Before
    public void emptyQueue() {
        for (SynchronizingInfo info : DaoFactory.getSyncDao().getAll()) {
            DaoFactory.getSyncDao().delete(info);
        }
    }

    /** A file marked offline again while it waits keeps one sync record (the check must count the rows). */
    @Test
    public void queueingAFileTwiceKeepsOneSyncRecord() {
        ZCYXFile file = new ZCYXFile();
        file.FileId = 5;
        file.TreeId = 2;
        SyncDao dao = DaoFactory.getSyncDao();
        dao.saveFile2Sync(file);
        // The same file queued twice must still leave a single record.
        dao.saveFile2Sync(file);
        assertEquals(1, dao.getAll().size());
    }

    /** Taking a waiting file off the queue resets its state and leaves a folder of the same id queued. */
    @Test
    public void cancellingAFileResetsItAndKeepsOtherTypesQueued() {
        ZCYXFile file = new ZCYXFile();
        // The folder below has the same id, so cancel has to tell a file record from a folder
        // record.
        file.FileId = 900007; // no file or folder of the server replacement has this id
        file.TreeId = 2;
        // SyncStatus 8 and canSyncOnly true are set beforehand, so the asserts show cancel
        // resetting them to -1 and false.
        file.SyncStatus = 8;
        file.canSyncOnly = true;
        DaoFactory.getFileDao().save(file);
        ZCYXFolder folder = new ZCYXFolder();
        folder.FolderId = 900007;
        folder.TreeId = 2;
        SyncDao dao = DaoFactory.getSyncDao();
        dao.saveFile2Sync(file);
        dao.saveFolder2Sync(folder);
        dao.cancel(file);
        assertEquals(1, dao.getAll().size());
        // After the file is cancelled, the remaining record is the folder's, and its type is 2.
        assertEquals(2, dao.getAll().get(0).type);
        assertEquals(-1, DaoFactory.getFileDao().getByFileId(900007).SyncStatus);
        assertFalse(DaoFactory.getFileDao().getByFileId(900007).canSyncOnly);
    }
}
