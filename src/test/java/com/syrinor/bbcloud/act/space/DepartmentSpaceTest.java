/*
 * Seeds a department space with an archived root folder through a Device client, then drives the
 * app as that space's owner from MainIndexAct. The first part long-presses the space's row, picks
 * the gallery, hands back a generated PNG, confirms the crop and checks the server's avatar. The
 * second part opens 归档空间, adds two members found by search through the archive's member screen,
 * removes one, and checks the server's holder list. Each result between activities is passed along
 * by hand through the StartApp helpers.
 */
package com.syrinor.bbcloud.act.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.corp.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 研发部's owner (zhang.wei, from the data file) changes its icon from the gallery, and manages the members of
 * its archive from 归档空间.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSpaceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * next is called on this instance, unlike the static StartApp helpers used alongside it.
     */
    private final StartApp user = new StartApp();

    @Test
    public void ownerChangesIconAndManagesArchiveMembers() throws Exception {
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The profile's UserId lists the department spaces, and the first one is taken as 研发部.
        JsonObject me = zhang.call("GET", "/api/Account/GetUserProfile", null).getAsJsonObject();
        int space = zhang.call("GET", "/api/Space/" + me.get("UserId").getAsInt() + "/List?type=department", null)
                .getAsJsonArray().get(0).getAsJsonObject().get("SpaceId").getAsInt();
        // The new root folder's Id is passed as both RootFolderId and FolderId below, so the root
        // folder itself is archived.
        int tree = zhang.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"设计文档\",\"Space\":{\"SpaceId\":" + space + "}}]")
                .getAsJsonArray().get(0).getAsJsonObject().get("Id").getAsInt();
        zhang.call("POST", "/api/Folder/archive", "{\"RootFolderId\":" + tree + ",\"FolderId\":" + tree + ",\"ArchiveName\":\"设计归档\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        MainIndexAct main = Robolectric.buildActivity(MainIndexAct.class).setup().get();

        // long press 研发部 → 从相册中选择 → a photo → crop → upload
        View row = StartApp.row(main, "研发部");
        // The row carries its list and its position under the listview tag as a two-element array,
        // which the direct long-press call needs.
        Object[] at = (Object[]) row.getTag(R.id.listview);
        AbsListView spaces = (AbsListView) at[0];
        // The long-click listener is called directly instead of through a touch gesture.
        spaces.getOnItemLongClickListener().onItemLongClick(spaces, row, (Integer) at[1], 0);
        AdapterView<?> from = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvItems);
        // Item 0 of the popup is 从相册中选择.
        from.performItemClick(from.getAdapter().getView(0, null, from), 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×48 PNG is written so that the gallery result points at a file that can be
            // decoded.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result is delivered by hand with a file Uri, as a picker app would send it.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(photo)));
        Activity crop = user.next(main);
        assertTrue(crop instanceof CropImageActivity);
        crop.findViewById(R.id.btn_done).performClick();
        // The crop screen's result is forwarded to main, which then starts the upload.
        StartApp.result(crop, main);
        StubServerRule.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The check reads the space from the server, so a change kept only on the device would
        // fail.
        assertEquals("空间头像", zhang.call("GET", "/api/Space/" + space, null).getAsJsonObject().getAsJsonObject("Avatar").get("Name").getAsString());

        // 归档空间 → 研发部's menu → 成员管理: add 李娜 and 王芳, remove 王芳
        StartApp.tap(StartApp.row(main, "归档空间"));
        Activity archives = user.next(main);
        StartApp.row(archives, "研发部").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("成员管理");
        Activity members = user.next(archives);
        members.findViewById(R.id.llDel).performClick(); // 添加
        Activity picker = user.next(members);
        picker.findViewById(R.id.llSearchController).performClick();
        ((TextView) picker.findViewById(R.id.search_edit)).setText("example.com");
        picker.findViewById(R.id.llSearchRight).performClick();
        StartApp.tap(StartApp.row(picker, "李娜"));
        StartApp.tap(StartApp.row(picker, "王芳"));
        picker.findViewById(R.id.tvConfirm).performClick();
        StartApp.result(picker, members);
        StubServerRule.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping ivSelector on the second member's row asks for confirmation before removing that
        // member.
        StartApp.row(members, "王芳").findViewById(R.id.ivSelector).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
        StubServerRule.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The holder list is checked as a raw string by email substring, so member order does not
        // matter.
        String holders = zhang.call("GET", "/api/Space/" + space + "/Holders", null).toString();
        assertTrue(holders, holders.contains("li.na@example.com"));
        assertFalse(holders, holders.contains("wang.fang@example.com"));
    }
}
