package com.syrinor.bbcloud.dao;

import static org.junit.Assert.assertEquals;

import com.syrinor.bbcloud.model.ZCYXFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncDaoTest {

    /** A file marked offline again while it waits keeps one sync record (the check must count the rows). */
    @Test
    public void queueingAFileTwiceKeepsOneSyncRecord() {
        ZCYXFile file = new ZCYXFile();
        file.FileId = 5;
        file.TreeId = 2;
        SyncDao dao = DaoFactory.getSyncDao();
        dao.saveFile2Sync(file);
        dao.saveFile2Sync(file);
        assertEquals(1, dao.getAll().size());
    }
}
