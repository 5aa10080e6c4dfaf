/*
 * Writes seeded random bytes through ZCYXFileResponse to the encrypted path VirtualFilePathUtil
 * gives the file, then decrypts that copy with DecrypInThread into the file's decrypt path and
 * compares the result with the input.
 */
package com.syrinor.bbcloud.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinor.bbcloud.cipher.DecrypInThread;
import com.syrinor.bbcloud.http.ZCYXFileResponse;
import com.syrinor.bbcloud.model.ZCYXFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

/** An offline copy written encrypted by the download path keeps its length and decrypts to the same bytes. */
@RunWith(RobolectricTestRunner.class)
public class CryptUtilTest {

    @Test
    public void encryptedOfflineCopyKeepsLengthAndBytes() throws Exception {
        ZCYXFile file = new ZCYXFile();
        file.parentFolderId = 7;
        file.LatestVersionId = 3;
        file.Filename = "季度报告.pdf";
        byte[] data = new byte[20001];
        new Random(5).nextBytes(data);
        file.Length = data.length;
        String path = VirtualFilePathUtil.getZCYXFileEncrypPath(file);

        assertTrue(new ZCYXFileResponse(path, null).getResponse(new ByteArrayInputStream(data)));
        // SyncFileAction's check of a finished download
        assertEquals(file.Length, FileUtil.getFileOrDirSize(path));
        // A single differing byte is enough for this to pass, so it shows only that the copy is
        // not stored byte for byte as given.
        assertFalse(Arrays.equals(data, Files.readAllBytes(Paths.get(path))));

        // The output is read as soon as reqDecryp returns, so the test relies on decryption having
        // finished by then.
        new DecrypInThread().reqDecryp(path, file.getDecrypPath());
        assertArrayEquals(data, Files.readAllBytes(Paths.get(file.getDecrypPath())));
    }
}
