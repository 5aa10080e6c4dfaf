/*
 * Hosts the recycle bin screen. A RecyclerController built with this activity provides the view
 * placed in flContent and is torn down in onDestroy. As the DialogManagerImpl, the activity builds
 * confirm dialogs on request and holds at most one in mDialog, while getProgressDialog returns
 * null.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.RecyclerController;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

public class FileRecycleActivity extends BaseActivity implements DialogManagerImpl {
	@Resize(id = R.id.ilHeader)
	View					ilHeader;
	@Resize(id = R.id.flContent)
	FrameLayout				flContent;
	RecyclerController		mRecyclerController;

	XBaseTitleBar			titlebar;
	private XTitleBarClickCallBack	mClickCallBack	= new XTitleBarClickCallBack() {

														@Override
														public void onCallBack(View v) {
															switch (v.getId()) {
																case R.id.llBack:
																	finish();
																	break;

																default:
																	break;
															}
														}
													};
	/**
	 * The one tracked dialog, or null when none exists.
	 */
	private Dialog					mDialog			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_controller);
		LayoutUtils.reSize(this, this);
		// Both init steps rely on the header and content fields that reSize just filled.
		initController();
		initTitleBar();
	}

	@Override
	public Dialog getProgressDialog(View.OnClickListener onClickListener) {
		// Callers asking for a progress dialog get null.
		return null;
	}

	@Override
	public Dialog getConfirmDialog(String title, String message, View.OnClickListener onSureClick) {
		// A held dialog is dismissed and cleared first, so the null check below always passes and
		// each call builds a fresh dialog with the new title, message and listener. Two calls in a
		// row dismiss the first dialog and return the second.
		if (null != mDialog) {
			dismissDialog();
		}
		if (null == mDialog) {
			mDialog = DialogCreator.createConfirmDialog(this, title, message, onSureClick);
		}
		return mDialog;
	}

	@Override
	public void dismissDialog() {
		// The isShowing check skips dismiss for a dialog never shown, but the reference is cleared
		// in every case.
		if ((null != mDialog) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(this, ilHeader);
		titlebar.setTitleText("回收站");
		titlebar.setIconVisible(1);
		titlebar.addClickCallBack(mClickCallBack);
	}

	private void initController() {
		mRecyclerController = new RecyclerController(this);
		flContent.addView(mRecyclerController.getContent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mRecyclerController) {
			// The controller runs its own cleanup, then the field is nulled.
			mRecyclerController.onDestroy();
		}
		mRecyclerController = null;
	}

}
