/*
 * Listener for per-item and whole-batch progress of counted requests.
 */
package com.syrinor.bbcloud.net;

public interface BatchCountItemCallBack {
    void onStart();
    void onItemResult();
    void onResult();
    void onItemErrorResponse();
    void onErrorResponse();

}
