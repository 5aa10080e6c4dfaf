/*
 * Attaches AdviceAdapter to a ListView and checks that setDatas, addData and removeData change the
 * list's count. It also checks that getView binds a row's content and reply, hides the reply line
 * when there is none, and rebinds a recycled row. The advice helper builds the Suggestion items,
 * with a reply being a nested Suggestion.
 */
package com.syrinor.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.AdviceAdapter;
import com.syrinor.bbcloud.model.Suggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The feedback list's adapter filled, changed and emptied through XBaseAdapter, with its rows bound. */
@RunWith(RobolectricTestRunner.class)
public class XBaseAdapterTest {

    /**
     * The reply is built by the same helper with no reply of its own, so nesting stops at one
     * level.
     */
    private static Suggestion advice(String content, String reply) {
        Suggestion s = new Suggestion();
        s.Content = content;
        s.DateCreatedUtc = "2024-03-01T08:30:00";
        if (reply != null) {
            s.Reply = advice(reply, null);
        }
        return s;
    }

    private static TextView tv(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void dataCallsReachTheListAndRowsShowTheirItem() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        AdviceAdapter adapter = new AdviceAdapter(list.getContext());
        list.setAdapter(adapter);
        Suggestion first = advice("上传太慢", "已优化"), second = advice("希望支持暗色", null);

        // A resizable ArrayList, since addData and removeData follow and Arrays.asList alone would
        // reject both if the adapter keeps this list.
        adapter.setDatas(new ArrayList<Suggestion>(Arrays.asList(first, second)), true);
        assertEquals(2, list.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("上传太慢", tv(row, R.id.tvAdviceContent).getText().toString());
        assertEquals("已优化", tv(row, R.id.tvReflyAdviceContent).getText().toString());
        assertEquals(View.VISIBLE, tv(row, R.id.tvReflyAdviceContent).getVisibility());
        // the recycled row is rebound: the second item has no reply
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("希望支持暗色", tv(row, R.id.tvAdviceContent).getText().toString());
        assertEquals(View.GONE, tv(row, R.id.tvReflyAdviceContent).getVisibility());

        adapter.addData(advice("增加标签", null), true);
        assertEquals(3, list.getCount());
        assertEquals("增加标签", tv(adapter.getView(2, null, list), R.id.tvAdviceContent).getText().toString());

        // Removed by the object itself; the remaining items shift, so second is now at index 0.
        adapter.removeData(first, true);
        assertEquals(2, list.getCount());
        assertSame(second, adapter.getItem(0));

        // null must leave an empty list that addData can still grow.
        adapter.setDatas(null, true);
        assertEquals(0, list.getCount());
        adapter.addData(first, true);
        assertEquals(1, list.getCount());
    }
}
