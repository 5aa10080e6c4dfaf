/*
 * Declares the contract for registering a broadcast receiver with a filter and unregistering it
 * with a leave flag.
 */
package com.syrinor.bbcloud.refresh;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public interface RefreshReceiverRegisterImpl {
	public void registBroadCast(BroadcastReceiver mReciver,
			IntentFilter mRefreshFilter);

	public void unRegistBroadCast(BroadcastReceiver mReciver, boolean isLeave);
}
