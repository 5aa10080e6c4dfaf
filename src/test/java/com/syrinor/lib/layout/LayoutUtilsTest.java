/*
 * Inflates activity_title_controller into a plain Activity and wraps its header in XBaseTitleBar.
 * It checks that the bar's setters change the layout's views and that taps on llDel and llBack
 * reach the registered callback with the tapped view.
 */
package com.syrinor.lib.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.XBaseTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar's @Resize fields are bound to the views of the real layout and their clicks wired. */
@RunWith(RobolectricTestRunner.class)
public class LayoutUtilsTest {

    @Test
    public void titleBarFieldsGetTheLayoutsViewsAndClicksReachTheBar() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        act.setContentView(R.layout.activity_title_controller);
        XBaseTitleBar bar = new XBaseTitleBar(act, act.findViewById(R.id.ilHeader));
        // A one-element array lets the lambda record the last tapped view, since captured locals
        // must be effectively final.
        final View[] clicked = new View[1];
        bar.addClickCallBack(v -> clicked[0] = v);

        bar.setTitleText("标签管理");
        assertEquals("标签管理", ((TextView) act.findViewById(R.id.tvTitle)).getText().toString());
        // Flags combine with |; only the delete area's visibility is checked.
        bar.setIconVisible(XBaseTitleBar.BACK_VISIBLE | XBaseTitleBar.DEL_VISIBLE);
        assertEquals(View.VISIBLE, act.findViewById(R.id.llDel).getVisibility());

        act.findViewById(R.id.llDel).performClick();
        // assertSame: the callback gets the very view tapped, not its parent.
        assertSame(act.findViewById(R.id.llDel), clicked[0]);
        act.findViewById(R.id.llBack).performClick();
        assertSame(act.findViewById(R.id.llBack), clicked[0]);
        // fields without onClick get no listener
        assertFalse(act.findViewById(R.id.tvBack).hasOnClickListeners());
    }
}
