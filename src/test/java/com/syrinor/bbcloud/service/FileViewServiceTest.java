package com.syrinor.bbcloud.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.model.RootFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).call("POST", "/api/file?Filename="
                + URLEncoder.encode("账目.csv", "UTF-8") + "&dirId=" + root.Id + "-" + root.RootFolderId, data);

        MainFolderAct act = Robolectric.buildActivity(MainFolderAct.class,
                new Intent(app, MainFolderAct.class).putExtra("data", root.trans2ZCYXFolder())).setup().get();
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0); // not on the phone yet: the view download starts
        StubServerRule.runService(FileViewService.class);
        StubServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // "预览加载中..." closes when done

        list.performItemClick(row, 1, 0); // on the phone now: it opens
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(data, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }
}
