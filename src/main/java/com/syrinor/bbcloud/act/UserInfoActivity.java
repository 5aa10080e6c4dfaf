/*
 * Hosts the profile page and three edit pages in one content frame, showing one controller at a
 * time. Each page goes through showController, which swaps the frame's view and makes the
 * controller current in the ControllerSwitcher. Only that switcher gets resume and pause, while
 * destroy goes to every controller built. The profile controller is built in onCreate and the edit
 * controllers on first use, then reused. Back from an edit page returns to the profile, and
 * activity results go to the profile controller. All dialogs share the one mDialog field, so
 * opening a dialog closes the one before it.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ChangeNameController;
import com.syrinor.bbcloud.controller.ChangePasswordController;
import com.syrinor.bbcloud.controller.ChangePhoneController;
import com.syrinor.bbcloud.controller.ControllerSwitcher;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.controller.UserinfoController;
import com.syrinor.bbcloud.controller.ViewSwitcher;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.wxapi.WXEntryActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

/**
 * 个人信息: the profile page and the pages that change the name, phone and password, shown one at a
 * time.
 */
public class UserInfoActivity extends BaseActivity implements DialogManagerImpl {

    @Resize(id = R.id.flContent)
    private FrameLayout flContent;

    private ViewSwitcher mViewSwitcher;
    /**
     * Tracks which controller is current; onBackPressed reads its mController, and resume and
     * pause are forwarded through it.
     */
    private ControllerSwitcher mControllerSwitcher = new ControllerSwitcher();
    private UserinfoController mUserinfoController;
    private ChangeNameController mChangeNameController;
    private ChangePhoneController mChangePhoneController;
    private ChangePasswordController mChangePasswordController;

    /**
     * The one open dialog, or null; each get...Dialog call replaces it.
     */
    private Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // flContent is given no value in this class's own code, so this call comes before the
        // ViewSwitcher is built on it.
        LayoutUtils.reSize(this, this);
        mViewSwitcher = new ViewSwitcher(this, flContent);
        mUserinfoController = new UserinfoController(this);
        showUserInfoController();
    }

    /**
     * The same object is cast to ContentView, so every controller passed here must also implement
     * it or a ClassCastException is thrown.
     */
    private void showController(BaseController controller) {
        mViewSwitcher.switchView((ContentView) controller);
        mControllerSwitcher.switchController(controller);
    }

    public void showUserInfoController() {
        showController(mUserinfoController);
    }

    public void showChangeName() {
        // Built on the first visit and kept, so a return visit finds the same controller;
        // onDestroy skips the ones still null.
        if (mChangeNameController == null) {
            mChangeNameController = new ChangeNameController(this);
        }
        showController(mChangeNameController);
    }

    public void showChangePhone() {
        if (mChangePhoneController == null) {
            mChangePhoneController = new ChangePhoneController(this);
        }
        showController(mChangePhoneController);
    }

    public void showChangePassword() {
        if (mChangePasswordController == null) {
            mChangePasswordController = new ChangePasswordController(this);
        }
        showController(mChangePasswordController);
    }

    @Override
    public void onBackPressed() {
        // 修改页面返回个人信息页面
        if (mControllerSwitcher.mController != mUserinfoController) {
            showUserInfoController();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is both the album pick and the WeChat login; WeChat leaves its code in WX_CODE
        if (requestCode == WXEntryActivity.REQ_CODE && !TextUtils.isEmpty(WXEntryActivity.WX_CODE)) {
            String code = WXEntryActivity.WX_CODE;
            // Cleared before the bind so a later result with the same request code, such as an
            // album pick, is not taken for a second WeChat login.
            WXEntryActivity.WX_CODE = "";
            mUserinfoController.reqBindWx(code);
        } else if (resultCode == RESULT_OK) {
            mUserinfoController.onActivityResult(requestCode, data);
        }
    }

    public Dialog getProgressDialog(String title, View.OnClickListener listener) {
        if (mDialog != null) {
            dismissDialog();
        }
        mDialog = DialogCreator.createProgressDialog(this, title, listener);
        return mDialog;
    }

    @Override
    public Dialog getProgressDialog(View.OnClickListener listener) {
        return getProgressDialog("请稍等...", listener);
    }

    @Override
    public Dialog getConfirmDialog(String title, String message, View.OnClickListener listener) {
        if (mDialog != null) {
            dismissDialog();
        }
        mDialog = DialogCreator.createConfirmDialog(this, title, message, listener);
        return mDialog;
    }

    @Override
    public void dismissDialog() {
        // The reference is dropped even when the dialog was already hidden, so the next
        // get...Dialog builds a fresh one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mControllerSwitcher.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mControllerSwitcher.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Edit controllers never opened are still null here and are skipped below.
        BaseController[] controllers = {mUserinfoController, mChangeNameController,
                mChangePhoneController, mChangePasswordController};
        for (BaseController controller : controllers) {
            if (controller != null) {
                controller.onDestroy();
            }
        }
        super.onDestroy();
    }
}
