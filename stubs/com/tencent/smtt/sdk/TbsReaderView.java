// Stand-in for the X5 document reader: shows in an android.webkit.WebView the kinds of file that
// it can show (text, web pages, images); preOpen answers false for the rest, so the app offers
// another app instead.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> SHOWN = Arrays.asList("txt", "htm", "html", "jpg", "jpeg", "png", "gif", "bmp", "webp");

    private final android.webkit.WebView mWebView;

    /**
     * The callback is dropped, so no action is ever reported, unlike the X5 reader, which reports
     * through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mWebView = new android.webkit.WebView(context);
        mWebView.getSettings().setAllowFileAccess(true);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean preOpen(String fileExt, boolean download) {
        return fileExt != null && SHOWN.contains(fileExt.toLowerCase(Locale.US));
    }

    /** Reads the file's path from "filePath"; "tempPath" is not needed here. */
    public void openFile(Bundle args) {
        mWebView.loadUrl(Uri.fromFile(new File(args.getString("filePath"))).toString());
    }

    public void onStop() {
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
