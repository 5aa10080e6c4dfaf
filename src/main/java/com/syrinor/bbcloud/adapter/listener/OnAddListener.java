/*
 * Four no-argument callbacks, one for each add choice a caller offers.
 */
package com.syrinor.bbcloud.adapter.listener;

public interface OnAddListener{
	public void onPhoto();
	public void onUpload();
	public void onCreate();
	public void onRecord();
}
