/*
 * Drives the upload flow under Robolectric against StubServerRule for three ways a file reaches
 * FileUploadActivity: the popup and FileChooser on the main screen, a share to LaunchActivity, and
 * a view intent to SendReceiveActivity. Screens are chained by building each activity from the
 * intent the previous one started, and results are returned with receiveResult. The shared upload
 * helper answers the folder picker, starts the upload, runs UploadService, waits for the first
 * queued row to reach statu 1 and reads the folder listing back from the server.
 */
package com.syrinor.bbcloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.syrinor.bbcloud.LaunchActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FileUploadActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.SendReceiveActivity;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.file.chooser.FileChooser;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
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
        // Granted on the shadow, so permission checks report them granted for the whole test and
        // no request dialog is involved.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
    }

    @Test
    public void filesTabUploadSendsTheFileInChunksAndTheFolderListsIt() throws Exception {
        byte[] data = new byte[5 * 1024 * 1024 + 1000]; // two chunks
        // Seed 7 gives the same content on every run, so a failing hash check repeats exactly.
        new Random(7).nextBytes(data);
        File storage = new File(ConstData.ROOT_DIR_PATH); // where the chooser opens
        storage.mkdirs();
        // A non-ASCII name, asserted unchanged on the server's listing below.
        Files.write(new File(storage, "报告.bin").toPath(), data);

        MainIndexAct main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
        main.findViewById(R.id.llUpload).performClick();
        // The upload button opens a popup; Robolectric keeps the latest one, and tapping tvMore in
        // it starts the chooser whose intent is taken next.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvMore).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, pick).setup().get();
        ListView rows = chooser.getListView();
        // Matches on the adapter item itself, so the chooser's items must be the bare names; the
        // loop clicks every match and does not stop after one.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("报告.bin".equals(rows.getItemAtPosition(i))) {
                rows.performItemClick(null, i, i);
            }
        }
        chooser.findViewById(R.id.tvOk).performClick();
        // Hands the chooser's result to the main screen as the answer to pick; the intent the main
        // screen starts in turn goes to upload().
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        ZCYXFile stored = upload(main, shadowOf(main).getNextStartedActivity());
        assertEquals("报告.bin", stored.Filename);
        assertEquals(data.length, stored.Length);
        // Hex SHA-256 of the whole content: signum 1 reads the digest as unsigned, and %064x
        // restores the leading zeros BigInteger drops, so a digest starting with byte 0x00 still
        // gives 64 digits.
        assertEquals(String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data))),
                stored.Hash);
        assertNotNull(DaoFactory.getFileDao().getByFileId(stored.FileId)); // kept from the last chunk's reply
    }

    @Test
    public void fileSharedToTheLauncherWhileTheMainScreenRunsOpensTheUploadScreen() throws Exception {
        SpUtil.saveBoolean("is_launched", true); // the guide was seen at the first launch
        ActivityController<MainIndexAct> main = Robolectric.buildActivity(MainIndexAct.class).setup();
        File file = new File(ConstData.ROOT_DIR_PATH, "合同.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{'%', 'P', 'D', 'F'});

        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, LaunchActivity.class).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        send.setClipData(ClipData.newRawUri(null, Uri.fromFile(file))); // as the system hands the stream on
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, send).setup().get();
        // Polls until LaunchActivity has started something; peek leaves that intent queued for
        // getNextStartedActivity on the next line.
        StubServerRule.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        main.newIntent(shadowOf(launch).getNextStartedActivity()); // singleTask: the running main screen gets it

        Intent confirm = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FileUploadActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(file.getPath(), ((List<UploadFile>) confirm.getSerializableExtra("file_paths")).get(0).filePath);
    }

    @Test
    public void fileOpenedWithTheAppIsUploaded() throws Exception {
        // Six CJK characters take 18 bytes in UTF-8, so the Length check below compares byte
        // counts, not characters.
        byte[] data = "第三季度报告".getBytes(StandardCharsets.UTF_8);
        File file = new File(ConstData.ROOT_DIR_PATH, "季度报告.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, SendReceiveActivity.class);
        SendReceiveActivity receive = Robolectric.buildActivity(SendReceiveActivity.class, view).setup().get();
        MainIndexAct main = Robolectric.buildActivity(MainIndexAct.class, shadowOf(receive).getNextStartedActivity()).setup().get();
        ZCYXFile stored = upload(main, shadowOf(main).getNextStartedActivity());
        assertEquals("季度报告.txt", stored.Filename);
        assertEquals(data.length, stored.Length);
    }

    /** In the upload screen that the main screen opened: picks 我的文件, taps 开始上传; the file as the folder lists it. */
    private ZCYXFile upload(MainIndexAct main, Intent confirm) throws Exception {
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, confirm).setup().get();
        upload.findViewById(R.id.tvChoose).performClick(); // the folder picker answers with 我的文件
        ZCYXFolder folder = StubServerRule.personalRoot().trans2ZCYXFolder();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", folder).putExtra("is_root", true).putExtra("can_edit", true));
        upload.findViewById(R.id.tvUpload).performClick(); // 开始上传
        shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

        // Robolectric starts no service by itself, so UploadService is run here to send the queue.
        StubServerRule.runService(UploadService.class);
        // Waits for the first row of the upload table to reach statu 1; get(0) assumes this upload
        // is the only row.
        StubServerRule.await(() -> DaoFactory.getUploadDao().getAll().get(0).statu == 1);
        ZCYXFolder listed = RawHttpUtil.getInstance().request("/api/folders/list/" + folder.TreeId + "/folder/"
                + folder.FolderId + "?include=active,shortcut", ZCYXFolder.class);
        // Only the first file is returned, so the folder should hold just the uploaded one.
        return listed.Files.get(0);
    }
}
