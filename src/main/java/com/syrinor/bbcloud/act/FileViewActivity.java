/*
 * Previews one file inside a WebView. onCreate reads the file from the "data" extra, sets up the
 * title bar and web settings, then requestPlayUrl shows the loading hint and asks the server for a
 * preview URL. The string response is loaded into the WebView, and the page-finished and error
 * callbacks move the hint to success or error. Tapping the hint repeats the URL request, and Back
 * walks the WebView history before closing the screen.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.StringUtils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

/**
 * 文件线上预览
 */
public class FileViewActivity extends BaseActivity implements View.OnClickListener {
    ZCYXFile mFile;
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;
    @Resize(id = R.id.vTitleSpit)
    private View vTitleSpit;
    @Resize(enable = true, id = R.id.wvContent)
    protected WebView wvContent;
    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    protected HintViewController mHintController;

    /**
     * Puts the file under "data", the key onCreate reads it from.
     */
    public static void start(Activity act, ZCYXFile file) {
        Intent intent = new Intent(act, FileViewActivity.class);
        intent.putExtra("data", file);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check here; initTitleBar and requestPlayUrl both dereference mFile, so
        // callers must supply the extra.
        mFile = (ZCYXFile) getIntent().getSerializableExtra("data");
        setContentView(R.layout.fileview_activity);
        LayoutUtils.reSize(this, this);
        initTitleBar();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages loaded inside the WebView, and closes the activity only
        // when there is no history left.
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        WebSettings setting = wvContent.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);//允许JS
        setting.setAllowFileAccess(true);
        setting.setTextZoom(100);
        setting.setSupportZoom(true);//支持缩放
        setting.setBuiltInZoomControls(true);//显示放大缩小 controler
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Content access is on, but pages loaded from file URLs may not read other file URLs or
        // other origins.
        wvContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvContent.getSettings().setAllowContentAccess(true);
        wvContent.getSettings().setAllowFileAccessFromFileURLs(false);
        wvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Must be built before requestPlayUrl, which calls onLoading straight away.
        mHintController = new HintViewController(wvContent, hintView);
        wvContent.setWebChromeClient(new WebChromeClient() {
        });
        wvContent.setWebViewClient(new MyWebViewClient());
        requestPlayUrl();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The hint is cleared only once the page finishes, unless the page failed. Loading was
            // shown before the URL request.
            if (hintView.getStatus() != -1) {
                mHintController.onSuccess();//页面加载完成
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error hint covers the WebView when a page load fails.
            mHintController.onError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(mFile.Filename);
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    void requestPlayUrl() {
        mHintController.onLoading();
        // Fills the template by string concatenation with fileVersionId fixed at 0; TreeId 12 and
        // FileId 345 give "...rootFolderId=12&fileVersionId=0&fileId=345".
        String url = "/api/FileUrl/GetFileUrlPreview?rootFolderId={rootFolderId}&fileVersionId=0&fileId={fileId}"
                .replace("{rootFolderId}", mFile.TreeId + "").replace("{fileId}", mFile.FileId + "");
        // A raw POST with a null body, a String result and a session-key header; the response
        // arrives in mCallback.
        ReqBag reqBag = new RawPostReqBag(url, null, String.class, 0).addHeader(new SessionKeyParser());
        HttpRequestUtils.getInstance().request(this, reqBag, mCallback);
    }


    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:// 返回按钮的响应事件
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    StringRequestCallback mCallback = new StringRequestCallback("", "") {
        @Override
        public void onResult(String response) {
            // The response text is passed through StringUtils.removeStartLastQuto and then loaded
            // as the page address.
            wvContent.loadUrl(StringUtils.removeStartLastQuto(response));
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Shows the server's error message in the hint; tapping the hint then retries through
            // onClick.
            mHintController.onError(error.getErrorMsg());
        }
    };

    public void onRefresh() {
        // Tapping the hint requests a new preview URL and loads it.
        requestPlayUrl();
    }

    @Override
    public void onClick(View v) {
        // Only the hint view is handled here; it is registered through the Resize annotation with
        // onClick set.
        switch (v.getId()) {
            case R.id.hintView:
                onRefresh();
                break;
            default:
                break;
        }
    }
}
