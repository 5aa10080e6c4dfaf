/*
 * Sets up a file review through raw API calls and screens, then plays it through three accounts.
 * The owner's Device creates a root folder, uploads a file, shares it with two colleagues, and
 * reads the file back as a ZCYXFile. The owner then starts the review in the app, picking both
 * recent contacts and moving the due year one year ahead. One participant comments through the API
 * only. The other replies and comments in CommentActivity. Finally the owner ends the review, and
 * a reopened review shows as closed with no input box. openReview, comment and isReply are the
 * shared helpers for opening a review and reading its rows.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.widget.HintView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * zhang.wei starts a review of his file with li.na and wang.fang; li.na comments, wang.fang replies
 * to her and comments, zhang.wei completes the review.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The pull-to-refresh view wraps the real ListView; positions and clicks go to
     * getRefreshableView.
     */
    private static ListView list(Activity act) {
        return ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The first review on a tab of 审阅 (0 我发起的, else 我审阅的), opened. */
    private static CommentActivity openReview(int tab) throws Exception {
        // Each call builds a new list screen, so it loads as whoever is signed in at that moment.
        ApprovalReviewListActivity reviews = Robolectric.buildActivity(ApprovalReviewListActivity.class).setup().get();
        final HintView hint = (HintView) reviews.findViewById(R.id.hintView);
        StubServerRule.await(() -> hint.getStatus() != 0); // a tab tapped while loading is not loaded
        if (tab != 0) {
            reviews.findViewById(tab).performClick();
        }
        final ListView l = list(reviews);
        // Waits for exactly one review row, the only review the test creates.
        StubServerRule.await(() -> l.getCount() == l.getHeaderViewsCount() + 1);
        l.performItemClick(null, l.getHeaderViewsCount(), 0);
        // The comment screen is built from the intent that the row click recorded, so it receives
        // the review the list passed on.
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, shadowOf(reviews).getNextStartedActivity()).setup().get();
        // Waits for the comment screen's own first load, the same way the list wait works.
        StubServerRule.await(() -> ((HintView) c.findViewById(R.id.hintView)).getStatus() != 0);
        return c;
    }

    /**
     * Reads by raw adapter position. The comment list is used without a header offset: the test
     * passes 0 and 2 directly.
     */
    private static String comment(ListView l, int i) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tvComment)).getText().toString();
    }

    /**
     * A reply row is told apart from a top-level comment by its vSpace indent being visible.
     */
    private static boolean isReply(ListView l, int i) {
        return l.getAdapter().getView(i, null, l).findViewById(R.id.vSpace).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startCommentReplyAndComplete() throws Exception {
        // A Device is its own client session, so these owner API calls do not touch the app's
        // sign-in.
        StubServerRule.Device zhang = server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The create call takes and returns an array; the single new root is element 0.
        JsonObject root = zhang.call("POST", "/api/RootFolder/Create", "[{\"Name\":\"评审\"}]").getAsJsonArray().get(0)
                .getAsJsonObject();
        // The upload target is written as tree-folder. For example, tree 7 with folder 12 gives
        // the string 7-12.
        int tree = root.get("Id").getAsInt(), folder = root.get("RootFolderId").getAsInt();
        zhang.upload(tree + "-" + folder, "方案.txt", "方案");
        // Both colleagues get Permission 1 on the whole tree, which the recent-contacts list later
        // shows.
        zhang.call("POST", "/api/shareholder/" + tree, "[{\"User\":{\"Email\":\"li.na@example.com\"},\"Permission\":1},"
                + "{\"User\":{\"Email\":\"wang.fang@example.com\"},\"Permission\":1}]");
        // The first listed file is parsed into the model that ApprovalReviewActivity reads from
        // its data extra.
        ZCYXFile file = new Gson().fromJson(zhang.call("GET", "/api/folders/list/" + tree + "/folder/" + folder, null)
                .getAsJsonObject().getAsJsonArray("Files").get(0), ZCYXFile.class);

        // zhang.wei: 审阅 from the file's menu, with the two he shared with, due next year
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // Built from an explicit intent that stands in for the file menu; the file goes in under
        // the data key.
        ApprovalReviewActivity start = Robolectric.buildActivity(ApprovalReviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalReviewActivity.class).putExtra("data", file)).setup().get();
        start.findViewById(R.id.right_add).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        SelectContactorsActivity people = Robolectric.buildActivity(SelectContactorsActivity.class, pick).setup().get();
        final ListView recent = list(people);
        // Waits for exactly two recent contacts, the two the tree was shared with.
        StubServerRule.await(() -> recent.getCount() == recent.getHeaderViewsCount() + 2);
        recent.performItemClick(null, recent.getHeaderViewsCount(), 0);
        // Both data rows are tapped to select both participants.
        recent.performItemClick(null, recent.getHeaderViewsCount() + 1, 0);
        people.findViewById(R.id.tvConfirm).performClick();
        // The picker result is delivered to the start screen by hand, matched on the original pick
        // intent.
        shadowOf(start).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        ((TextView) start.findViewById(R.id.tvApprovalTitleContent)).setText("方案评审");
        start.findViewById(R.id.llApprovalDate).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker year = (NumberPicker) calendar.getContentView().findViewById(R.id.wvYear);
        // Moving the year one ahead keeps the due date in the future whatever the current date is.
        year.setValue(year.getValue() + 1);
        calendar.getContentView().findViewById(R.id.tvDlgConfirm).performClick();
        start.findViewById(R.id.llDel).performClick();
        StubServerRule.await(start::isFinishing);
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());

        // li.na comments from her phone
        StubServerRule.Device li = server.device("li.na@example.com", "Passw0rd2");
        // The participant looks up the review id from her own list of reviews she takes part in;
        // Items[0] is the only entry.
        int id = li.call("GET", "/api/Comment/review/MyParticipateReview", null).getAsJsonObject().getAsJsonArray("Items")
                .get(0).getAsJsonObject().get("Id").getAsInt();
        // The zeros in the path are sent as they stand; the review is named by ReviewId in the
        // JSON body.
        li.call("POST", "/api/Comment/0/file/0", "{\"ReviewId\":" + id + ",\"Content\":\"第2节数据需更新\"}");

        // wang.fang replies to li.na, then comments on her own
        StubServerRule.signIn("wang.fang@example.com", "Passw0rd3");
        // For a participant, R.id.manager selects the 我审阅的 tab.
        CommentActivity c = openReview(R.id.manager);
        // This id is read as a plain ListView, so positions start at 0 with no header offset.
        final ListView comments = (ListView) c.findViewById(R.id.listview);
        assertEquals("第2节数据需更新", comment(comments, 0));
        // Tapping the comment at position 0 makes it the target of the reply box.
        comments.performItemClick(null, 0, 0);
        ((TextView) c.findViewById(R.id.etReplyCommentContent)).setText("已核对");
        c.findViewById(R.id.tvReplySubmit).performClick();
        // Two rows means the original comment plus the new reply.
        StubServerRule.await(() -> comments.getCount() == 2);
        ((TextView) c.findViewById(R.id.etCommentContent)).setText("整体可行");
        c.findViewById(R.id.tvSubmit).performClick();
        StubServerRule.await(() -> comments.getCount() == 3);
        assertEquals("整体可行", comment(comments, 0)); // newest first, not a reply
        assertFalse(isReply(comments, 0));
        // The new comment comes first. The original comment and its reply follow, with the reply
        // last at position 2.
        assertEquals("已核对", comment(comments, 2));
        assertTrue(isReply(comments, 2));

        // zhang.wei completes it; the comment box is gone
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        c = openReview(0);
        // tvEnd opens a confirmation dialog; the end request goes out only after the dialog's
        // confirm is clicked.
        c.findViewById(R.id.tvEnd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick(); // 是否确认结束审阅？
        StubServerRule.await(c::isFinishing);
        // RESULT_OK is what the caller of the comment screen receives after the review ends.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The review is reopened so the checks read the server's new state, not the finished
        // screen.
        c = openReview(0);
        assertEquals("已截止", ((TextView) c.findViewById(R.id.tvApprovalDateContent)).getText().toString());
        assertEquals(View.GONE, c.findViewById(R.id.llCommentInput).getVisibility());
    }
}
