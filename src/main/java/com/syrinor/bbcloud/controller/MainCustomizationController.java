/*
 * Shows one web page in a WebView under a title bar. When a page with the same scheme, host and
 * port as the starting URL finishes loading, it calls a JavaScript function on that page with the
 * auth key and the user data. The menu icon and the back key both step back through the WebView
 * history. When DownloadListener reports a finished download, the page's back() script runs. The
 * constructor inflates the layout and runs LayoutUtils.reSize before initView, which reads the
 * view fields.
 */
package com.syrinor.bbcloud.controller;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.webview.DownloadListener;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.Locale;

public class MainCustomizationController extends BaseController implements ContentView, FindView{

	@Resize(enable=true, id=R.id.ilHeader)
	private View ilHeader;
	
	@Resize(id=R.id.vTitleSpit)
	private View vTitleSpit;
	@Resize(enable=true, id=R.id.wvContent)
	private WebView wvContent;
	
	private XBaseTitleBar titlebar;
	/**
	 * Clicking llMenu steps back one page in the WebView; with no history the click does nothing.
	 */
	XTitleBarClickCallBack mCallBack = new XTitleBarClickCallBack() {
		
		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llMenu:
				if (wvContent.canGoBack()) {
					wvContent.goBack();
				}
				break;
			default:
				break;
			}
			
		}
	};
	private String mUrl;
	private String mTitle;
	
	public MainCustomizationController(MainActivity act, String title, String url) {
		super(act);
		this.mTitle = title;
		this.mUrl = url;
		setContentView(R.layout.webview_in_frame_layout);
		// Nothing in this class assigns ilHeader or wvContent directly, yet initView uses both, so
		// initView must run after reSize.
		LayoutUtils.reSize(act, this);
		initView();
	}
	
	@Override
	public int onBackPressed() {
		if (wvContent.canGoBack()) {
			wvContent.goBack();
			return 1;
		}
		
		return 2;
	}
	private void initView() {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText(mTitle);
		titlebar.setIconVisible(XBaseTitleBar.MENU_VISIBLE);
		titlebar.addClickCallBack(mCallBack);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setTextZoom(100);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		//允许WebView使用File协议  
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(true);  
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		
		wvContent.setWebChromeClient(new WebChromeClient() {
			
		});
		wvContent.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The script call below only goes to pages whose origin matches mUrl; a page
				// reached by a link to another host gets no call.
				if (!isSameOrigin(url)) {
					return;
				}
				String jsName = FileUtil.getFileNameWithOutSubfix(mUrl);
				// Builds javascript:f(0,'<auth key>',<user>), where f is the name FileUtil derives
				// from mUrl. The user's toString() goes in without quotes, so the page reads it as
				// a JavaScript expression.
				wvContent.loadUrl(new StringBuilder().append("javascript:").append(jsName).append("(").append(0).append(",'")
						.append(UserInfoManager.getAuthKey()).append("',")
						.append(UserInfoManager.getUser().toString()).append(")").toString());
			}
		});
		wvContent.setDownloadListener(new DownloadListener(act) {
			
			@Override
			public void onDownloadOver() {
				super.onDownloadOver();
				wvContent.loadUrl("javascript:back();");
			}
		});
		wvContent.loadUrl(mUrl);
	}
	
	private boolean isSameOrigin(String url) {
		if (url == null || mUrl == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(mUrl);
		return String.valueOf(target.getScheme()).toLowerCase(Locale.US).equals(String.valueOf(base.getScheme()).toLowerCase(Locale.US))
				&& String.valueOf(target.getHost()).toLowerCase(Locale.US).equals(String.valueOf(base.getHost()).toLowerCase(Locale.US))
				&& target.getPort() == base.getPort();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the download listener after the base teardown has run.
		wvContent.setDownloadListener(null);
	}
	
	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}

}
