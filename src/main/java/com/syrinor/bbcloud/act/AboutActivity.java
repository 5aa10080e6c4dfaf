/*
 * Shows AboutController's view as the entire screen and passes the activity's destruction on to
 * the controller.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;

import com.syrinor.bbcloud.controller.AboutController;

/**
 * 关于: the whole screen is AboutController's view.
 */
public class AboutActivity extends BaseActivity {

    private AboutController mAboutController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAboutController = new AboutController(this);
        setContentView(mAboutController.getContent());
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown runs.
        mAboutController.onDestroy();
        super.onDestroy();
    }
}
