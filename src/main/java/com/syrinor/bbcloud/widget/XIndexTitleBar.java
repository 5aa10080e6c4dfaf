/*
 * A title bar holding a search area and a search input that forwards any click it receives to a
 * single registered XTitleBarClickCallBack and exposes the bar view it wraps.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;

/**
 * 顶部搜索条
 * 
 * 
 */
public class XIndexTitleBar extends XTitleBarImpl implements
		View.OnClickListener {
	@Resize(id = R.id.llSearchContent, onClick = true, enable = true)
	private View llSearchContent;
	// 搜索文件
	@Resize(enable = true, id = R.id.etSearchInput, onClick = true, textEnable = true)
	private EditText etSearchInput;
	private XTitleBarClickCallBack mClickCallBack;

	public void addClickCallBack(XTitleBarClickCallBack callback) {
		mClickCallBack = callback;
	}

	public XIndexTitleBar(Activity mContext, View root) {
		super(mContext, root);
	}

	public View getLayoutView() {
		return mBarView;
	}

	@Override
	public void onClick(View v) {
		// With no callback registered the click is ignored.
		if (mClickCallBack != null) {
			mClickCallBack.onCallBack(v);
		}
	}
}
