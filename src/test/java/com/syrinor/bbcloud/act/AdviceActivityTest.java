/*
 * Robolectric tests that drive AdviceActivity through its views against a StubServerRule. The
 * first signs in, submits a text and waits for the activity to finish with a success toast. It
 * then opens the history list through the intent the shadow recorded, and checks that the one row
 * below the headers holds that text. The second stops the stub server after setup, submits, and
 * checks that the text stays and the activity stays open.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from 意见反馈 shows in its 历史记录; feedback that fails to go stays in the box. */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void sentFeedbackIsListed() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        ((TextView) advice.findViewById(R.id.liuyan_et)).setText("希望支持批量下载");
        advice.findViewById(R.id.tvSubmit).performClick();
        // Success is detected by the activity finishing itself, not by a fixed delay.
        StubServerRule.await(advice::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        advice.findViewById(R.id.llDel).performClick(); // 历史记录
        // Starting from the recorded intent gives the list activity the extras AdviceActivity
        // sent.
        AdviceListActivity history = Robolectric.buildActivity(AdviceListActivity.class,
                shadowOf(advice).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        // getCount includes header views, so one more than the header count means exactly one
        // feedback row.
        StubServerRule.await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        assertEquals("希望支持批量下载", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tvAdviceContent)).getText().toString());
    }

    @Test
    public void failedFeedbackKeepsItsText() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // Stopped after setup, so the activity is built while the server still answers.
        server.server.stop();
        TextView box = advice.findViewById(R.id.liuyan_et);
        box.setText("希望支持批量下载");
        // Counting toasts before the click makes the wait below match only a toast from this
        // submit, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        advice.findViewById(R.id.tvSubmit).performClick();
        StubServerRule.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("希望支持批量下载", box.getText().toString());
        assertFalse(advice.isFinishing());
    }
}
