/*
 * Inflates each layout in a fixed list, using a bare Robolectric activity as the context. Every
 * layout that returns null or throws is collected, so one run reports all broken layouts at once
 * instead of stopping at the first.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every layout that an activity of the manifest sets as its content view inflates. */
@RunWith(RobolectricTestRunner.class)
public class ContentLayoutsTest {

    /**
     * Kept by hand: a layout that becomes an activity's content view is checked only once it is
     * added here.
     */
    private static final int[] CONTENT_VIEWS = {
            R.layout.launch_activity, R.layout.indicator_activity, R.layout.login_activity,
            R.layout.activity_main, R.layout.guide_act, R.layout.activity_title_controller,
            R.layout.fileshare_activity, R.layout.filesshare_suc_activity, R.layout.act_package_creator,
            R.layout.act_package_files, R.layout.activity_password_confirm, R.layout.activity_title_content,
            R.layout.web_activity, R.layout.activity_file_preview, R.layout.upload_pic_activity,
            R.layout.activity_userinfo, R.layout.space_user_manager_activity, R.layout.image_viewer_activity,
            R.layout.foldershare_activity, R.layout.filesshare_child_activity, R.layout.file_versions,
            R.layout.act_contactor_selector, R.layout.edit_file_activity, R.layout.activity_setting,
            R.layout.fileview_activity, R.layout.activity_approval_apply, R.layout.filesshare_child_email_activity,
            R.layout.activity_advice, R.layout.activity_comment, R.layout.act_test, R.layout.act_space_creator,
            R.layout.media_act, R.layout.upload_dedao, R.layout.activity_approval_detail,
            R.layout.activity_share_im, R.layout.activity_review_apply, R.layout.crop__activity_crop,
            R.layout.file_chooser,
    };

    @Test
    public void everyActivityContentViewInflates() {
        // A plain Activity rather than one of the app's screens, so inflation depends only on
        // resources and not on any screen's onCreate.
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        LayoutInflater inflater = LayoutInflater.from(act);
        List<String> failed = new ArrayList<String>();
        for (int layout : CONTENT_VIEWS) {
            try {
                // With a null parent the root's layout params are not resolved against a
                // container, so only the layout itself is exercised.
                if (inflater.inflate(layout, null) == null) {
                    failed.add(act.getResources().getResourceEntryName(layout));
                }
            } catch (RuntimeException e) {
                // RuntimeException covers InflateException and other errors raised during
                // inflation; the entry name plus the exception text go into the report.
                failed.add(act.getResources().getResourceEntryName(layout) + ": " + e);
            }
        }
        // The failure list doubles as the assertion message, naming every layout that failed.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
