/*
 * Creates a team space through SpaceCreateorActivity with a picked icon and one member found by
 * search, then opens the members screen the way the spaces list's 成员管理 does and changes that
 * member's role. It then adds a root folder and a subfolder on the server, archives the subfolder
 * from MainFolderAct, and finds the archive from MainIndexAct's 归档空间. The app is signed in, and a
 * Device client on the same account checks the server and adds folders in between. Results between
 * activities are handed back by hand through StartApp.
 */
package com.syrinor.bbcloud.act.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.SpaceSelectorAct;
import com.syrinor.bbcloud.act.SpaceUserManagerActivity;
import com.syrinor.bbcloud.model.Space;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A team space created with an icon and a picked member; its members screen and a role change; a folder
 * of it archived, and the archive found from the Files tab's 归档空间.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceCreateorActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final StartApp user = new StartApp();

    @Test
    public void createsSpaceWithMemberChangesRoleAndArchivesAFolder() throws Exception {
        // The app and the Device client use the same account, so folders the client creates belong
        // to the space the app just made.
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        StubServerRule.Device me = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        SpaceCreateorActivity create = Robolectric.buildActivity(SpaceCreateorActivity.class).setup().get();
        ((TextView) create.findViewById(R.id.etSpaceName)).setText("市场活动");
        create.findViewById(R.id.rlIcon).performClick();
        Activity icons = user.next(create);
        GridView grid = ((PullToRefreshGridView) icons.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> grid.getCount() > 0);
        // A null view at position 0 picks the first icon once the grid has loaded.
        grid.performItemClick(null, 0, 0);
        // llBack is the screen's 确定 button, which returns the chosen icon.
        icons.findViewById(R.id.llBack).performClick(); // 确定
        StartApp.result(icons, create);
        create.findViewById(R.id.rlMember).performClick();
        Activity picker = user.next(create);
        picker.findViewById(R.id.llSearchController).performClick();
        ((TextView) picker.findViewById(R.id.search_edit)).setText("li.na");
        picker.findViewById(R.id.llSearchRight).performClick();
        StartApp.tap(StartApp.row(picker, "李娜"));
        picker.findViewById(R.id.tvConfirm).performClick();
        StartApp.result(picker, create);
        create.findViewById(R.id.tvReqCreate).performClick();
        StubServerRule.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // the space picker lists it; its members screen opens as the spaces list's 成员管理 opens it
        Activity spaces = Robolectric.buildActivity(SpaceSelectorAct.class).setup().get();
        // The row's item is the Space model, which is reused as the intent extra below.
        Space space = (Space) StartApp.item(StartApp.row(spaces, "市场活动"));
        SpaceUserManagerActivity members = Robolectric.buildActivity(SpaceUserManagerActivity.class,
                new Intent().putExtra("data", space)).setup().get();
        StartApp.row(members, "李娜").findViewById(R.id.tvArray).performClick();
        StubServerRule.pick("编辑者");
        StubServerRule.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonElement holders = me.call("GET", "/api/Space/" + space.SpaceId + "/Holders", null);
        // The space has two holders, the creator and the added member; index 1 is the member, and
        // the assertion expects Permission 2 after 编辑者 was chosen.
        assertEquals(2, holders.getAsJsonArray().size());
        assertEquals(2, holders.getAsJsonArray().get(1).getAsJsonObject().get("Permission").getAsInt());

        int tree = me.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"活动方案\",\"Space\":{\"SpaceId\":" + space.SpaceId + "}}]")
                .getAsJsonArray().get(0).getAsJsonObject().get("Id").getAsInt();
        // The root folder's id is both the parent tree and the parent folder, so 五月 is made
        // directly under 活动方案.
        me.call("POST", "/api/folders/" + tree + "/folder/" + tree, "[{\"Name\":\"五月\"}]");
        // checkType is run on the Space before it goes into the intent; MainFolderAct receives it
        // under the "space" extra.
        space.checkType();
        MainFolderAct folders = Robolectric.buildActivity(MainFolderAct.class, new Intent().putExtra("space", space)).setup().get();
        // The root folder is opened first so that 五月 is listed.
        StartApp.tap(StartApp.row(folders, "活动方案"));
        StartApp.row(folders, "五月").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("归档");
        // 归档 asks for the archive name in a dialog.
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.etDlgFolderName)).setText("五月归档");
        name.findViewById(R.id.tvDlgConfirm).performClick();
        StubServerRule.await(() -> "归档成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new MainIndexAct is built so its list includes the new archive; its controller is kept
        // so the activity can be destroyed at the end.
        ActivityController<MainIndexAct> main = Robolectric.buildActivity(MainIndexAct.class).setup();
        StartApp.tap(StartApp.row(main.get(), "归档空间"));
        Activity archives = user.next(main.get());
        assertTrue(archives instanceof ArchiveSpaceActivity);
        StartApp.tap(StartApp.row(archives, "市场活动"));
        // Opening the space in the archive list shows the archive under the name typed in the
        // dialog.
        assertTrue(StartApp.row(user.next(archives), "五月归档") != null);
        // The main activity is driven through stop and destroy so it does not stay running after
        // the test.
        main.pause().stop().destroy();
    }
}
