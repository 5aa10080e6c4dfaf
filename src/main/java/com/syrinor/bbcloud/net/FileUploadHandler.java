/*
 * Relays an async HTTP upload's lifecycle to a FileUploadCallBack, passing along the UploadFile
 * and the request tag. onStart records the start time, and onProgress uses it to store an average
 * speed on the UploadFile each time the whole percentage changes.
 */
package com.syrinor.bbcloud.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syrinor.bbcloud.model.UploadFile;

import org.apache.http.Header;

public class FileUploadHandler extends AsyncHttpResponseHandler {
	private FileUploadCallBack mCallBack;
	private UploadFile mUpFile;
	private int mCurrentPercent = 0;
	private long startTime = 0;

	public FileUploadHandler(UploadFile upFile, FileUploadCallBack callBack) {
		this.mCallBack = callBack;
		this.mUpFile = upFile;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		if (mCallBack != null) {
			mCallBack.onFail(mUpFile, getTag(), error);
		}
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (mCallBack != null) {
			mCallBack.onCancel(mUpFile, getTag());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        startTime = System.currentTimeMillis();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (mCallBack != null) {
			mCallBack.onSuccess(mUpFile, getTag());
		}
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// Integer division truncates, so 512 of 2048 bytes gives 25. Since mCurrentPercent starts
		// at 0, nothing is reported until 1% is reached.
		int percent = (int) (bytesWritten * 100 / totalSize);
		// only report when the whole percent value changes
		if (mCurrentPercent != percent) {
			mCurrentPercent = percent;
			// average speed in bytes per second since the upload started
			mUpFile.speed = (bytesWritten * 1000) / Math.max(1L, System.currentTimeMillis() - startTime);
			if (mCallBack != null) {
				mCallBack.onProgress(mUpFile, getTag(), percent);
			}
			super.onProgress(bytesWritten, totalSize);
		}
	}

	@Override
	public String getTag() {
		return "" + super.getTag();
	}
}
