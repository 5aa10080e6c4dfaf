/*
 * Forwards a refresh broadcast's why code, mode and serializable data to a softly held handler.
 * Unlike the fixed-action receivers, this one takes its action string at registration. A flag
 * prevents double registration or unregistration.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrinor.bbcloud.refresh.RefreshReceiverRegisterImpl;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class RefreshReceiver extends BroadcastReceiver {

	private SoftReference<RefreshReceiverHandler> mHandler;
	private boolean isRegisted = false;

	public RefreshReceiver(RefreshReceiverHandler handler) {
		mHandler = new SoftReference<RefreshReceiverHandler>(handler);
	}

	/**
	 * The action is fixed by the first registration; later calls with another action are ignored
	 * until unRegist runs.
	 */
	public void regist(RefreshReceiverRegisterImpl act, String action) {
		if (!isRegisted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			act.registBroadCast(this, filter);
			isRegisted = true;
		}
	}

	public void unRegist(RefreshReceiverRegisterImpl act) {
		if (isRegisted) {
			act.unRegistBroadCast(this, true);
			isRegisted = false;
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (mHandler != null && mHandler.get() != null) { 
			// Missing why or mode extras arrive as 0, and data may be null.
			int why = intent.getIntExtra("why",0);
			int refresArg = intent.getIntExtra("mode",0);
			Serializable data = intent.getSerializableExtra("data");
			mHandler.get().onReceiveRefresh(why, refresArg, data);
		}
	} 
	
}
