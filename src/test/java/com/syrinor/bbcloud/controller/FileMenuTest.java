/*
 * Drives the drop-down menu of a file in the personal root folder through Robolectric, while a
 * second API session, web, seeds the stub server and checks what the app changed there. upload
 * signs the app in once, resolves root and opens web on its first call, so root and web stay null
 * until then; menu and file depend on them and must run after it. menu builds a fresh
 * MainFolderAct each time, opens the 我的文件 row, presses the file row's drop-down and picks an
 * entry. file re-reads the server listing to find a file by name. Results arrive asynchronously,
 * so checks poll with StubServerRule.await instead of asserting once.
 */
package com.syrinor.bbcloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FileVersionActivity;
import com.syrinor.bbcloud.act.LableActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SecurityLevel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A file's menu in 我的文件: 设置密级 → 取消密级, 属性, 历史版本 → 删除, 设置标签. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {

    /**
     * Gives each test a stub server; server.device opens the API session the tests use to seed and
     * inspect it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * user.next(activity) hands back the activity that the given one started, as a typed screen to
     * drive further.
     */
    private final StartApp user = new StartApp();
    /**
     * web, root and folders are filled by upload and menu, so each test calls upload before menu
     * or file.
     */
    private StubServerRule.Device web;
    private RootFolder root;
    private MainFolderAct folders;

    @Test
    public void cancellingTheSecurityLevelClearsIt() throws Exception {
        // The returned id is the uploaded file's FileId, used in the security URL below.
        int id = upload("合同.txt", "v1");
        // Takes the second entry (index 1) of this root's security levels and sets it on the file
        // over the API, so the menu has a level to cancel.
        int level = web.call("GET", "/api/FileSecurityLevel/List/RootFolder/" + root.Id, null).getAsJsonArray()
                .get(1).getAsJsonObject().get("Id").getAsInt();
        web.call("PUT", "/api/File/" + root.Id + "/file/" + id + "/security/" + level, null);
        menu("合同.txt", "设置密级");
        // The levels dialog fills its list asynchronously; with four rows the cancel entry sits at
        // index 3.
        ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        StubServerRule.await(() -> levels.getCount() == 4);
        assertEquals("取消密级", ((SecurityLevel) levels.getItemAtPosition(3)).Name);
        // Clicks position 3 with the adapter's own row view and id 3, as a tap on that row would.
        levels.performItemClick(levels.getAdapter().getView(3, null, levels), 3, 3);
        // Success is judged on the server: the file's listing entry no longer has a
        // FileSecurityLevel property.
        StubServerRule.await(() -> !file("合同.txt").has("FileSecurityLevel"));
    }

    @Test
    public void propertiesShowTheFileType() throws Exception {
        upload("方案.docx", "v1");
        menu("方案.docx", "属性");
        Dialog info = ShadowDialog.getLatestDialog();
        // The type label is filled after the dialog opens, so its text is polled until it reads
        // 文本文件.
        StubServerRule.await(() -> "文本文件".equals(((TextView) info.findViewById(R.id.tvDlgType)).getText().toString()));
    }

    @Test
    public void deletingOneVersionRemovesOneRow() throws Exception {
        // The same name uploaded three times gives one file with three versions, which is what the
        // history screen below must list.
        for (String text : new String[]{"一", "二", "三"}) {
            upload("日志.txt", text);
        }
        menu("日志.txt", "历史版本");
        FileVersionActivity history = (FileVersionActivity) user.next(folders);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        // The count includes the pull-to-refresh header views, so three versions mean header count
        // plus 3.
        StubServerRule.await(() -> rows.getCount() == rows.getHeaderViewsCount() + 3);
        StubServerRule.menu(rows, 1, "删除"); // 版本2
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
        // Waits for the server to report two versions before checking the rows, so a list that has
        // not yet reloaded is not taken for a result.
        StubServerRule.await(() -> web.call("GET", "/api/file/" + root.Id + "/file/" + file("日志.txt").get("FileId").getAsInt()
                + "/versions", null).getAsJsonArray().size() == 2);
        StubServerRule.await(() -> rows.getCount() == rows.getHeaderViewsCount() + 2);
    }

    @Test
    public void versionsLeftWhileLoadingShowWhenOpenedAgain() throws Exception {
        upload("日志.txt", "一");
        menu("日志.txt", "历史版本");
        // Takes the intent MainFolderAct fired without creating the activity, so the test controls
        // the screen's lifecycle itself.
        Intent opened = shadowOf(folders).getNextStartedActivity();
        // The first instance is destroyed before its load can finish; the second, built from the
        // same intent, must still end up showing the single version.
        Robolectric.buildActivity(FileVersionActivity.class, opened).create().destroy(); // left at once
        FileVersionActivity history = Robolectric.buildActivity(FileVersionActivity.class, opened).setup().get();
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> rows.getCount() == rows.getHeaderViewsCount() + 1);
    }

    @Test
    public void tagsAddedToAnUntaggedFileShow() throws Exception {
        upload("预算.xlsx", "v1");
        menu("预算.xlsx", "设置标签");
        LableActivity tags = (LableActivity) user.next(folders);
        TextView field = (TextView) tags.findViewById(R.id.etLabel);
        field.setText("财务");
        // The ENTER key on the label field adds the typed tag; the added-tags list must then be
        // visible and hold it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View shown = tags.findViewById(R.id.lvSetedLabels);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(StartApp.texts(shown, new ArrayList<String>()).contains("财务"));
        tags.findViewById(R.id.llDel).performClick(); // 确定
        // Confirming saves the tags and finishes the screen; the server is read only after that.
        StubServerRule.await(tags::isFinishing);
        int id = file("预算.xlsx").get("FileId").getAsInt();
        // An exact JSON text of ["财务"] means version 0 carries that one tag and nothing else.
        assertEquals("[\"财务\"]", web.call("GET", "/api/File/" + root.Id + "/file/" + id + "/version/0/tag", null).toString());
    }

    /** Signs in, uploads a file into 我的文件 from another device, and returns its id. */
    private int upload(String name, String text) throws Exception {
        // One-time setup: later calls reuse root and web, so every upload in a test goes to the
        // same root through the same session.
        if (root == null) {
            StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
            root = StubServerRule.personalRoot();
            web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        }
        // The target folder is given as "Id-RootFolderId", and the FileId is read from the
        // response's storageFile object.
        return web.upload(root.Id + "-" + root.RootFolderId, name, text).getAsJsonObject()
                .getAsJsonObject("storageFile").get("FileId").getAsInt();
    }

    /** Opens 个人空间 → 我的文件 and taps that entry of the file's menu. */
    private void menu(String name, String entry) throws Exception {
        // A new activity on every call, so folders always refers to the latest one, which the
        // history tests pass to user.next.
        folders = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(folders, "我的文件"));
        StartApp.row(folders, name).findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick(entry);
    }

    /** The file as the server lists it in 我的文件. */
    private JsonObject file(String name) throws Exception {
        // Scans the Files array of the root folder's listing for an exact Filename match.
        for (JsonElement f : web.call("GET", "/api/folders/list/" + root.Id + "/folder/" + root.RootFolderId, null)
                .getAsJsonObject().getAsJsonArray("Files")) {
            if (name.equals(f.getAsJsonObject().get("Filename").getAsString())) {
                return f.getAsJsonObject();
            }
        }
        // Null when no file has that name; callers dereference the result directly.
        return null;
    }
}
