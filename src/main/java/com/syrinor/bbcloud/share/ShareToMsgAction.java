/*
 * Opens an SMS composer addressed to mTo with mBody prefilled, or toasts loadingMsg when not
 * ready.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syrinor.bbcloud.utils.ToastUtil;

public class ShareToMsgAction implements ShareAction {

	private String mTo;
	private String mBody;

	public ShareToMsgAction(String to, String msg) {
		mTo = to;
		mBody = msg;
	}

	@Override
	public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
		if (isReady) {
			// mTo is joined into the smsto: URI unchanged, so it must already be a valid recipient
			// string.
			Uri smsToUri = Uri.parse("smsto:" + mTo);
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", mBody);
			// If no app handles ACTION_SENDTO, the exception is caught and the toast asks the user
			// to install an SMS app.
			try {
				ctx.startActivity(intent);
			} catch (Exception e) {
				ToastUtil.toast("请安装短信发送程序");
			}
		} else {
			ToastUtil.toast(loadingMsg);
		}
	}
}
