/*
 * Sets up a folder the signed-in user shares with a second account, then has that account upload a
 * file into it. The upload must then reach the first user's message store and message tab by three
 * routes: the events service polling the server, a push broadcast carrying the event's JSON, or
 * both at once. A last test pushes a folder link twice while the tab is open.
 * messageTabShowsTheUpload holds the common checks of store size, row order, row texts and the
 * unread badge before and after a read.
 */
package com.syrinor.bbcloud.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.dao.DaoFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;


import cn.jpush.android.api.JPushInterface;

/**
 * Another user's upload into a folder zhang.wei shares reaches his app, through the event polling
 * or a push message, lands in the message store and shows on the message tab with its badge.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private MainIndexAct main;
    /**
     * Id of the shared root folder, set during setup. The poll-then-push test uses it to tell when
     * the push has been handled.
     */
    private int tree;

    /** zhang.wei shares 项目资料 with li.na, who uploads 周报.txt into it from her phone; his app shows the main screen. */
    private void liNaUploadsIntoSharedFolder() throws Exception {
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The create reply is a JSON array. Its first element carries both the new folder's Id and
        // its RootFolderId, and uploads address the folder as Id-RootFolderId.
        JsonObject root = zhang.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"项目资料\"}]")
                .getAsJsonArray().get(0).getAsJsonObject();
        tree = root.get("Id").getAsInt();
        // The second account becomes a shareholder before it uploads, so its upload lands in a
        // folder the first user shares.
        zhang.call("POST", "/api/shareholder/" + tree, "[{\"User\":{\"Email\":\"li.na@example.com\"},\"Permission\":2}]");
        server.device("li.na@example.com", "Passw0rd2").upload(tree + "-" + root.get("RootFolderId").getAsInt(), "周报.txt", "本周进展");

        Application app = RuntimeEnvironment.getApplication();
        // The storage and phone-state permissions are granted before the main screen is built, so
        // its setup runs with them already held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // Signing in only after the upload means the app's first fetches already find the event on
        // the server.
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        main = Robolectric.buildActivity(MainIndexAct.class).setup().get();
    }

    /** The unread count the message tab's badge draws, "" when none. */
    private static String badge(View rb) {
        // Draws the tab onto a plain Canvas and reads the text history that Robolectric's canvas
        // shadow records. The last text drawn is taken as the badge number, and no text at all
        // means no badge. This relies on the badge being the last text the tab draws.
        Canvas c = new Canvas();
        rb.draw(c);
        ShadowCanvas sc = Shadow.extract(c);
        return sc.getTextHistoryCount() == 0 ? "" : sc.getDrawnTextEvent(sc.getTextHistoryCount() - 1).text;
    }

    /** The message tab lists the upload message first, with the unread badge on the tab until it is read. */
    private void messageTabShowsTheUpload() throws Exception {
        // A non-empty badge shows that the message has been stored; only then are the exact count
        // and the store size checked.
        StubServerRule.await(() -> !badge(main.findViewById(R.id.rb5)).isEmpty());
        assertEquals(1, DaoFactory.getMessageDao().getTotalSize());
        assertEquals("1", badge(main.findViewById(R.id.rb5)));
        main.findViewById(R.id.rb5).performClick();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.content).findViewById(R.id.listview))
                .getRefreshableView();
        // Opening the tab loads the list, which also holds one notice from the company, so two
        // rows must follow the headers.
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 2); // with the company's notice
        assertEquals("2", badge(main.findViewById(R.id.rb5))); // both unread
        // getView with a null convertView builds a fresh row for the first item after the headers,
        // so its texts are exactly what the adapter sets for the upload message.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("周报.txt", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("李娜 上传了文件", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Click positions count the header rows, hence the added header count. Reading this one
        // message drops the badge from 2 to 1.
        list.performItemClick(row, list.getHeaderViewsCount(), 0); // read: the shared folder's page opens
        assertEquals(MsgFolderShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", badge(main.findViewById(R.id.rb5)));
    }

    @Test
    public void pollingBringsTheUploadMessage() throws Exception {
        liNaUploadsIntoSharedFolder();
        // the screen starts the service; the host builds it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventsService.class.getName(), started.getComponent().getClassName());
        ServiceController<EventsService> service = Robolectric.buildService(EventsService.class, started).create()
                .startCommand(0, 1);
        try {
            messageTabShowsTheUpload();
        } finally {
            // Destroyed in finally, so the service's lifecycle ends with the test even when a
            // check fails.
            service.destroy();
        }
    }

    /** The push service hands on the message the server sent to zhang.wei. */
    private void pushTheUpload() throws Exception {
        // The push body is the first event the server returns for the first user when asked with
        // an empty lastchecktime.
        String msg = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD)
                .call("GET", "/api/Review/GetReviewEventByUserId?lastchecktime=", null)
                .getAsJsonObject().getAsJsonArray("Events").get(0).toString();
        // The broadcast has the shape of the push library's message intent: its action, the app's
        // package as category, and the event JSON in EXTRA_MESSAGE.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, msg));
    }

    @Test
    public void pushMessageBringsTheUpload() throws Exception {
        liNaUploadsIntoSharedFolder();
        pushTheUpload();
        messageTabShowsTheUpload();
    }

    @Test
    public void pushOfAPolledMessageStoresItOnce() throws Exception {
        liNaUploadsIntoSharedFolder();
        EventsService service = StubServerRule.runService(EventsService.class);
        try {
            // The polled copy is stored first. The push of the same event must then add no second
            // row, which the store size of 1 checked in messageTabShowsTheUpload confirms.
            StubServerRule.await(() -> DaoFactory.getMessageDao().getTotalSize() == 1);
            pushTheUpload();
            // The store size would stay at 1 whether or not the push was handled. So the shared
            // folder turning up in the root-folder store is the sign that it was.
            StubServerRule.await(() -> DaoFactory.getRootFolderDao().getByFolderId(tree) != null); // the push is handled
            messageTabShowsTheUpload();
        } finally {
            // runService returns the instance itself rather than a controller, so onDestroy is
            // called on it directly.
            service.onDestroy();
        }
    }

    /** li.na sends zhang.wei a link to her folder 方案 while his message tab is open; the push reaches his app twice. */
    @Test
    public void pushedLinkShowsAtOnceAndOnce() throws Exception {
        liNaUploadsIntoSharedFolder();
        // The tab is opened before the link is sent, so the link arrives while the list is already
        // showing.
        main.findViewById(R.id.rb5).performClick();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.content).findViewById(R.id.listview))
                .getRefreshableView();
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 1); // the company's notice
        StubServerRule.Device li = server.device("li.na@example.com", "Passw0rd2");
        JsonObject root = li.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"方案\"}]").getAsJsonArray().get(0).getAsJsonObject();
        // Sending the folder link to the first user adds an event. The last event in the list
        // fetched afterwards is taken as that link.
        li.call("POST", "/api/FolderUrl/" + root.get("Id").getAsInt() + "/folder/" + root.get("RootFolderId").getAsInt() + "/send",
                "{\"Users\":[{\"Email\":\"" + StubServerRule.EMAIL + "\"}]}");
        JsonArray events = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD)
                .call("GET", "/api/Review/GetReviewEventByUserId?lastchecktime=", null).getAsJsonObject().getAsJsonArray("Events");
        String link = events.get(events.size() - 1).toString();
        // The same message is broadcast twice. The list must grow by one row only, and the badge
        // must count the notice and the link once each.
        for (int i = 0; i < 2; i++) {
            main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(main.getPackageName())
                    .putExtra(JPushInterface.EXTRA_MESSAGE, link));
        }
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 2);
        assertEquals("2", badge(main.findViewById(R.id.rb5))); // the notice and the link, both unread
        // The link's row comes first after the headers, ahead of the older notice.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("方案", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
    }
}
