/*
 * Forwards the link, image resource id, share type and text to WXEntryActivity as intent extras,
 * and that Activity carries out the WeChat share.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.wxapi.WXEntryActivity;

public class ShareToWxAction implements ShareAction {

	private String mBody;
	private String mUrl;
	private int mImgRes;
	/**
	 * Stays 0 when the three-argument constructor is used, so share_type is then sent as 0.
	 */
	private int mShareType;

	public ShareToWxAction(String msg, String url, int imgRes) {
		mBody = msg;
		mUrl = url;
		mImgRes = imgRes;
	}

	public ShareToWxAction(String msg, String url, int imgRes, int shareType) {
		mBody = msg;
		mUrl = url;
		mImgRes = imgRes;
		this.mShareType = shareType;
	}


	@Override
	public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
		if (isReady) {
			Intent intent = new Intent(ctx, WXEntryActivity.class);
			intent.putExtra("url", mUrl);
			// Only the int resource id goes under bitmap; the receiving Activity has to decode it
			// itself.
			intent.putExtra("bitmap", mImgRes);
			intent.putExtra("share_type", mShareType);
			intent.putExtra("data", mBody);
			ctx.startActivity(intent);
		} else {
			ToastUtil.toast(loadingMsg);
		}
	}
}
