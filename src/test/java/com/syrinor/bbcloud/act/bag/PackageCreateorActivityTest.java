/*
 * Tests file packages: each test seeds the stub server through a Device API client, binds WeChat,
 * signs the app in, and then drives PackageAct, PackageCreateorActivity, FileSelectorAct and
 * PackageFilesActivity by clicking views and passing started intents along by hand. The order
 * matters because each activity reads the server state when it is set up. Helpers unwrap the
 * pull-to-refresh list, wait for an exact row count before tapping, read the shown comment texts,
 * and delete a comment chosen by its text. The last test covers a zero-length file in a package,
 * whose download must still finish.
 */
package com.syrinor.bbcloud.act.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FileSelectorAct;
import com.syrinor.bbcloud.act.PackageAct;
import com.syrinor.bbcloud.service.FileViewService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** zhang.wei (WeChat bound) packs a file of 我的文件, finds the package in 包, opens it and comments. */
@RunWith(RobolectricTestRunner.class)
public class PackageCreateorActivityTest {

    /**
     * A new stub server for each test, so packages and comments from one test do not reach
     * another.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private static ListView list(android.view.View v) {
        // The pull-to-refresh wrapper holds the real ListView; that list counts header rows, which
        // is why tap offsets positions by getHeaderViewsCount.
        return ((PullToRefreshListView) v.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Taps row i of a list once it has n rows. */
    private static void tap(final ListView l, final int n, int i) throws Exception {
        // The wait holds only when exactly n data rows are loaded; if more rows arrive, the
        // condition never becomes true.
        StubServerRule.await(() -> l.getCount() == l.getHeaderViewsCount() + n);
        // With one header row and i = 0, the click goes to position 1.
        int at = l.getHeaderViewsCount() + i;
        // getView builds a new row view that is not attached to the list; it is passed only so the
        // item-click listener receives a view, with id 0.
        l.performItemClick(l.getAdapter().getView(at, null, l), at, 0);
    }

    @Test
    public void createListOpenAndComment() throws Exception {
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The first root folder in the seeded data is 我的文件.
        JsonObject root = zhang.call("GET", "/api/RootFolder/List", null).getAsJsonArray().get(0).getAsJsonObject(); // 我的文件
        // The upload target is written as "Id-RootFolderId"; for example, ids 5 and 5 give "5-5".
        zhang.upload(root.get("Id").getAsInt() + "-" + root.get("RootFolderId").getAsInt(), "合同.txt", "合同");
        // Binding happens before the app signs in, so the signed-in app sees the bound account.
        zhang.call("POST", "/api/Account/BindWechat", "{\"code\":\"wx-zhang\"}");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);

