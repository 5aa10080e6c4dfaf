/*
 * Hosts the content view of a LabelController built for the file in the "data" extra, under a
 * title bar with a back button and a confirm button. Back finishes the activity, confirm calls the
 * controller's addLabel, and destroying the activity destroys the controller.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.LabelController;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

public class LableActivity extends BaseActivity {

	@Resize(id = R.id.ilHeader)
	View ilHeader;
	@Resize(id = R.id.flContent)
	FrameLayout flContent;
	LabelController mLabelController;
	XBaseTitleBar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_controller);
		LayoutUtils.reSize(this, this);
		// Created in onCreate before the title bar, so the click callback and onDestroy can use it
		// without a null check.
		mLabelController = new LabelController(this, (ZCYXFile) getIntent()
				.getSerializableExtra("data"));
		flContent.addView(mLabelController.getContent());
		initTitleBar();
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(this, ilHeader);
		titlebar.setTitleText("标签管理");
		titlebar.setIconVisible(9);
		// Sets the text of the llDel button, which the click callback below treats as confirm.
		titlebar.setDelText("确定");
		titlebar.addClickCallBack(mClickCallBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLabelController.onDestroy();
	}

	private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.llDel:
				// Confirm delegates the label work entirely to the controller.
				mLabelController.addLabel();
				break;
			default:
				break;
			}
		}
	};

	public interface onAddLabelListener {
		public void addLabel();
	}

}
