/*
 * Limits upload progress callbacks to one per second and chunk updates to one per 30 seconds. Both
 * base times start at 0, so the first check of each passes and stamps the current time.
 */
package com.syrinor.bbcloud.utils;

public class UpFileTimeTicker {
	private static final long PROGRESS_TIME = 1000;// 上传数据的进度回调频率
	private static final long CHUNCK_TIME = 30 * 1000;// 更新分块时间的频率
	

	private long mProgressTime = 0;// 上传数据的进度回调基准点,第一次必须执行
	private long mChunckTime = 0;// 更新分块的基准点

	/**
	 * 检查数据进度是否可用,若可用,则同时更新计时器
	 */
	public boolean checkProgressValidatable() {
		boolean ret = System.currentTimeMillis() - mProgressTime > PROGRESS_TIME;
		if (ret) {
			mProgressTime = System.currentTimeMillis();
		}
		return ret;
	}

	/**
	 * 检查是否需要更新分块信息,若需要,则同时更新计时器
	 */
	public boolean checkChunckTime() {
		boolean ret = System.currentTimeMillis() - mChunckTime > CHUNCK_TIME;
		if (ret) {
			mChunckTime = System.currentTimeMillis();
		}
		return ret;
	}
}
