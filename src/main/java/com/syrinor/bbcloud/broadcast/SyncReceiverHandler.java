/*
 * Callback receiving one sync event's id, status, type, flags and payload.
 */
package com.syrinor.bbcloud.broadcast;

public interface SyncReceiverHandler {

	void onReceiveSync(int syncId,int status,int syncType,boolean isDownload,boolean isUpload,boolean canSyncOnly,Object data);

}
