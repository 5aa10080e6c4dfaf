/*
 * Shows a web login page in a WebView and returns the token from that login to the calling
 * activity. The caller launches it with start() and request code REQ_CODE. The login URL's
 * redirect_url points at a local address. When a page load starts at that address, onPageStarted
 * cuts the token off the URL. loginByADToken then sets it as the "data" extra with RESULT_OK and
 * finishes the activity. If the user backs out with no web history left, no result is set.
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
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.webview.DownloadListener;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

public class ADLoginActivity extends BaseActivity implements View.OnClickListener {

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;

    private XBaseTitleBar titlebar;

    @Resize(id = R.id.vTitleSpit)
    private View vTitleSpit;

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;

    @Resize(enable = true, id = R.id.wvContent)
    protected WebView wvContent;
    protected HintViewController mHintController;

    /**
     * Request code for startActivityForResult. The caller matches it in onActivityResult to read
     * the "data" extra.
     */
    public static final int REQ_CODE = 3001;

    /**
     * Needs an Activity rather than a Context because the result comes back through
     * startActivityForResult.
     */
    public static void start(Activity act) {
        act.startActivityForResult(new Intent(act, ADLoginActivity.class), REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        // ilHeader and hintView are never assigned in this class, so this call has to run before
        // initTitleBar and initView, which read them.
        LayoutUtils.reSize(this, this);
        initTitleBar();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the login page history first. When no history is left it closes
        // without calling setResult, so the caller gets RESULT_CANCELED.
        if(wvContent.canGoBack()){
            wvContent.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download listener is an anonymous inner class that holds this activity, so it is
        // removed when the activity is destroyed.
        wvContent.setDownloadListener(null);
    }

    private void initView() {
        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setDefaultTextEncodingName("utf-8");
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Blocks file: URL access but keeps content: access.
        wvContent.getSettings().setAllowFileAccess(false);
        wvContent.getSettings().setTextZoom(100);
        wvContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvContent.getSettings().setAllowContentAccess(true);
        wvContent.getSettings().setAllowFileAccessFromFileURLs(false);
        wvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Switches between the web view and the hint view as pages load, finish or fail.
        mHintController = new HintViewController(wvContent, hintView);
        wvContent.setWebChromeClient(new WebChromeClient(){
        });
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The local redirect page is not marked as loaded, because by then loginByADToken
                // is closing the activity.
                if(url.indexOf("http://127.0.0.1/?token=") != 0){
                    mHintController.onSuccess();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mHintController.onLoading();
                // the login page redirects to this local address with the token appended
                if(url.indexOf("http://127.0.0.1/?token=") == 0){
                    String token = url.substring("http://127.0.0.1/?token=".length());
                    loginByADToken(token);
                }
                LogUtil.d("url:"+url);
            }
        });
        wvContent.setDownloadListener(new DownloadListener(this){
            @Override
            public void onDownloadOver() {
                super.onDownloadOver();
                // When a download from the page finishes, the page's own back() script function
                // runs.
                wvContent.loadUrl("javascript:back();");
            }
        });
        wvContent.getSettings().setJavaScriptEnabled(true);
        // The redirect_url value must stay identical to the prefix checked in onPageStarted, or
        // the token is never caught and the user stays on the web page.
        wvContent.loadUrl(ServerInfo.getRequestUrl()+"/saml/login?client_type=android&redirect_url=http://127.0.0.1/?token=");
    }

    /**
     * Performs no login itself. It only passes the token back to the caller and closes.
     */
    private void loginByADToken(String token){
        Intent i = new Intent();
        i.putExtra("data",token);
        setResult(Activity.RESULT_OK,i);
        finish();
    }


    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("授权登录");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            // The title bar back arrow walks web history like the back key does, but closes with
            // finish() when no history is left.
            switch (v.getId()){
                case R.id.llBack:
                    if(wvContent.canGoBack()){
                        wvContent.goBack();
                    }else{
                        finish();
                    }
                    break;
            }
        }
    };

    public void onRefresh() {
        wvContent.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                onRefresh();
                break;
            default:
                break;
        }
    }
}
