/*
 * Exercises the file actions of a folder screen and of search results against a stub server,
 * checking each step both in the on-screen list and in the server's listing. The long scenario
 * runs in order: seed files, open MainFolderAct on the personal root, create a folder, rename,
 * copy and move into it, delete, show and restore the deleted file, then restore an older version.
 * root is set by each test and read by listing and stored, which query the server through the
 * app's own RawHttpUtil. row and item map a name to a position below the pull-to-refresh headers.
 * settled, paired with a rise in the toast count, makes an assertion wait until an action has
 * finished and the list has reloaded.
 */
package com.syrinor.bbcloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FileVersionActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.SearchAct;
import com.syrinor.bbcloud.act.SpaceSelectorAct;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawHttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The file actions of a folder screen: new folder, rename, copy, move, delete and restore, version restore. */
@RunWith(RobolectricTestRunner.class)
public class MainContentControllerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private RootFolder root;

    @Test
    public void folderAndFileActionsReachTheServerAndTheList() throws Exception {
        // Application context used to build the intent that carries the root folder.
        Application app = RuntimeEnvironment.getApplication();
        StubServerRule.wifi();
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The dirId parameter joins tree id and folder id as "Id-RootFolderId".
        String dir = "&dirId=" + root.Id + "-" + root.RootFolderId;
        // Filenames are URL-encoded and contents sent as UTF-8 bytes.
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("周报.txt", "UTF-8") + dir, "周一".getBytes(StandardCharsets.UTF_8));
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("月报.txt", "UTF-8") + dir, "一月".getBytes(StandardCharsets.UTF_8));
        // A second upload of 月报.txt adds a version, so the root holds two files, which is why the
        // wait below expects header count plus 2.
        web.call("POST", "/api/file?Filename=" + URLEncoder.encode("月报.txt", "UTF-8") + dir, "一月 修订".getBytes(StandardCharsets.UTF_8));

        // The root folder is passed in the "data" extra in the ZCYXFolder form returned by
        // trans2ZCYXFolder.
        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class,
                new Intent(app, MainFolderAct.class).putExtra("data", root.trans2ZCYXFolder())).setup().get();
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 2);

        act.findViewById(R.id.viewAdd).performClick(); // 新建 → 创建文件夹 → name it
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.centerGridview)).getChildAt(0).performClick();
        StubServerRule.pick("创建文件夹");
        answer("项目");
        // Creating the folder both lists it and opens it; isActioning going false means that work
        // is done.
        StubServerRule.await(() -> item(list, "项目") != null && !act.isActioning()); // shown, and opened
        // Back returns to the root listing; the folder's id is read only once that listing has
        // reloaded.
        act.onBackPressed();
        StubServerRule.await(() -> !act.isActioning() && settled(list));
        int project = ((ZCYXFolder) item(list, "项目")).FolderId;

        // Snapshot taken before the action, so the wait can tell a new toast from any earlier one.
        int toasts = ShadowToast.shownToastCount();
        StubServerRule.menu(list, row(list, "周报.txt"), "重命名");
        answer("周报2"); // the extension stays
        StubServerRule.await(() -> ShadowToast.shownToastCount() > toasts && settled(list)); // 修改成功！, reloaded
        assertTrue(item(list, "周报2.txt") != null);

        StubServerRule.menu(list, row(list, "月报.txt"), "复制到");
        chooseFolder(act, list, project);
        StubServerRule.menu(list, row(list, "周报2.txt"), "转存到");
        chooseFolder(act, list, project);
        // A move removes the file from the root listing, while the copied 月报.txt stays there.
        assertTrue(item(list, "周报2.txt") == null);
        // The project folder must hold the copy and the moved file in this order: 月报.txt, then
        // 周报2.txt.
        assertEquals(List.of("月报.txt", "周报2.txt"), stored(project));
        assertTrue(stored(root.RootFolderId).contains("月报.txt"));

        StubServerRule.menu(list, row(list, "月报.txt"), "删除");
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
        // listing asks for active files only, so a deleted file drops out of stored.
        StubServerRule.await(() -> !stored(root.RootFolderId).contains("月报.txt") && item(list, "月报.txt") == null);
        act.findViewById(R.id.llMenu).performClick();
        StubServerRule.pick("显示删除项"); // the deleted file shows again, with its restore entry
        StubServerRule.menu(list, row(list, "月报.txt"), "恢复文件");
        // Restored when the server lists it as active again and the list item's Status is 2.
        StubServerRule.await(() -> stored(root.RootFolderId).contains("月报.txt") && item(list, "月报.txt").Status == 2);

        StubServerRule.menu(list, row(list, "月报.txt"), "历史版本");
        // The version screen is built by hand from the fired intent, so its result can be handed
        // back to act below.
        Intent versions = shadowOf(act).getNextStartedActivity();
        FileVersionActivity history = Robolectric.buildActivity(FileVersionActivity.class, versions).setup().get();
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> rows.getCount() == rows.getHeaderViewsCount() + 2);
        StubServerRule.menu(rows, 1, "恢复"); // the older one
        StubServerRule.await(history::isFinishing);
        // Delivers the version screen's result to act, as the system would when that screen
        // closes.
        shadowOf(act).receiveResult(versions, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        // After the move, 月报.txt is the only file left in the root, so Files.get(0) is it.
        ZCYXFile monthly = RawHttpUtil.getInstance().<ZCYXFolder>request(listing(root.RootFolderId), ZCYXFolder.class).Files.get(0);
        // The restored older version is "一月", 6 bytes in UTF-8 (two 3-byte characters), against 13
        // bytes for "一月 修订".
        assertEquals("一月".getBytes(StandardCharsets.UTF_8).length, monthly.Length);
    }

    /** Searched, a top folder's hit and then a file's hit are deleted in turn. */
    @Test
    public void searchHitsOfATopFolderAndAFileAreDeletedInTurn() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // A second root folder named 年报 and a file 年报草稿.txt in the personal root give the search
        // two hits.
        web.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"年报\"}]");
        web.upload(root.Id + "-" + root.RootFolderId, "年报草稿.txt", "稿");

        // SearchAct gets the personal space in "data" and the search text in "action".
        SearchAct search = Robolectric.buildActivity(SearchAct.class, new Intent(RuntimeEnvironment.getApplication(), SearchAct.class)
                .putExtra("data", Space.getPersonalSpaceInstance()).putExtra("action", "年报")).setup().get();
        for (String hit : new String[]{"年报", "年报草稿.txt"}) {
            StartApp.row(search, hit).findViewById(R.id.llDropDown).performClick();
            StubServerRule.pick("删除");
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
            // texts collects whole strings, so checking for "年报" does not match the remaining
            // "年报草稿.txt".
            StubServerRule.await(() -> !StartApp.texts(search.getWindow().getDecorView(), new ArrayList<String>()).contains(hit));
        }
        // Once the file hit is deleted, the personal root lists no active files.
        assertTrue(stored(root.RootFolderId).isEmpty());
    }

    /** Searched, each shared file opens the share screen for its own tree. */
    @Test
    public void searchHitsAreSharedInTheirOwnTrees() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        root = StubServerRule.personalRoot();
        StubServerRule.Device web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The response's first element gives the new tree's Id and RootFolderId.
        JsonObject other = web.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"项目\"}]").getAsJsonArray().get(0).getAsJsonObject();
        web.upload(root.Id + "-" + root.RootFolderId, "年报一.txt", "一");
        web.upload(other.get("Id").getAsInt() + "-" + other.get("RootFolderId").getAsInt(), "年报二.txt", "二");

        SearchAct search = Robolectric.buildActivity(SearchAct.class, new Intent(RuntimeEnvironment.getApplication(), SearchAct.class)
                .putExtra("data", Space.getPersonalSpaceInstance()).putExtra("action", "年报")).setup().get();
        // Expected tree per hit, at the same index as in hits.
        int[] trees = {root.Id, other.get("Id").getAsInt()};
        String[] hits = {"年报一.txt", "年报二.txt"};
        for (int i = 0; i < hits.length; i++) {
            StartApp.row(search, hits[i]).findViewById(R.id.llDropDown).performClick();
            StubServerRule.pick("分享");
            // The share screen's "root_folder" extra must be the tree of the file that was shared;
            // a missing extra reads as 0.
            assertEquals(trees[i], shadowOf(search).getNextStartedActivity().getIntExtra("root_folder", 0));
        }
    }

    /** Types into the dialog's name field and confirms. */
    private static void answer(String name) {
        // The name field and confirm button belong to the most recent dialog.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((TextView) dlg.findViewById(R.id.etDlgFolderName)).setText(name);
        dlg.findViewById(R.id.tvDlgConfirm).performClick();
    }

    /** The folder picker the app opened answers with a folder of 我的文件. */
    private void chooseFolder(Activity act, ListView list, int folder) throws Exception {
        // The action must first have opened SpaceSelectorAct; its answer is simulated with tree_id
        // and folder_id extras.
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(SpaceSelectorAct.class.getName(), pick.getComponent().getClassName());
        int toasts = ShadowToast.shownToastCount();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("tree_id", root.Id).putExtra("folder_id", folder));
        StubServerRule.await(() -> ShadowToast.shownToastCount() > toasts && settled(list)); // 操作成功！, reloaded
    }

    /** The list shows no "正在刷新..." header: no reload is running. */
    private static boolean settled(ListView list) {
        // Takes the list's parent's first child to be the refresh header; GONE means no reload is
        // running.
        return ((ViewGroup) list.getParent()).getChildAt(0).getVisibility() == View.GONE;
    }

    /** The row (0 = first item) that shows that name, -1 when none does. */
    private static int row(ListView list, String name) {
        // Search starts after the header views, and the returned index is relative to the first
        // item: with one header and a match at position 2, the result is 1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Folder rows are compared by Name, all other rows by Filename.
            if (name.equals(item instanceof ZCYXFolder ? ((ZCYXFolder) item).Name : ((ZCYXFile) item).Filename)) {
                return i - list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    private static ZCYXFile item(ListView list, String name) {
        int row = row(list, name);
        // Adds the header count back to turn the row into an adapter position.
        return row < 0 ? null : (ZCYXFile) list.getItemAtPosition(row + list.getHeaderViewsCount());
    }

    private String listing(int folder) {
        return "/api/folders/list/" + root.Id + "/folder/" + folder + "?include=active";
    }

    /** The names of the files the server keeps in a folder of 我的文件. */
    private List<String> stored(int folder) {
        List<String> out = new ArrayList<String>();
        // Goes through the app's RawHttpUtil, so it depends on signIn having run first.
        for (ZCYXFile f : RawHttpUtil.getInstance().<ZCYXFolder>request(listing(folder), ZCYXFolder.class).Files) {
            out.add(f.Filename);
        }
        return out;
    }
}
