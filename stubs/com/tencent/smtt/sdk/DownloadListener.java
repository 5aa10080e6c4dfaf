// Stand-in for the X5 web view's download callback; WebView calls it from android.webkit's.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
