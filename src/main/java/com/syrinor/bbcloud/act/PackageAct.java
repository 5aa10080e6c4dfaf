/*
 * Hosts PackageController in MainActivity's content area with the tab bar and menus hidden. For
 * WeChat binding, WXEntryActivity leaves a code in its static WX_CODE. onActivityResult takes that
 * code and sends it to WxBindAction. On success the owner is marked as a WeChat user and the
 * controller refreshes its tag.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.controller.PackageController;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.WxBindAction;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.wxapi.WXEntryActivity;

/**
 * 包: the package list of PackageController.
 */
public class PackageAct extends MainActivity {
    private PackageController mPackageController;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, PackageAct.class));
    }

    /**
     * A bound account is marked as WeChat user, which shows the package tabs.
     */
    private StringRequestCallback mBindCallback = new StringRequestCallback("绑定成功", "绑定失败") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            UserInfoManager.getClientOwner().IsWxUser = true;
            mPackageController.refreshWxUserTag();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageController = new PackageController(this);
        mContentViewSwitcher.switchView(mPackageController);
        mControllerSwitcher.switchController(mPackageController);
        rgButtons.setVisibility(View.GONE);
        rgSelectMenus.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 微信登录返回的code用于绑定微信
        if (requestCode == WXEntryActivity.REQ_CODE && !TextUtils.isEmpty(WXEntryActivity.WX_CODE)) {
            String code = WXEntryActivity.WX_CODE;
            // Cleared before use, so the same code is never sent twice.
            WXEntryActivity.WX_CODE = "";
            new WxBindAction(this, mBindCallback).onAction(code);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isActioning reports true.
        if (isActioning())
            return;
        // Only a result of 2 closes the screen. Other values leave back handling to the
        // controller.
        if (mControllerSwitcher.onBackpressed() == 2)
            finish();
    }

    @Override
    protected void onDestroy() {
        if (mPackageController != null)
            mPackageController.onDestroy();
        super.onDestroy();
    }
}
