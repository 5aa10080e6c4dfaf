/*
 * Shares a link card to QQ through the Tencent SDK. It fills a Bundle with title, summary, target
 * URL, app name and a local image file, then calls shareToQQ on the ShareArgs singleton.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;

public class ShareToQQAction implements ShareAction {

	private String mBody;
	private String mUrl;
	/**
	 * Drawable resource id; it is decoded and saved to a file on every share.
	 */
	private int mBmp;

	public ShareToQQAction(String msg, String url, int bmp) {
		mBody = msg;
		mUrl = url;
		mBmp = bmp;
	}

	@Override
	public void reqShare(Activity ctx, boolean isReady, String loadingMsg) {
		if (isReady) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "布包云 - 文件分享");
			params.putString("summary", mBody);
			params.putString("targetUrl", mUrl);
			Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), mBmp);
			String tempFilePath = FileUtil.saveBimap(bmp);
			// Only the saved file path goes to the SDK, so the bitmap can be recycled at once; the
			// null check covers a resource that fails to decode.
			if (bmp != null) {
				bmp.recycle();
			}
			params.putString("imageLocalUrl", tempFilePath);
			params.putString("appName", "布包云");
			// A null listener is passed, so the outcome of the share is not reported back here.
			ShareArgs.getInstance(ctx).getQQShareInstance().shareToQQ(ctx, params, null);
		} else {
			ToastUtil.toast(loadingMsg);
		}
	}
}
