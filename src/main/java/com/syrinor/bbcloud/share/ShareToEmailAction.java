/*
 * Opens whichever Activity class the caller supplies and passes url, password and share_type
 * extras for that screen to build the share.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;

public class ShareToEmailAction implements ShareAction {

    private String mUrl;
    private String mPassword;
    /**
     * Any class can be given here, despite the class name; it is the screen that is launched.
     */
    private Class<?> mJump;
    private int shareType;

    public ShareToEmailAction(String url, String password, int shareType, Class<?> jumpCls) {
        mUrl = url;
        mPassword = password;
        this.shareType = shareType;
        mJump = jumpCls;
    }

    @Override
    public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
        // isReady and loadingMsg are ignored, so the jump always starts.
        Intent intent = new Intent(ctx, mJump);
        intent.putExtra("url", mUrl);
        intent.putExtra("password", mPassword);
        intent.putExtra("share_type", shareType);
        ctx.startActivity(intent);
    }
}
