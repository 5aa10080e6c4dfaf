/*
 * Takes one leave request through its whole life against the stub server. First the LI_NA account
 * picks the only approval type, fills in the title and details, and submits. Next the
 * StubServerRule.EMAIL account opens its to-approve tab, checks the first row, opens the detail
 * screen and approves with an opinion. Last, LI_NA signs in again and sees the request finished,
 * with the action button hidden. The helpers approvals, row and open share the work of hosting the
 * list, reading the first data row and opening its detail. Each helper must run after the right
 * sign-in, because the screens load as the current account.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.controller.MainApprovalController;
import com.syrinor.bbcloud.widget.HintView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * li.na applies for 请假, zhang.wei (the type's approver) finds it in his list and approves it,
 * and li.na sees it approved.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The applicant account, used for both the first and the last sign-in.
     */
    private static final String LI_NA = "li.na@example.com";

    /** The approval list; nothing in the app hosts MainApprovalController, so a bare screen does. */
    private static ListView approvals(Activity host, int tab) throws Exception {
        // The controller builds its own view tree. Setting it as the bare host's content lets
        // findViewById reach its widgets and lets the host record the intents that the controller
        // starts.
        MainApprovalController c = new MainApprovalController(host);
        host.setContentView(c.getContent());
        final HintView hint = (HintView) host.findViewById(R.id.hintView);
        StubServerRule.await(() -> hint.getStatus() != 0); // a tab tapped while loading is not loaded
        if (tab != 0) {
            host.findViewById(tab).performClick();
        }
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.listview)).getRefreshableView();
        // This waits for at least one data row, not an exact count, unlike the other waits in
        // these tests.
        StubServerRule.await(() -> list.getCount() > list.getHeaderViewsCount());
        return list;
    }

    private static String row(ListView list, int id) {
        // Always reads the first data row. Passing no convertView inflates a fresh row, so the
        // text reflects the adapter's current data.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first row and opens the detail screen that it starts. */
    private static ApprovalDetailActivity open(Activity host, ListView list) throws Exception {
        // Selects the first data row by position, passing a null view and id 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent it = shadowOf(host).getNextStartedActivity();
        final ApprovalDetailActivity detail = Robolectric.buildActivity(ApprovalDetailActivity.class, it).setup().get();
        // Two entries in the message list are the sign that the detail screen is ready. Both the
        // pending request and the finished one are expected to show exactly two.
        StubServerRule.await(() -> ((ListView) detail.findViewById(R.id.lvMessages)).getCount() == 2);
        return detail;
    }

    @Test
    public void applyApproveAndSeeTheResult() throws Exception {
        StubServerRule.signIn(LI_NA, "Passw0rd2");
        ApprovalApplyActivity apply = Robolectric.buildActivity(ApprovalApplyActivity.class).setup().get();
        apply.findViewById(R.id.llApprovalType).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        final ApprovalTypeActivity types = Robolectric.buildActivity(ApprovalTypeActivity.class, pick).setup().get();
        final ListView typeList = ((PullToRefreshListView) types.findViewById(R.id.listview)).getRefreshableView();
        StubServerRule.await(() -> typeList.getCount() == typeList.getHeaderViewsCount() + 1);
        typeList.performItemClick(null, typeList.getHeaderViewsCount(), 0);
        // Picking a type finishes the picker at once, with no server reply to wait for.
        assertTrue(types.isFinishing());
        // The result is delivered by hand: the picker's code and data go into the apply screen's
        // onActivityResult.
        shadowOf(apply).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("请假", ((TextView) apply.findViewById(R.id.tvApprovalTypeContent)).getText().toString());
        ((TextView) apply.findViewById(R.id.tvApprovalTitleContent)).setText("年假三天");
        ((TextView) apply.findViewById(R.id.tvApprovalMoreContent)).setText("下周一至周三");
        // Here llDel is the submit control of the apply screen.
        apply.findViewById(R.id.llDel).performClick();
        StubServerRule.await(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        // From here on, screens load as the approver account; the host built next picks up this
        // sign-in.
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = approvals(host, R.id.manager); // 我审批的
        assertEquals("年假三天", row(list, R.id.tvName));
        assertEquals("等待审批", row(list, R.id.tvStatus));
        ApprovalDetailActivity detail = open(host, list);
        // Before approval the button reads 开始审批. Clicking it comes before the opinion is typed and
        // tvAccept is pressed.
        assertEquals("开始审批", ((TextView) detail.findViewById(R.id.tvSubmit)).getText().toString());
        detail.findViewById(R.id.tvSubmit).performClick();
        ((TextView) detail.findViewById(R.id.tvApprovalOpinion)).setText("同意");
        detail.findViewById(R.id.tvAccept).performClick();
        // The detail screen finishes only after the approve reply, and the toast that follows is
        // checked.
        StubServerRule.await(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        StubServerRule.signIn(LI_NA, "Passw0rd2");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing 0 keeps the default tab, 我发起的.
        list = approvals(host, 0); // 我发起的
        assertEquals("已完成", row(list, R.id.tvStatus));
        detail = open(host, list);
        assertEquals("已完成", ((TextView) detail.findViewById(R.id.tvApprovalStatusContent)).getText().toString());
        // A hidden tvSubmit shows the applicant has no action left on a finished request.
        assertEquals(View.GONE, detail.findViewById(R.id.tvSubmit).getVisibility());
    }
}
