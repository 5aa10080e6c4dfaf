/*
 * Settings screen that replaces the layout's content frame with SetUpController's view and
 * forwards resume, pause and destroy to it. At most one confirm dialog is held at a time: asking
 * for a new one dismisses the old one first.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.SetUpController;
import com.syrinor.bbcloud.widget.DialogCreator;

/**
 * 设置: hosts SetUpController and the confirm dialogs it asks for.
 */
public class SetUpActivity extends BaseActivity {

    private SetUpController mSetUpController;
    private Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mSetUpController = new SetUpController(this);
        FrameLayout contentView = (FrameLayout) findViewById(R.id.content);
        // Clears whatever the layout put in the frame, so only the controller's view remains.
        contentView.removeAllViews();
        contentView.addView(mSetUpController.getContent());
    }

    public Dialog getConfirmDialog(String title, String message, View.OnClickListener listener) {
        if (mDialog != null) {
            dismissDialog();
        }
        // The dialog is returned, not shown, so the caller decides when to show it.
        mDialog = DialogCreator.createConfirmDialog(this, title, message, listener);
        return mDialog;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next request builds a fresh one.
        mDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSetUpController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSetUpController.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity goes away keeps the dialog's window from outliving it.
        dismissDialog();
        mSetUpController.onDestroy();
        super.onDestroy();
    }
}
