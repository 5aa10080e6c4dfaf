/*
 * Shows a web page under a title bar, opened by either start method, which put the title, URL and,
 * in the longer form, a JSON string and a customization flag in the intent. onCreate reads these
 * extras, then builds the title bar and the web view in that order. The web view's client reports
 * each load's start, finish and failure to a HintViewController. For customization pages the
 * client then calls the page's script with the item data.
 */
package com.syrinor.bbcloud.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

/**
 * In-app web page with a title: register, forgotten password, agreement, message and approval
 * pages. Local customization pages get the item's JSON through their script function.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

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

    private String mUrl;
    /**
     * Spliced unquoted into the script call, so it must be a JavaScript literal such as an object.
     */
    private String mData;
    private boolean mIsCustomization;

    /**
     * Leaves out data and the flag, so the page gets no file access and no script call.
     */
    public static void start(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    /**
     * @param data            JSON handed to the page's script function once it has loaded
     * @param isCustomization true for the local customization pages
     */
    public static void start(Context ctx, String title, String url, String data, boolean isCustomization) {
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        intent.putExtra("is_customization", isCustomization);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        // Passes WebActivity's own fields, not a subclass's; it runs before initTitleBar and
        // initView, which read ilHeader, wvContent and hintView.
        LayoutUtils.reSize(this, this, WebActivity.class.getDeclaredFields());
        mUrl = getIntent().getStringExtra("url");
        mData = getIntent().getStringExtra("data");
        mIsCustomization = getIntent().getBooleanExtra("is_customization", false);
        initTitleBar();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, and closes the activity only when none is
        // left.
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        WebSettings settings = wvContent.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        // 定制页面是本地文件，需要File协议
        settings.setAllowFileAccess(mIsCustomization);
        // Reading other file URLs from a file page, and reaching any origin from one, are also
        // allowed only for customization pages.
        settings.setAllowFileAccessFromFileURLs(mIsCustomization);
        settings.setAllowUniversalAccessFromFileURLs(mIsCustomization);

        mHintController = new HintViewController(wvContent, hintView);
        wvContent.setWebChromeClient(new WebChromeClient() {
        });
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mHintController.onLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page that failed keeps the error hint, which reloads it when tapped
                if (hintView.getStatus() != -1) {
                    mHintController.onSuccess();
                }
                // Matching by prefix lets mUrl with an anchor or query added still run the call,
                // while other pages reached by links do not.
                if (mIsCustomization && url != null && url.startsWith(mUrl)) {
                    // Same call as the customization tab, with the item instead of the user
                    String jsName = FileUtil.getFileNameWithOutSubfix(mUrl);
                    // Builds javascript:NAME(0,'KEY',DATA), with the auth key in single quotes and
                    // the data bare; a null mData becomes the literal null, since StringBuilder
                    // appends null as that text.
                    wvContent.loadUrl(new StringBuilder().append("javascript:").append(jsName).append("(").append(0).append(",'")
                            .append(UserInfoManager.getAuthKey()).append("',")
                            .append(mData).append(")").toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mHintController.onError();
            }
        });
        // With a null or empty URL nothing loads and no callback fires.
        if (!TextUtils.isEmpty(mUrl)) {
            wvContent.loadUrl(mUrl);
        }
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(getIntent().getStringExtra("title"));
        titlebar.setIconVisible(1);
        // mClickCallBack is set by its field initializer, so it is ready here although declared
        // below.
        titlebar.addClickCallBack(mClickCallBack);
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            // Only the back button is handled; unlike onBackPressed, it calls finish() when no
            // history is left.
            switch (v.getId()) {
                case R.id.llBack:
                    if (wvContent.canGoBack()) {
                        wvContent.goBack();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Reloads the page; called when the hint view is tapped after a failed load.
     */
    public void onRefresh() {
        // The reload runs onPageStarted again, so onLoading replaces the error state.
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
