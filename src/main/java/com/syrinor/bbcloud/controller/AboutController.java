/*
 * Builds the about screen: the constructor inflates the layout, runs LayoutUtils.reSize over this
 * controller's @Resize-annotated views, then sets up the title bar and the version line. A tap on
 * the phone number starts a dial action and a tap on the web row opens the system browser, while
 * any title bar click finishes the activity.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class AboutController extends BaseController  implements ContentView, View.OnClickListener,FindView {
	private XBaseTitleBar titlebar;
	@Resize(id = R.id.ilHeader, enable = true)
	private View ilHeader;
	@Resize(id = R.id.tvVersion, enable = true, textEnable = true)
	private TextView tvVersion;
	@Resize(id = R.id.ivCompany, enable = true, textEnable = true)
	private TextView tvCompany;
	
	@Resize(id = R.id.llWeb, enable = true, onClick = true)
	private View llWeb;
	@Resize(id = R.id.tvWebTitle, enable = true, textEnable = true)
	private TextView tvWeb;
	@Resize(id = R.id.tvWebDetail, enable = true, textEnable = true)
	private TextView tvWebDetail;
	
	@Resize(id = R.id.rlTel, enable = true, onClick = true)
	private View rlTel;
	@Resize(id = R.id.tvTelTitle, enable = true, textEnable = true)
	private TextView tvTelTitle;
	@Resize(id = R.id.tvTelContent, enable = true, textEnable = true,onClick = true)
	private TextView tvTelContent;
	
	@Resize(id = R.id.rlEmial, enable = true, onClick = true)
	private View rlEmial;
	@Resize(id = R.id.tvEmailTitle, enable = true, textEnable = true)
	private TextView tvEmailTitle;
	@Resize(id = R.id.tvEmailContent, enable = true, textEnable = true)
	private TextView tvEmailContent;
	
	@Resize(id = R.id.rlWx, enable = true, onClick = true)
	private View rlWx;
	@Resize(id = R.id.tvWXTitle, enable = true, textEnable = true)
	private TextView tvWXTitle;
	@Resize(id = R.id.tvWXContent, enable = true, textEnable = true)
	private TextView tvCWXContent;


	/**
	 * The callback never checks which view was tapped, so every click reported by the title bar
	 * finishes the activity.
	 */
	private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			act.finish();
		}

	};

	public AboutController(Activity act) {
		super(act);
		this.act = act;
		// The layout must be set and reSize run before initTitleBar and initViews, because both
		// read @Resize fields that this class never assigns itself.
		super.setContentView(R.layout.about_controller);
		LayoutUtils.reSize(act, this);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText("关于布包云");
		titlebar.setIconVisible(1);
		titlebar.setMenuIcon(R.drawable.nav_dynamic);
		titlebar.addClickCallBack(mTitleBarCallBack);
	}

	/**
	 * The version name is appended straight after a fixed prefix and a V, so a version name of 2.3
	 * ends the line with V2.3.
	 */
	private void initViews() {
		tvVersion.setText("布包云 V"
				+ AppContext.getmVersionName());
	}

	
	/**
	 * This is the FindView hook handed to LayoutUtils.reSize; ids are looked up inside this
	 * controller's content view, not the whole activity window.
	 */
	@Override
	public View IfindView(int id) {
		return getContent().findViewById(id);
	}

	/**
	 * Only the phone number text and the web row have cases here; clicks from the other clickable
	 * rows reach this method and fall through with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTelContent:
			Utils.startTel(act,"4000000000");
			break;
		case R.id.llWeb:
			Utils.startSystemWeb(act, "http://www.company-site.example");
			break;
		}
	}
	
	@Override
	public View getContent() {
		return content;
	}
}
