/*
 * Unpacks the sync broadcast's id, status, type, direction flags and payload into one handler
 * call. The handler is held softly and skipped once collected. Registration goes through a
 * SyncReceiverRegisterImpl, and a flag keeps it to a single active registration.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class SyncReceiver extends BroadcastReceiver {

	private SoftReference<SyncReceiverHandler> mHandler;
	private boolean isRegisted = false;

	public SyncReceiver(SyncReceiverHandler handler) {
		mHandler = new SoftReference<SyncReceiverHandler>(handler);
	}

	public void regist(SyncReceiverRegisterImpl act) {
		if (!isRegisted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.syrinor.bbcloud.broadcast.syncbroadcast");
			act.registBroadCast(this, filter);
			isRegisted = true;
		}
	}

	public void unRegist(SyncReceiverRegisterImpl act) {
		if (isRegisted) {
			act.unRegistBroadCast(this, true);
			isRegisted = false;
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (mHandler != null && mHandler.get() != null) { 
			// Id and status default to -1 when absent, type defaults to 0, and each flag defaults
			// to false.
			int id = intent.getIntExtra("sync_id",-1);
			int status = intent.getIntExtra("sync_status",-1);
			int type = intent.getIntExtra("sync_type",0);
			boolean isDownload = intent.getBooleanExtra("is_download", false);
			boolean isUpload = intent.getBooleanExtra("is_upload", false);
			boolean canSyncOnly = intent.getBooleanExtra("can_sync_only", false);
			// Data is null when the sender adds none; the handler receives it as a plain Object.
			Serializable data = intent.getSerializableExtra("data");
			mHandler.get().onReceiveSync(id, status, type,isDownload,isUpload,canSyncOnly, data);
		}
	} 
	
}
