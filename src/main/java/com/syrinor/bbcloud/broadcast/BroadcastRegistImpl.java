/*
 * Registers or unregisters a receiver with a filter, so receivers need no Context of their own.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public  interface BroadcastRegistImpl {
	void registBroadCast(BroadcastReceiver receiver, IntentFilter filter);

	void unRegistBroadCast(BroadcastReceiver receiver, boolean checkNull);
}
