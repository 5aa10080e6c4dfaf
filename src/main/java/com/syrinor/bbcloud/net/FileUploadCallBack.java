package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.model.UploadFile;

/**
 * File Upload callback
 * 
 */
public interface FileUploadCallBack {
	/**
	 * Uploading progress
	 * 
	 * @param item
	 * @param tag
	 * @param progress
	 */
	public void onProgress(UploadFile item, String tag, int progress);

	/**
	 * Uplaod failded
	 * 
	 * @param item
	 * @param tag
	 * @param error
	 */
	public void onFail(UploadFile item, String tag, Throwable error);
	
	/**
	 * Upload success
	 * 
	 * @param uploadFile
	 * @param tag
	 */
	public void onSuccess(UploadFile uploadFile, String tag);


	/**
	 * Upload cancel
	 * 
	 * @param item
	 * @param tag
	 */
	void onCancel(UploadFile item, String tag);
}
