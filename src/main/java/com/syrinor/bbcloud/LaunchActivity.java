/*
 * Splash screen that first checks runtime permissions and then decides where the user goes. On the
 * first launch it shows the indicator screen. On later launches it loads the saved server settings
 * into ServerInfo. It then jumps at once if the session is alive, or waits 1.5 s through the base
 * handler, updates queued sync and upload records, and jumps. JumpActivity chooses login or the
 * main index from customization validity and the stored user, and always finishes this activity.
 */
package com.syrinor.bbcloud;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.activity.XBaseActivity;
import com.syrinor.lib.utils.NetChecker;
import com.syrinor.lib.utils.PermissionUtil;

/**
 * 作用：欢迎页
 */
public class LaunchActivity extends XBaseActivity {

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        // The permission check runs before init, so init only runs when the check reports no
        // request is needed; otherwise the activity toasts and closes.
        checkNeedPermission();
    }

    private void checkNeedPermission() {
        String[] permissionSets = new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isNeedPermission = PermissionUtil.shouldReqPermission(this, permissionSets);
        if (isNeedPermission) {
            ToastUtil.toast("请允许权限后，重新启动应用");
            finish();
        } else {
            init();
        }
    }

    private void init() {
        // A file shared in through ACTION_SEND has its path stored in a static field of
        // MainActivity before any navigation happens.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            MainActivity.UploadFile = FileUtil.getPathFromIntentClip(this, getIntent());
        }
        String requestUrl = SpUtil.readString("server_url", "");
        String fileUrl = SpUtil.readString("file_url", "");
        boolean isShowLogin = UserInfoManager.getInstance().isAlive();
        boolean isLaunched = SpUtil.readBoolean("is_launched", false);
        // When is_launched is false this is the first run, so the indicator screen opens and no
        // saved server settings are loaded.
        if (isLaunched) {
            ServerInfo.REQUEST_URL = requestUrl;
            ServerInfo.FILE_URL = fileUrl;
            ServerInfo.LOGO = SpUtil.readString("logo_url", "");
            ServerInfo.LOGIN_BG = SpUtil.readString("login_bg", "");
            String spWebUrl = SpUtil.readString("web_url", "");
            // A blank stored web_url leaves ServerInfo.WEB_URL unchanged, so it keeps the value it
            // already held.
            ServerInfo.WEB_URL = TextUtils.isEmpty(spWebUrl) ? ServerInfo.WEB_URL : spWebUrl;
            if (isShowLogin) {
                JumpActivity();
            } else {
                // Without a live session, message 0 is posted after 1500 ms, and handleMessage
                // then updates the records and jumps.
                getHandler().sendEmptyMessageDelayed(0, 1500);
            }
        } else {
            startActivity(new Intent(LaunchActivity.this, IndicatorActivity.class));
            finish();
        }
        ZCYXUtil.delViewFileCache();
    }

    @Override
    public void handleMessage(Message msg) {
        // The record update is skipped when a customization user's local data is invalid, since
        // JumpActivity will send that user to login anyway.
        boolean checkCustomization = CustomizationManager.getInstance().isCustomizationUser()
                && !CustomizationManager.getInstance().checkLocalCustomizationValidate();
        if (!checkCustomization) {
            if (UserInfoManager.getUser() != null) {
                checkInitValue();
            }
        }
        JumpActivity();
    }


    private void checkInitValue() {
        // isWifi holds the network-availability result. Online, failed sync records and unfinished
        // uploads go back to waiting; offline, unfinished uploads are marked failed.
        boolean isWifi = NetChecker.getInstance().isNetworkAvailable(this);
        if (isWifi) {
            DaoFactory.getSyncDao().setAllFail2Wait();
            DaoFactory.getUploadDao().setAllUnSuccess2Waiting();
        } else {
            DaoFactory.getUploadDao().setAllUnSuccess2Fail();
        }
    }

    private void JumpActivity() {
        /**
         * 验证定制账号是否还有效，是否定制版本变了
         */
        boolean customizationNoValidate = CustomizationManager.getInstance().isCustomizationUser()
                && !CustomizationManager.getInstance().checkLocalCustomizationValidate();
        // When customization is invalid, the version is reset and login opens, even if a user is
        // stored.
        if (customizationNoValidate) {
            ToastUtil.toast("定制数据丢失，请重新登录");
            CustomizationManager.getInstance().resetCustomizationVersion();
            startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
        } else {
            if (UserInfoManager.getUser() != null) {
                startActivity(new Intent(LaunchActivity.this, MainIndexAct.class));
            } else {
                startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
            }
        }
        // Finishing here takes the splash off the back stack, so Back does not return to it.
        finish();
    }
}
