/*
 * Turns the file-change broadcast into one call with the file id, tree id and action. Each of
 * these defaults to -1 when absent. The handler is held by soft reference and skipped once
 * collected, and a flag keeps regist and unRegist from acting twice.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.SoftReference;

public class FileChangeReceiver extends BroadcastReceiver {

	private SoftReference<FileChangeReceiverHandler> mHandler;
	private boolean isRegisted = false;

	public FileChangeReceiver(FileChangeReceiverHandler handler) {
		mHandler = new SoftReference<FileChangeReceiverHandler>(handler);
	}

	public void regist(BroadcastRegistImpl act) {
		if (!isRegisted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.syrinor.bbcloud.broadcast.eventbroadcast");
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
			// -1 marks a missing extra, so handlers see it in place of a real id.
			int id = intent.getIntExtra("file_id", -1);
			int treeId = intent.getIntExtra("tree_id",
					-1);
			int action = intent.getIntExtra("action",
					-1);
			mHandler.get().onReceiveFileChange(id, treeId, action);
		}
	}

}
