/*
 * Hands text to WXEntryActivity as intent extras with share_type 3, and only when sharing is
 * ready.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.wxapi.WXEntryActivity;

public class SharePwdToWxAction implements ShareAction {

    /**
     * Public and mutable, so callers may change the text after construction; reqShare reads its
     * value at call time.
     */
    public String mBody;

    public SharePwdToWxAction(String msg) {
        mBody = msg;
    }

    @Override
    public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
        if (isReady) {
            Intent intent = new Intent(ctx, WXEntryActivity.class);
            // url is an empty string, so only the text in data is given to the receiver.
            intent.putExtra("url", "");
            intent.putExtra("data", mBody);
            intent.putExtra("share_type", 3);
            ctx.startActivity(intent);
        } else {
            ToastUtil.toast(loadingMsg);
        }
    }
}
