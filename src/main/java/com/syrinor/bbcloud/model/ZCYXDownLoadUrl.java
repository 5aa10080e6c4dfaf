/*
 * Holder for a single download URL string.
 */
package com.syrinor.bbcloud.model;

public class ZCYXDownLoadUrl {
	public String DownloadUrl;
}
