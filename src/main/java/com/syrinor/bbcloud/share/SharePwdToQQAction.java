/*
 * Sends fixed text through a plain-text ACTION_SEND intent that only the package named by
 * ConstData.QQ_PKG_NAME may receive.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.utils.ToastUtil;

public class SharePwdToQQAction implements ShareAction {

    private String mBody;

    public SharePwdToQQAction(String msg) {
        mBody = msg;
    }

    @Override
    public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
        // When not ready, loadingMsg is toasted and nothing is sent.
        if (isReady) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage pins the target to that one app. If it is missing, startActivity throws,
            // and the catch below toasts an install prompt.
            intent.setPackage(ConstData.QQ_PKG_NAME);
            intent.putExtra(Intent.EXTRA_TEXT, mBody);
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.toast("请安装手机QQ");
            }
        } else {
            ToastUtil.toast(loadingMsg);
        }
    }
}
