/*
 * Shows the list built by ApprovalReviewController as the whole screen. The controller reloads its
 * data when a child screen started with request code 50002 returns RESULT_OK.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.controller.ApprovalReviewController;

public class ApprovalReviewListActivity extends BaseActivity {
    private ApprovalReviewController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new ApprovalReviewController(this);
        setContentView(mController.getContent());
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, ApprovalReviewListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results do not refresh the list.
        if (requestCode == 50002 && resultCode == RESULT_OK) {
            mController.onRefresh();
        }
    }
}
