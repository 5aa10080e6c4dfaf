/*
 * Checks the share-link tab of the 常用 screen: two files get share links over the API, then the app
 * signs in and opens the third tab. The test finds the pager page that has a search field and
 * already lists 报表.txt, then checks that typing 合同 filters the list.
 */
package com.syrinor.bbcloud.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainIndexAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 常用 → 共享链接 lists zhang.wei's links of 合同.txt and 报表.txt; typing in its search field filters them. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkControllerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void searchFiltersTheLinks() throws Exception {
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        JsonObject root = zhang.call("GET", "/api/RootFolder/List", null).getAsJsonArray().get(0).getAsJsonObject(); // 我的文件
        for (String name : new String[]{"合同.txt", "报表.txt"}) {
            // The upload goes into the first root folder returned by RootFolder/List.
            JsonObject f = zhang.upload(root.get("Id").getAsInt() + "-" + root.get("RootFolderId").getAsInt(), name, name)
                    .getAsJsonObject().getAsJsonObject("storageFile");
            // The link is created from the uploaded file's RootFolderId and FileId, with the
            // policy JSON sent as is.
            zhang.call("POST", "/api/fileurl/" + f.get("RootFolderId").getAsInt() + "/file/" + f.get("FileId").getAsInt(),
                    "[{\"ShareLinkPolicy\":3,\"PasswordPolicy\":1}]");
        }
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        MainIndexAct main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
        main.findViewById(R.id.rb2).performClick(); // 常用
        Activity frequent = new StartApp().next(main);
        ((ViewGroup) frequent.findViewById(R.id.rgTabButtons)).getChildAt(2).performClick(); // 共享链接
        ViewGroup pager = (ViewGroup) frequent.findViewById(R.id.vpContent);
        // A one-element array, so the polling lambda can hand the found page out.
        View[] page = new View[1];
        StubServerRule.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The pager may hold several pages; only one with a search field that already
                // lists 報表.txt counts, which also shows its load has finished.
                if (pager.getChildAt(i).findViewById(R.id.search_edit) != null && shown(pager.getChildAt(i)).contains("报表.txt")) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        assertTrue(shown(page[0]).contains("合同.txt"));
        ((TextView) page[0].findViewById(R.id.search_edit)).setText("合同");
        assertTrue(shown(page[0]).contains("合同.txt"));
        assertFalse(shown(page[0]).contains("报表.txt"));
    }

    private static List<String> shown(View v) {
        return StartApp.texts(v, new ArrayList<String>());
    }
}
