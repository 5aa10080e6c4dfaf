/*
 * Passes the upload broadcast's UploadFile payload and sync_status to a softly held handler.
 * regist and unRegist go through a BroadcastRegistImpl, and a flag makes each act once per cycle.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrinor.bbcloud.model.UploadFile;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class UploadReceiver extends BroadcastReceiver {

	private SoftReference<UploadReceiverHandler> mHandler;
	private boolean isRegisted = false;

	public UploadReceiver(UploadReceiverHandler handler) {
		mHandler = new SoftReference<UploadReceiverHandler>(handler);
	}

	public void regist(BroadcastRegistImpl act) {
		if (!isRegisted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.syrinor.bbcloud.broadcast.uploadbroadcast");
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
	public final void onReceive(Context context, Intent intent){
		if (mHandler != null && mHandler.get() != null) {
			Serializable data = intent
					.getSerializableExtra("data");
			// -1 stands for a missing status.
			int status = intent.getIntExtra("sync_status",-1);
			// The payload is cast to UploadFile, so another serializable type throws
			// ClassCastException; a missing payload arrives as null.
			mHandler.get().onReceiveUpload(((UploadFile) data), status);
		}
	}

}
