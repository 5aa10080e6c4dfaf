/*
 * Saves an offline ZCYXFile larger than 2 GB through DaoFactory's file DAO and reads it back with
 * getAllSyncByParentId by its parent folder id.
 */
package com.syrinor.bbcloud.dao;

import static org.junit.Assert.assertEquals;

import com.syrinor.bbcloud.model.ZCYXFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDaoTest {

    /** An offline file of 3 GB is read back into the offline list with its length. */
    @Test
    public void offlineFileOverTwoGigabytesIsListed() {
        ZCYXFile file = new ZCYXFile();
        file.FileId = 9;
        file.TreeId = 2;
        file.parentFolderId = 900040; // no folder of the server replacement has this id
        file.Filename = "备份.zip";
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so any int narrowing on save or read
        // would change the listed value.
        file.Length = 3000000000L;
        file.SyncStatus = 1;
        file.canSyncOnly = true;
        DaoFactory.getFileDao().save(file);
        List<ZCYXFile> listed = DaoFactory.getFileDao().getAllSyncByParentId(900040);
        assertEquals(1, listed.size());
        assertEquals(3000000000L, listed.get(0).Length);
    }
}
