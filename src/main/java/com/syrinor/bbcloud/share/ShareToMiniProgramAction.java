/*
 * Starts WXEntryActivity with the text in data, an empty url and share_type 4.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.wxapi.WXEntryActivity;

public class ShareToMiniProgramAction implements ShareAction {
    /**
     * Public and mutable; its value at reqShare time is what gets sent.
     */
    public String mBody;

    public ShareToMiniProgramAction(String msg) {
        mBody = msg;
    }

    @Override
    public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
        // isReady and loadingMsg are not checked, so this always launches.
        Intent intent = new Intent(ctx, WXEntryActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("data", mBody);
        intent.putExtra("share_type", 4);
        ctx.startActivity(intent);
    }
}
