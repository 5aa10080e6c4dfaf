/*
 * Lets a host register a broadcast receiver with an intent filter and unregister it, passing an
 * extra ignoreSlideManu flag.
 */
package com.syrinor.bbcloud.sync;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public interface SyncReceiverRegisterImpl {
	public void registBroadCast(BroadcastReceiver broadcastReceiver,
			IntentFilter intentFilter);

	public void unRegistBroadCast(BroadcastReceiver broadcastReceiver, boolean ignoreSlideManu);
}
