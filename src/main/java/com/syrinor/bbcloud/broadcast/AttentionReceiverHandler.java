/*
 * Callback for the attention broadcast's data text and type value.
 */
package com.syrinor.bbcloud.broadcast;

public interface AttentionReceiverHandler {
	void onReceive(String data, int attention);
}
