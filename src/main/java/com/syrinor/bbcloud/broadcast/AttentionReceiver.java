/*
 * Receives the attention broadcast and passes its "data" string and "sync_type" int to a handler.
 * The handler is held by soft reference. regist and unRegist go through a BroadcastRegistImpl, and
 * a flag makes repeated calls register or unregister only once.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.SoftReference;

public class AttentionReceiver extends BroadcastReceiver {

	/**
	 * The soft reference lets the handler be collected, after which broadcasts are ignored.
	 */
	private SoftReference<AttentionReceiverHandler> mHandler;
	private boolean isRegisted = false;

	public AttentionReceiver(AttentionReceiverHandler handler) {
		mHandler = new SoftReference<AttentionReceiverHandler>(handler);
	}

	public void regist(BroadcastRegistImpl act) {
		if (!isRegisted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.syrinor.bbcloud.broadcast.attentionbroadcast");
			act.registBroadCast(this, filter);
			isRegisted = true;
		}
	}

	public void unRegist(BroadcastRegistImpl act) {
		if (isRegisted) {
			act.unRegistBroadCast(this, true);
			isRegisted = false;
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (mHandler != null && mHandler.get() != null) {
			// Appending an empty string turns a missing extra into the text "null" instead of a
			// null reference.
			String data = intent.getStringExtra("data") + "";
			int status = intent.getIntExtra("sync_type", 0);
			mHandler.get().onReceive(data, status);
		}
	}

}