        PackageAct packages = Robolectric.buildActivity(PackageAct.class).setup().get();
        packages.findViewById(R.id.llMenu).performClick();
        // The creator is built from the intent that PackageAct started when its menu was clicked.
        PackageCreateorActivity create = Robolectric.buildActivity(PackageCreateorActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(R.id.etPackageName)).setText("合同包");
        create.findViewById(R.id.rlSetTime).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker year = (NumberPicker) calendar.getContentView().findViewById(R.id.wvYear);
        // Moves the expiry one year ahead of the picker's current year.
        year.setValue(year.getValue() + 1);
        calendar.getContentView().findViewById(R.id.tvDlgConfirm).performClick();
        // The regex accepts 365 or 366 days because the year ahead may include February 29.
        assertTrue(((TextView) create.findViewById(R.id.tvSetTime)).getText().toString().matches("36[56]天"));
        create.findViewById(R.id.ivAddFile).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        FileSelectorAct files = Robolectric.buildActivity(FileSelectorAct.class, pick).setup().get();
        // The first tap opens the root folder and the second picks the file; each tap first waits
        // for exactly one row.
        tap(list(files.getCurrentView()), 1, 0); // 我的文件
        tap(list(files.getCurrentView()), 1, 0); // 合同.txt
        // The selector's result is given to the creator by hand because the two activities were
        // built separately and Robolectric does not route results between them.
        shadowOf(create).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        create.findViewById(R.id.llCreatePackage).performClick();
        // The creator finishes only after the server replies, so waiting on isFinishing orders the
        // toast check after the request.
        StubServerRule.await(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // A new PackageAct loads the list again, so it includes the package just created.
        packages = Robolectric.buildActivity(PackageAct.class).setup().get();
        ListView l = list(packages.findViewById(R.id.content));
        tap(l, 1, 0);
        final PackageFilesActivity pkg = Robolectric.buildActivity(PackageFilesActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        StubServerRule.await(() -> "1个文件".equals(((TextView) pkg.findViewById(R.id.tvFileCount)).getText().toString()));
        assertEquals("合同包", ((TextView) pkg.findViewById(R.id.tvTitle)).getText().toString());
        StubServerRule.await(() -> "共0条评论".equals(((TextView) pkg.findViewById(R.id.tvCommentInfo)).getText().toString()));
        ((TextView) pkg.findViewById(R.id.etComment)).setText("请查收");
        pkg.findViewById(R.id.tvCommentBtn).performClick();
        StubServerRule.await(() -> "共1条评论".equals(((TextView) pkg.findViewById(R.id.tvCommentInfo)).getText().toString()));
        ListView comments = (ListView) pkg.findViewById(R.id.lvComments);
        // There is only one comment, so position 0 is it.
        assertEquals("请查收", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tvContent)).getText().toString());
    }

    /** The shown comments of a package, newest first. */
    private static List<String> comments(PackageFilesActivity pkg) {
        ListView l = (ListView) pkg.findViewById(R.id.lvComments);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter, so the list does not need to be laid
            // out on screen.
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tvContent)).getText().toString());
        }
        return out;
    }

    /** Taps 删除 on the comment and confirms, until the list has {@code left} comments. */
    private static void delete(PackageFilesActivity pkg, String comment, int left) throws Exception {
        ListView l = (ListView) pkg.findViewById(R.id.lvComments);
        // The comment must be shown; if it is not, indexOf returns -1 and getView is asked for
        // position -1.
        l.getAdapter().getView(comments(pkg).indexOf(comment), null, l).findViewById(R.id.tvDel).performClick();
        // Checks that the tap was not refused with the in-progress message from an earlier
        // deletion that is still running.
        assertNotEquals("正在删除，请稍等", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
        // Waits on the counter text; for example, left = 2 means waiting for "共2条评论".
        StubServerRule.await(() -> ("共" + left + "条评论").equals(((TextView) pkg.findViewById(R.id.tvCommentInfo)).getText().toString()));
    }

    @Test
    public void deletedCommentsAreTheTappedOnes() throws Exception {
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The package is created directly on the server, and its returned Id builds the comment
        // paths.
        int id = zhang.call("POST", "/api/v2/packagefile/create", "{\"Name\":\"合同包\"}").getAsJsonObject().get("Id").getAsInt();
        for (String c : new String[]{"第一条", "第二条", "第三条"}) {
            // Comments are created oldest first, and the screen lists them newest first, so 第三条 is
            // shown at the top.
            zhang.call("POST", "/api/v2/packagefile/" + id + "/1/comment/create", "{\"Content\":\"" + c + "\"}");
        }
        zhang.call("POST", "/api/Account/BindWechat", "{\"code\":\"wx-zhang\"}"); // 包 lists packages to WeChat-bound users
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        PackageAct packages = Robolectric.buildActivity(PackageAct.class).setup().get();
        tap(list(packages.findViewById(R.id.content)), 1, 0);
        PackageFilesActivity pkg = Robolectric.buildActivity(PackageFilesActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        StubServerRule.await(() -> comments(pkg).size() == 3);
        delete(pkg, "第一条", 2);
        // The remaining two are in newest-first order without 第一条, showing that the deleted
        // comment is the one tapped by its text and not by its position.
        assertEquals(Arrays.asList("第三条", "第二条"), comments(pkg));
        delete(pkg, "第三条", 1);
        assertEquals(Arrays.asList("第二条"), comments(pkg));
    }

    /** An empty file of a package downloads: its progress is not divided by its zero length. */
    @Test
    public void emptyFileOfAPackageDownloads() throws Exception {
        // The Wi-Fi state is set before anything starts the download.
        StubServerRule.wifi();
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        JsonObject root = zhang.call("GET", "/api/RootFolder/List", null).getAsJsonArray().get(0).getAsJsonObject(); // 我的文件
        // Uploading empty content gives a zero-length file; its FileId is read from the
        // storageFile object of the reply.
        int file = zhang.upload(root.get("Id").getAsInt() + "-" + root.get("RootFolderId").getAsInt(), "空.txt", "")
                .getAsJsonObject().getAsJsonObject("storageFile").get("FileId").getAsInt();
        // The package is created already holding the file, named by the root TreeId and the
        // FileId.
        zhang.call("POST", "/api/v2/packagefile/create", "{\"Name\":\"空包\",\"Files\":[{\"TreeId\":" + root.get("Id").getAsInt()
                + ",\"FileId\":" + file + "}]}");
        zhang.call("POST", "/api/Account/BindWechat", "{\"code\":\"wx-zhang\"}");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        PackageAct packages = Robolectric.buildActivity(PackageAct.class).setup().get();
        tap(list(packages.findViewById(R.id.content)), 1, 0);
        PackageFilesActivity pkg = Robolectric.buildActivity(PackageFilesActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        StubServerRule.await(() -> "共0条评论".equals(((TextView) pkg.findViewById(R.id.tvCommentInfo)).getText().toString()));
        // The package's file list is looked up as a plain ListView, not through the
        // pull-to-refresh helper.
        tap((ListView) pkg.findViewById(R.id.listview), 1, 0); // 空.txt: its download starts
        // The download service is run by hand, so the download only proceeds from this point.
        FileViewService service = StubServerRule.runService(FileViewService.class);
        // The preview dialog closing is the sign that the zero-length download completed.
        StubServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // "预览加载中..." closes when done
        // The service is destroyed by hand since the test started it.
        service.onDestroy();
        // The activity is still open after the download, so it did not fail and close.
        assertFalse(pkg.isFinishing());
    }
}
