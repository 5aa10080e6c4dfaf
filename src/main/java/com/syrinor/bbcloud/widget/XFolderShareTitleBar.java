/*
 * A title bar with two tabs, share and manager, where one is marked selected at a time. Clicks go
 * first to the registered callback and then move the selection to the clicked tab.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;

/**
 * 文件顶部
 * 
 */
public class XFolderShareTitleBar extends XTitleBarImpl implements
		View.OnClickListener {
	@Resize(id = R.id.share, onClick = true, textEnable = true)
	protected TextView rbShare;
	@Resize(id = R.id.manager, onClick = true, textEnable = true)
	protected TextView rbManager;
	private XTitleBarClickCallBack mClickCallBack;

	public void addClickCallBack(XTitleBarClickCallBack callback) {
		mClickCallBack = callback;
	}

	public XFolderShareTitleBar(Activity mContext, View root) {
		super(mContext, root);
		// The share tab starts as the selected one.
		rbShare.setSelected(true);
	}

	public View getLayoutView() {
		return mBarView;
	}

	public void setLeftTxt(String txt) {
		rbShare.setText(txt);
	}

	public void setRightTxt(String txt) {
		rbManager.setText(txt);
	}

	@Override
	public void onClick(View v) {
		// The callback runs before the switch, so it still sees the previous tab as selected.
		if (mClickCallBack != null) {
			mClickCallBack.onCallBack(v);
		}
		switch (v.getId()) {
		case R.id.share:
		case R.id.manager:
			switchShareManagerSelectedStatus(v);
			break;
		}
	}

	/**
	 * 切换 文件夹 共享的 选中状态
	 * 
	 * @param v
	 */
	private void switchShareManagerSelectedStatus(View v) {
		// Clearing both tabs first leaves only the clicked tab selected.
		rbShare.setSelected(false);
		rbManager.setSelected(false);
		v.setSelected(true);
	}
}
