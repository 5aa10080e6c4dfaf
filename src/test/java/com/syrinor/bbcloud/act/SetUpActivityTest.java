/*
 * Opens the settings screen after storing two choices as false, then checks its title, each
 * checkbox state, and that the rows that depend on a choice being on stay hidden.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 设置 shows its title and the choices stored in the prefs. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    @Test
    public void showsTitleAndStoredChoices() {
        // Both flags are stored before setup so the screen reads them when it is created.
        SpUtil.saveBoolean("setting_offline", false);
        SpUtil.saveBoolean("allow_upload_only_in_wifi", false);
        SetUpActivity act = Robolectric.buildActivity(SetUpActivity.class).setup().get();

        assertEquals("设置", ((TextView) act.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(((CheckBox) act.findViewById(R.id.of_cb)).isChecked());
        // With offline turned off, the offline-only-on-Wi-Fi row is hidden.
        assertEquals(View.GONE, act.findViewById(R.id.rlOfflineOnlyWifi).getVisibility());
        assertFalse(((CheckBox) act.findViewById(R.id.cbUpload)).isChecked());
        // No share pref is stored by this test, so share_cb being checked comes from the screen's
        // own default.
        assertTrue(((CheckBox) act.findViewById(R.id.share_cb)).isChecked());
        // no passcode set: the change-passcode row stays hidden
        assertFalse(((CheckBox) act.findViewById(R.id.setpwd_cb)).isChecked());
        assertEquals(View.GONE, act.findViewById(R.id.rlUpdatePassword).getVisibility());
    }
}
