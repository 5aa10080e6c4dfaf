/*
 * Callbacks for switching the transfer list between download, upload and finished.
 */
package com.syrinor.bbcloud.listener;

public interface TransportListFilterListener {
    void onDownload();
    void onUpload();
    void onFinishTransport();
}
