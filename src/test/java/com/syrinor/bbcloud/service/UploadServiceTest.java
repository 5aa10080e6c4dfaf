package com.syrinor.bbcloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FileUploadActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.file.chooser.FileChooser;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawHttpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

/** Upload from the Files tab: pick, confirm the folder, the queue sends the file in chunks, the folder lists it. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in user on Wi-Fi who allowed storage access. */
    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
    }

    @Test
    public void filesTabUploadSendsTheFileInChunksAndTheFolderListsIt() throws Exception {
        byte[] data = new byte[5 * 1024 * 1024 + 1000]; // two chunks
        new Random(7).nextBytes(data);
        File storage = new File(ConstData.ROOT_DIR_PATH); // where the chooser opens
        storage.mkdirs();
        Files.write(new File(storage, "报告.bin").toPath(), data);

        MainIndexAct main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
        main.findViewById(R.id.llUpload).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvMore).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, pick).setup().get();
        ListView rows = chooser.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if ("报告.bin".equals(rows.getItemAtPosition(i))) {
                rows.performItemClick(null, i, i);
            }
        }
        chooser.findViewById(R.id.tvOk).performClick();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent confirm = shadowOf(main).getNextStartedActivity();
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, confirm).setup().get();
        upload.findViewById(R.id.tvChoose).performClick(); // the folder picker answers with 我的文件
        ZCYXFolder folder = StubServerRule.personalRoot().trans2ZCYXFolder();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", folder).putExtra("is_root", true).putExtra("can_edit", true));
        upload.findViewById(R.id.tvUpload).performClick(); // 开始上传
        shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

        StubServerRule.runService(UploadService.class);
        StubServerRule.await(() -> DaoFactory.getUploadDao().getAll().get(0).statu == 1);

        ZCYXFolder listed = RawHttpUtil.getInstance().request("/api/folders/list/" + folder.TreeId + "/folder/"
                + folder.FolderId + "?include=active,shortcut", ZCYXFolder.class);
        ZCYXFile stored = listed.Files.get(0);
        assertEquals("报告.bin", stored.Filename);
        assertEquals(data.length, stored.Length);
        assertEquals(String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data))),
                stored.Hash);
        assertNotNull(DaoFactory.getFileDao().getByFileId(stored.FileId)); // kept from the last chunk's reply
    }
}
