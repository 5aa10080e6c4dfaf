/*
 * Copies the text to the clipboard through Utils.startSendClipboard when ready; otherwise it
 * toasts loadingMsg.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;

import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;

public class ShareToClipboard implements ShareAction {

    private String mBody;
    /**
     * Passed unchanged to Utils.startSendClipboard as its message flag; what it shows is decided
     * there.
     */
    private boolean mSuccessMsg;

    public ShareToClipboard(String body, boolean showMsg) {
        mBody = body;
        mSuccessMsg = showMsg;
    }

    @Override
    public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
        if (isReady) {
            Utils.startSendClipboard(ctx, mBody, mSuccessMsg);
        } else {
            ToastUtil.toast(loadingMsg);
        }
    }
}
