/*
 * Shares a folder with a colleague found by contact search, first as editor, then changes the
 * colleague's role to viewer from the members tab. After each step, the permission is read from
 * the colleague's own Device, which checks what the server stored, not just what the screen shows.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A folder shared as editor with a colleague picked from the contacts; the members tab lists the colleague, whose role then changes. */
@RunWith(RobolectricTestRunner.class)
public class FolderShareActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final StartApp user = new StartApp();

    /** What the colleague's own device gets for the shared folder: its permission. */
    private static int permission(StubServerRule.Device who) throws Exception {
        // Lists the root folders visible to the colleague, matched by name.
        for (JsonElement root : who.call("GET", "/api/RootFolder/List", null).getAsJsonArray()) {
            if ("项目资料".equals(root.getAsJsonObject().get("Name").getAsString())) {
                return root.getAsJsonObject().get("Permission").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void sharesFolderWithPickedColleagueAndChangesTheRole() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        int tree = StubServerRule.personalRoot().Id;
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).call("POST", "/api/folders/" + tree + "/folder/" + tree,
                "[{\"Name\":\"项目资料\"}]");
        // The colleague's Device is opened before the UI steps and queried after each change.
        StubServerRule.Device li = server.device("li.na@example.com", "Passw0rd2");

        MainFolderAct folders = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(folders, "我的文件"));
        StartApp.row(folders, "项目资料").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("共享");
        FolderShareActivity share = (FolderShareActivity) user.next(folders);
        share.findViewById(R.id.right_add).performClick();
        // The contact picker is handled only as an Activity; the test does not use its class.
        Activity picker = user.next(share);
        picker.findViewById(R.id.llSearchController).performClick();
        ((TextView) picker.findViewById(R.id.search_edit)).setText("li.na");
        // Typing in search_edit and pressing llSearchRight runs the search that puts the
        // colleague's row on screen.
        picker.findViewById(R.id.llSearchRight).performClick();
        StartApp.tap(StartApp.row(picker, "李娜"));
        picker.findViewById(R.id.tvConfirm).performClick();
        // StartApp.result carries the picker's result back into the share screen.
        StartApp.result(picker, share);
        share.findViewById(R.id.tvSelectedRoleName).performClick();
        StubServerRule.pick("编辑者");
        share.findViewById(R.id.tvShareReq).performClick();
        StubServerRule.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(share.isFinishing());
        // Editor shows up as Permission 2 on the colleague's side.
        assertEquals(2, permission(li));

        StartApp.row(folders, "项目资料").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("共享");
        share = (FolderShareActivity) user.next(folders);
        // R.id.manager switches the share screen to its members tab.
        share.findViewById(R.id.manager).performClick();
        // tvArray on the colleague's row opens the role menu.
        StartApp.row(share, "李娜").findViewById(R.id.tvArray).performClick();
        StubServerRule.pick("查看者");
        StubServerRule.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Viewer shows up as Permission 1.
        assertEquals(1, permission(li));
        // All screen texts are joined with |; the list must end with the colleague's name and the
        // new role.
        assertTrue(String.join("|", StartApp.texts(share.getWindow().getDecorView(), new ArrayList<String>())).endsWith("李娜|查看者"));
    }
}
