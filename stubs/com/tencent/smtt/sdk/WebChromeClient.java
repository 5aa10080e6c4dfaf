// Stand-in for the X5 web view's chrome client; setting one gives the view a plain
// android.webkit.WebChromeClient (the app's subclasses override nothing).
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
