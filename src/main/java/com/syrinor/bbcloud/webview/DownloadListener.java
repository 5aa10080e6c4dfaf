/*
 * Handles web-view download requests by checking that external storage is mounted and building a
 * temporary cache path from the URL's suffix. It downloads on a background AsyncTask, then on the
 * main thread either opens the saved file or shows a failure toast. onDownloadOver is called after
 * both outcomes.
 */
package com.syrinor.bbcloud.webview;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.FileOpenUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DownloadListener implements com.tencent.smtt.sdk.DownloadListener {

	public Activity mAct;

	public DownloadListener(Activity act) {
		mAct = act;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// SD卡是否存在
		String sdStatus= Environment.getExternalStorageState();
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.toast("没有检查到SD卡"); 
			return;
		}
		
		// Appending "" turns a null suffix into the text "null". The leading dot is then removed
		// so the cache path receives a bare extension.
		String file = FileUtil.getSubfix(url)+"";
		if(file.startsWith(".")){
			file = file.substring(1);
		}
		String tempFilePath = FileUtil.getTempCacheFilePath(file);

		DownloaderTask task = new DownloaderTask(url, tempFilePath);
		task.execute();
	}

	/**
	 * 下载结束后的回调，子类可覆盖
	 */
	public void onDownloadOver() {

	}

	class DownloaderTask extends AsyncTask<Void, Void, Boolean> {
		private String mUrl;
		private String mSavePath;

		public DownloaderTask(String url, String savePath) {
			mUrl = url;
			mSavePath = savePath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret = RawHttpUtil.getInstance().downloadFile(mUrl,
					mSavePath, 0L, null,false,false);
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				FileOpenUtil.getInstance().openFile(mAct, mSavePath);
			} else {
				ToastUtil.toast("附件下载失败");
			}
			// This runs on success and failure alike, so subclasses overriding it are notified
			// either way.
			onDownloadOver();
		}
	}
}
