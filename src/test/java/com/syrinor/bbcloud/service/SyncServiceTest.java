/*
 * Runs the offline sync against a stub server whose company policy asks for encrypted offline
 * files. Each test uploads files through the web API, marks a folder or file offline from the
 * app's row menu, and runs SyncService itself. It then waits until the stores show every file
 * synced and no sync running. The checks cover where and how copies are stored, that opening them
 * gives back the plain bytes, that a file marked during a sync is picked up, and that two files of
 * one name keep their own bytes even with the server stopped.
 */
package com.syrinor.bbcloud.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.TransportActivity;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.CryptUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Marking a folder offline: every file of it, sub-folders too, lands in the sync dir, encrypted as the policy says. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /** The company's policy asks for encrypted offline files. */
    @Rule
    public StubServerRule server = new StubServerRule(encryptingCompany());

    /**
     * The sample data is copied to a temp file with the empty Policy replaced by one asking for
     * encrypted offline files, and the copy's path goes to the rule. IOException is rethrown
     * unchecked because a field initializer may not throw a checked exception here.
     */
    private static String encryptingCompany() {
        try {
            Path data = Files.createTempFile("accounts", ".json");
            Files.writeString(data, Files.readString(Paths.get("stubs/server/accounts.json")).replace("\"Policy\": {}",
                    "\"Policy\": {\"MobileApps\": {\"MobileSDCardEncyptedPolicy\": 1}}"));
            return data.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void offlineFolderPutsItsFilesEncryptedInTheSyncDirAndMarksThemSynced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        int folder = mkdir(web, root.Id, root.RootFolderId, "资料");
        // The sub-folder is made inside the new folder, so marking the top folder offline must
        // also reach a file one level deeper.
        int sub = mkdir(web, root.Id, folder, "2024");
        byte[] plan = "第一季度计划\n".getBytes(StandardCharsets.UTF_8);
        // The larger file goes into the sub-folder. After decryption it is compared byte for byte,
        // so a change in any single byte fails the test.
        byte[] budget = new byte[20000];
        budget[123] = 7;
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("计划.txt", "UTF-8") + "&dirId=" + root.Id + "-" + folder, plan);
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("预算.csv", "UTF-8") + "&dirId=" + root.Id + "-" + sub, budget);

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class,
                new Intent(app, MainFolderAct.class).putExtra("data", root.trans2ZCYXFolder())).setup().get();
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
        // The list holds only the new folder, so row 0 is that folder and its menu gets the
        // offline entry.
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        StubServerRule.menu(list, 0, "离线");
        // Marking only asks for a sync; running the service here is what does the work.
        StubServerRule.runService(SyncService.class);
        // The folder record must exist and be synced, and no sync may still be running, before the
        // files are checked.
        StubServerRule.await(() -> DaoFactory.getFolderDao().getByFolderId(folder) != null
                && DaoFactory.getFolderDao().getByFolderId(folder).isSynchronized && !SyncService.isSyncing());

        assertTrue(DaoFactory.getFolderDao().getByFolderId(sub).isSynchronized);
        List<ZCYXFile> files = DaoFactory.getFileDao().getAll();
        assertEquals(2, files.size());
        for (ZCYXFile f : files) {
            // Each file must be flagged synced with SyncStatus 1 and stored under the encrypted
            // sync directory. It must also be exactly as long on disk as the server's Length, so
            // encryption here keeps the size.
            assertTrue(f.Filename, f.isSynchronized && f.SyncStatus == 1);
            File local = new File(f.getPath());
            assertTrue(local.getPath(), local.getPath().contains("/zcyx_synchronize/encryp/"));
            assertEquals(f.Length, local.length());
            byte[] plain = f.Filename.equals("计划.txt") ? plan : budget;
            // The stored bytes differ from the plain ones, yet decrypting them with the package
            // name's bytes as the key returns them exactly.
            assertFalse(Arrays.equals(plain, Files.readAllBytes(local.toPath())));
            try (InputStream in = CryptUtil.decrypt(new FileInputStream(local), ConstData.PACKAGE_NAME.getBytes())) {
                assertArrayEquals(plain, in.readAllBytes());
            }
        }
    }

    @Test
    public void openedOfflineFilesGiveTheViewerTheirPlainBytes() throws Exception {
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        byte[] sheet = "日期,金额\n2024-01-02,100\n".getBytes(StandardCharsets.UTF_8);
        byte[] notes = "会议纪要\n".getBytes(StandardCharsets.UTF_8);
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("账目.csv", "UTF-8") + "&dirId=" + root.Id + "-" + root.RootFolderId, sheet);
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("纪要.txt", "UTF-8") + "&dirId=" + root.Id + "-" + root.RootFolderId, notes);

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        // Here the personal root's own row is marked offline through its drop-down, from the
        // top-level screen.
        StartApp.row(act, "我的文件").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("离线");
        StubServerRule.runService(SyncService.class);
        StubServerRule.await(() -> DaoFactory.getFileDao().getAll().size() == 2
                && DaoFactory.getFileDao().getAll().stream().allMatch(f -> f.isSynchronized) && !SyncService.isSyncing());
        MainFolderAct later = null;
        for (int i = 0; i < 2; i++) { // decrypted at the first open; the screen opened again later finds the copy
            // shown is a new, effectively final variable each round, so the lambdas can use it;
            // later carries the last screen out of the loop.
            MainFolderAct shown = later = Robolectric.buildActivity(MainFolderAct.class).setup().get();
            StartApp.tap(StartApp.row(shown, "我的文件"));
            StartApp.tap(StartApp.row(shown, "账目.csv"));
            StubServerRule.await(() -> shadowOf(shown).peekNextStartedActivity() != null);
            // The viewer is given a path to plain bytes, not to the encrypted copy.
            assertArrayEquals(sheet, Files.readAllBytes(Paths.get(shadowOf(shown).getNextStartedActivity().getData().getPath())));
        }
        MainFolderAct shown = later;
        StartApp.tap(StartApp.row(shown, "纪要.txt")); // the reader's type
        StubServerRule.await(() -> shadowOf(shown).peekNextStartedActivity() != null);
        // The reader's file comes from the preview_path extra rather than from the intent's data.
        assertArrayEquals(notes, Files.readAllBytes(Paths.get(shadowOf(shown).getNextStartedActivity().getStringExtra("preview_path"))));
    }

    @Test
    public void secondFileMarkedOfflineWhileTheFirstSyncsIsSyncedToo() throws Exception {
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        web.upload(root.Id + "-" + root.RootFolderId, "一月.txt", "一月");
        web.upload(root.Id + "-" + root.RootFolderId, "二月.txt", "二月");

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(act, "我的文件"));
        StartApp.row(act, "一月.txt").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("离线");
        // The lock is held while the service starts and the second file is marked, so the second
        // mark lands while the first sync is still in progress. Once it is released, both files
        // must end up synced.
        synchronized (server.server) { // the server is slow to answer: the first file still syncs
            StubServerRule.runService(SyncService.class);
            StartApp.row(act, "二月.txt").findViewById(R.id.llDropDown).performClick();
            StubServerRule.pick("离线");
        }
        StubServerRule.await(() -> DaoFactory.getFileDao().getAll().size() == 2
                && DaoFactory.getFileDao().getAll().stream().allMatch(f -> f.isSynchronized) && !SyncService.isSyncing());
    }

    /** Two offline 计划.txt of other sizes, in 我的文件 and 我的文件/归档, open from 传输 › 离线同步 with their own bytes, also offline. */
    @Test
    public void offlineFilesOfOneNameOpenWithTheirOwnBytes() throws Exception {
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        int archive = mkdir(web, root.Id, root.RootFolderId, "归档");
        String[] texts = {"本月计划：整理合同与发票。\n", "上月计划：完成季度总结与预算审核。\n"};
        String[] sizes = {"40.00 bytes ", "52.00 bytes "}; // of the two, as the lists show them
        web.upload(root.Id + "-" + root.RootFolderId, "计划.txt", texts[0]);
        web.upload(root.Id + "-" + archive, "计划.txt", texts[1]);

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(act, "我的文件"));
        // Both rows share one name, so each round finds its file by the size text. The second
        // round first enters the archive folder.
        for (int k = 0; k < 2; k++) {
            if (k == 1) {
                StartApp.tap(StartApp.row(act, "归档"));
            }
            StartApp.row(act, sizes[k]).findViewById(R.id.llDropDown).performClick();
            StubServerRule.pick("离线");
            // Each file is synced fully before the next one is marked.
            StubServerRule.runService(SyncService.class);
            StubServerRule.await(() -> DaoFactory.getFileDao().getAll().stream().allMatch(f -> f.isSynchronized) && !SyncService.isSyncing());
        }
        assertEquals(2, DaoFactory.getFileDao().getAll().size());
        // With the server stopped, opening can only use the local copies.
        server.server.stop();

        TransportActivity transport = Robolectric.buildActivity(TransportActivity.class).setup().get();
        // Each file is opened twice, so both a first open and a repeat must give that file's own
        // text and never the other's.
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < 2; k++) {
                StartApp.tap(StartApp.row(transport, sizes[k]));
                StubServerRule.await(() -> shadowOf(transport).peekNextStartedActivity() != null);
                assertEquals(texts[k], Files.readString(Paths.get(shadowOf(transport).getNextStartedActivity().getStringExtra("preview_path"))));
            }
        }
        // Opening leaves the stored copies in place: every file's recorded path still exists.
        for (ZCYXFile f : DaoFactory.getFileDao().getAll()) {
            assertTrue(f.getPath(), new File(f.getPath()).exists());
        }
    }

    /**
     * Creates a folder named name under parent in tree, then returns the new FolderId from the
     * first element of the reply array.
     */
    private static int mkdir(StubServerRule.Device web, int tree, int parent, String name) throws Exception {
        JsonElement made = web.call("POST", "/api/folders/" + tree + "/folder/" + parent, "[{\"Name\":\"" + name + "\"}]");
        return made.getAsJsonArray().get(0).getAsJsonObject().get("FolderId").getAsInt();
    }
}
