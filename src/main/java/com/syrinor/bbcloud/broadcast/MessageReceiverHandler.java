/*
 * Callback for an updated message count or a clicked notification.
 */
package com.syrinor.bbcloud.broadcast;

public interface MessageReceiverHandler {

	void onReceiveMessageUpdate(int msgCount);

	void onNotifyMessageClicked();
}
