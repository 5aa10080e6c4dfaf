/*
 * Drives the recycle bin reached through 更多 → 回收站: three files are uploaded to the personal root
 * and deleted over the API. One is then restored and one purged through the app, while the third
 * stays in the bin. web and dir are set by the test and read by status, which re-fetches the
 * listing on every call and maps each file to its server Status.
 */
package com.syrinor.bbcloud.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.FileRecycleActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.model.RootFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 更多 → 回收站: the deleted files of 我的文件; one is restored, another deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerControllerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private StubServerRule.Device web;
    private String dir;

    @Test
    public void binListsDeletedFilesRestoresOneAndPurgesAnother() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        RootFolder root = StubServerRule.personalRoot();
        web = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // include=active,deleted lets status tell a restored file (2) from one still in the bin
        // (3) and from a purged one, which is absent (0).
        dir = "/api/folders/list/" + root.Id + "/folder/" + root.RootFolderId + "?include=active,deleted";
        for (String name : new String[]{"周报.txt", "月报.txt", "年报.txt"}) {
            // Each file's content is its own name.
            int id = web.upload(root.Id + "-" + root.RootFolderId, name, name).getAsJsonObject()
                    .getAsJsonObject("storageFile").get("FileId").getAsInt();
            // Deleting over the API puts all three files in the bin before the app opens.
            web.call("DELETE", "/api/file/" + root.Id + "/file/" + id, null);
        }

        MainIndexAct main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
        main.findViewById(R.id.rb4).performClick(); // 更多
        main.findViewById(R.id.rlRecycler).performClick(); // 回收站
        FileRecycleActivity bin = (FileRecycleActivity) new StartApp().next(main);
        StartApp.row(bin, "周报.txt").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("恢复");
        StubServerRule.await(() -> status("周报.txt") == 2);

        StartApp.row(bin, "月报.txt").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("彻底删除");
        // Purging asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
        StubServerRule.await(() -> status("月报.txt") == 0);
        // The untouched file keeps its deleted status.
        assertEquals(3, status("年报.txt"));
        ListView list = ((PullToRefreshListView) bin.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 1); // 年报.txt stays in the bin
    }

    /** The file's Status in 我的文件 on the server (2 active, 3 deleted), 0 when it is gone. */
    private int status(String name) throws Exception {
        // Scans the Files array of the listing for an exact Filename match.
        for (JsonElement f : web.call("GET", dir, null).getAsJsonObject().getAsJsonArray("Files")) {
            if (name.equals(f.getAsJsonObject().get("Filename").getAsString())) {
                return f.getAsJsonObject().get("Status").getAsInt();
            }
        }
        return 0;
    }
}
