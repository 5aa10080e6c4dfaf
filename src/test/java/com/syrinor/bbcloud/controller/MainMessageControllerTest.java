/*
 * Tests the message tab of MainIndexAct: a notice for the signed-in user and, when asked for, a
 * share message from a second user that EventsService picks up by polling. openMessages builds
 * that state in order: seed the share on the server, grant permissions, sign in, start the
 * activity, run the service, switch to tab rb5, then look up the expected rows. It stores main and
 * events for the tests and for stopPolling, which destroys the service after each test. shows
 * checks whether any text in the window equals the given one.
 */
package com.syrinor.bbcloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.NoticeActivity;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.service.EventsService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The message tab of zhang.wei: the company's notice 欢迎使用 and, polled, li.na's share of her folder 合同. */
@RunWith(RobolectricTestRunner.class)
public class MainMessageControllerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final StartApp user = new StartApp();
    private MainIndexAct main;
    private EventsService events;

    /** Signs in, with li.na's share of 合同 polled when {@code share}; the message tab shows its rows. */
    private void openMessages(boolean share) throws Exception {
        // The share exists on the server before sign-in, so the signed-in user's first poll can
        // pick it up.
        if (share) {
            StubServerRule.Device li = server.device("li.na@example.com", "Passw0rd2");
            JsonObject root = li.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"合同\"}]").getAsJsonArray().get(0).getAsJsonObject();
            // A second account creates the root folder 合同 and adds the signed-in user as its
            // shareholder.
            li.call("POST", "/api/shareholder/" + root.get("Id").getAsInt(), "[{\"User\":{\"Email\":\"" + StubServerRule.EMAIL + "\"},\"Permission\":2}]");
        }
        // Permissions are granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
        // Kept in events so stopPolling can end the service after the test.
        events = StubServerRule.runService(EventsService.class);
        main.findViewById(R.id.rb5).performClick();
        // The returned rows are not used; only the lookups matter.
        StartApp.row(main, "欢迎使用");
        if (share) {
            StartApp.row(main, "合同");
        }
    }

    @After
    public void stopPolling() {
        // events is null when a test never called openMessages.
        if (events != null) {
            events.onDestroy();
        }
    }

    private boolean shows(String text) {
        return StartApp.texts(main.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
    }

    @Test
    public void readMessageIsDeleted() throws Exception {
        openMessages(false);
        StartApp.tap(StartApp.row(main, "欢迎使用")); // read
        StartApp.row(main, "欢迎使用").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("删除消息"); // the only entry of a read message
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
        StubServerRule.await(() -> !shows("欢迎使用"));
    }

    @Test
    public void rowTappedAfterFilterOpensItsOwnMessage() throws Exception {
        openMessages(true);
        // The message list is looked up under R.id.content.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.content).findViewById(R.id.listview)).getRefreshableView();
        int at = list.getHeaderViewsCount();
        ZCYXMessage first = (ZCYXMessage) list.getItemAtPosition(at);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0); // read
        // Consumes the intent from the first tap, so the call below sees only the one for the
        // second row.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.llMenu).performClick();
        StubServerRule.pick("未读消息");
        // With the read message filtered out, one item remains below the headers, and it must be a
        // different message.
        assertEquals(at + 1, list.getCount());
        ZCYXMessage other = (ZCYXMessage) list.getItemAtPosition(at);
        assertNotEquals(first.TaskId, other.TaskId);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The opened screen may carry the message as an "_id" extra or as the serialized message
        // in "data"; either must match.
        assertEquals(other.TaskId, opened.hasExtra("_id") ? opened.getIntExtra("_id", 0)
                : ((ZCYXMessage) opened.getSerializableExtra("data")).TaskId);
    }

    @Test
    public void filterWorksAndPullEndsWhileTheServerIsDown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
        // The server is stopped after the activity is set up but before the message tab loads.
        server.server.stop();
        main.findViewById(R.id.rb5).performClick();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.content).findViewById(R.id.listview);
        for (int pulls = 0; pulls < 2; pulls++) { // the second pull starts only once the first has ended
            int toasts = ShadowToast.shownToastCount();
            pull.setRefreshing();
            // Each pull counts as ended when a new toast appears.
            StubServerRule.await(() -> ShadowToast.shownToastCount() > toasts);
        }
        main.findViewById(R.id.llMenu).performClick();
        StubServerRule.pick("未读消息");
        // With nothing loaded, the filtered list holds only its header views.
        assertEquals(pull.getRefreshableView().getHeaderViewsCount(), pull.getRefreshableView().getCount());
    }

    @Test
    public void noticeOpensItsPage() throws Exception {
        openMessages(false);
        StartApp.tap(StartApp.row(main, "欢迎使用"));
        Activity notice = user.next(main);
        assertTrue(notice instanceof NoticeActivity);
        // The WebView is the first child of the wvContent container.
        WebView page = (WebView) ((ViewGroup) notice.findViewById(R.id.wvContent)).getChildAt(0);
        // The HTML passed to loadDataWithBaseURL must hold the notice's text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("公司文件请存放在部门空间。"));
        assertFalse(notice.isFinishing());
    }
}
