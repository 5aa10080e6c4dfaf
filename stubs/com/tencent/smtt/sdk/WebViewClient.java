// Stand-in for the X5 web view's page callbacks; WebView calls them from android.webkit's.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
