/*
 * Callback for an upload's file record and its update type.
 */
package com.syrinor.bbcloud.broadcast;

import com.syrinor.bbcloud.model.UploadFile;

public interface UploadReceiverHandler {

	void onReceiveUpload(UploadFile upFile ,int updateType);
}
