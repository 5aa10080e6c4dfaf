/*
 * Shows the broadcast's message as a toast, at most once per five-second interval.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrinor.bbcloud.utils.ToastUtil;

public class ToastReceiver extends BroadcastReceiver {

	private long mLastToastTime = 0;
	private long TOAST_INTERVAL = 5* 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Messages arriving within 5000 ms of the last shown toast are dropped, not queued.
		if(System.currentTimeMillis() - mLastToastTime > TOAST_INTERVAL){
			ToastUtil.toast(intent
					.getStringExtra("message"));
			mLastToastTime = System.currentTimeMillis();
		}
	}
}
