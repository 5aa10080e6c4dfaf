/*
 * Uploads a file through the stub server's web API, lists it in the app's folder screen, and taps
 * it. The first tap on a file not yet on the phone starts a view download. The test runs that
 * service itself and waits on it through the loading dialog. A second tap opens the local copy,
 * whose bytes are compared with the upload. Text files open in the app's reader, whose WebView is
 * searched out of the layout; a video shared by link plays from a URL the server serves.
 */
package com.syrinor.bbcloud.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FilePreviewActivity;
import com.syrinor.bbcloud.act.MediaPlayerActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.model.RootFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Opening a file from a folder list: the view download fetches the stored bytes and the file opens from them. */
@RunWith(RobolectricTestRunner.class)
public class FileViewServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void tappedFileIsDownloadedThenOpenedWithTheStoredBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        byte[] data = "日期,金额\n2024-01-02,100\n".getBytes(StandardCharsets.UTF_8);
        // The body is posted as raw bytes with a URL-encoded name. dirId names the target as
        // Id-RootFolderId, here the personal root.
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).call("POST", "/api/file?Filename="
                + URLEncoder.encode("账目.csv", "UTF-8") + "&dirId=" + root.Id + "-" + root.RootFolderId, data);

        // The folder screen opens directly on the personal root, passed as the converted folder in
        // the "data" extra, so its list holds just the uploaded file.
        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class,
                new Intent(app, MainFolderAct.class).putExtra("data", root.trans2ZCYXFolder())).setup().get();
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        // Position 1 assumes exactly one header row, since the count above allows only one item;
        // both getView and the click use it.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0); // not on the phone yet: the view download starts
        // Robolectric does not run a service the tap asks for, so it is run here; without this the
        // download would never happen.
        FileViewService service = StubServerRule.runService(FileViewService.class);
        // The latest dialog is the one the tap opened, and its closing marks the end of the
        // download.
        StubServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // "预览加载中..." closes when done
        service.onDestroy(); // done: the service stops itself

        list.performItemClick(row, 1, 0); // on the phone now: it opens
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened file's path comes from the intent's data URI, and its bytes must equal the
        // upload exactly.
        assertArrayEquals(data, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }

    @Test
    public void tappedTextFileOpensInTheReaderWithItsNameAndContent() throws Exception {
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        byte[] data = "会议纪要\n下周一发布\n".getBytes(StandardCharsets.UTF_8);
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).upload(root.Id + "-" + root.RootFolderId, "纪要.txt",
                new String(data, StandardCharsets.UTF_8));

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        // A folder screen built without extras starts at the top level, so the personal root's row
        // is tapped first to reach the file.
        StartApp.tap(StartApp.row(act, "我的文件"));
        View row = StartApp.row(act, "纪要.txt");
        StartApp.tap(row); // the view download
        FileViewService service = StubServerRule.runService(FileViewService.class);
        StubServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        service.onDestroy();
        StartApp.tap(row);

        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<FilePreviewActivity> reader = Robolectric.buildActivity(FilePreviewActivity.class, preview).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the reader opens the file after 100 ms
        // texts gathers every text in the reader's view tree, and the file name must be among
        // them.
        assertTrue(StartApp.texts(reader.get().getWindow().getDecorView(), new ArrayList<String>()).contains("纪要.txt"));
        // The WebView's last loaded URL is a file URI, and the file at its path must hold the
        // uploaded bytes.
        WebView web = webView(reader.get().findViewById(R.id.file_preview_act_rootRl));
        assertArrayEquals(data, Files.readAllBytes(new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).toPath()));
        // The reader is taken through pause, stop and destroy, so its lifecycle ends inside the
        // test.
        reader.pause().stop().destroy();
    }

    @Test
    public void tappedVideoWithALinkPlaysFromTheServersPlayUrl() throws Exception {
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // A 3000-byte body, mostly zeros, whose exact bytes are later compared with what the play
        // URL returns.
        byte[] video = new byte[3000];
        video[7] = 'f';
        // FileId is read from the upload reply's storageFile object and used to create a link for
        // that file.
        int id = web.call("POST", "/api/file?Filename=" + URLEncoder.encode("演示.mp4", "UTF-8") + "&dirId=" + root.Id + "-"
                + root.RootFolderId, video).getAsJsonObject().getAsJsonObject("storageFile").get("FileId").getAsInt();
        web.call("POST", "/api/fileurl/" + root.Id + "/file/" + id, "[{}]"); // shared by link from the web

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(act, "我的文件"));
        // A linked video skips the view download: no service is run, and the tap starts the media
        // player screen at once.
        StartApp.tap(StartApp.row(act, "演示.mp4"));
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        Robolectric.buildActivity(MediaPlayerActivity.class, play).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The next activity is started through the application rather than the folder screen, so
        // the check looks at the application's started activities.
        StubServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent player = shadowOf(app).getNextStartedActivity(); // the X5 player stand-in hands the URL on
        // The URL is opened over a real connection to the stub server, so this checks that it
        // serves the file's full content.
        try (InputStream in = new URL(player.getDataString()).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }

    private static WebView webView(View v) {
        // Depth-first search in which children are searched before the view itself, and the first
        // WebView found in child order is returned. A view that is neither a group nor a WebView
        // gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }
}
