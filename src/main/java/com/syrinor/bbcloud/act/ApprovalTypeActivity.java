/*
 * Shows the approval type screen built by ApprovalTypeController, and starts itself for a result
 * with REQ_CODE. The controller is released when the activity is destroyed.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.controller.ApprovalTypeController;

/**
 * 审批类型界面
 */
public class ApprovalTypeActivity extends BaseActivity {
    /**
     * Callers can compare this code in their onActivityResult to know the result came from this
     * screen.
     */
    public static final int REQ_CODE = 40001;
    private ApprovalTypeController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new ApprovalTypeController(this);
        setContentView(mController.getContent());
    }

    public static void start(Activity ctx) {
        ctx.startActivityForResult(new Intent(ctx, ApprovalTypeActivity.class), REQ_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate ended before the controller was created.
        if (mController != null) {
            mController.onDestroy();
        }
    }
}
