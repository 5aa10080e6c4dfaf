/*
 * Shows a FilterWindow centered on the screen's root view. The window is created on first use and
 * then reused. It shows either a preset option set picked by index or a caller-given title and
 * options, and item clicks go to the listener passed in at construction. Name and deletion
 * filtering of lists is passed to a FilterHelper that is created when first needed.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.local.FilterHelper;
import com.syrinor.bbcloud.widget.FilterWindow;

import java.util.List;

public class FilterController implements View.OnClickListener {
	/**
	 * Stays -1 until the indexed showFilter is called; the title-and-content variant leaves it
	 * unchanged.
	 */
	private int filterIndex = -1;
	private Activity mActivity;
	private AdapterView.OnItemClickListener mOnItemClick;
	private FilterHelper mFilterHelper;
	private FilterWindow mFilterWindow;
	private boolean isRootFolder;

	public FilterController(Activity act, AdapterView.OnItemClickListener onItemClickListener) {
		this(act, onItemClickListener, false);
	}

	public FilterController(Activity act, AdapterView.OnItemClickListener onItemClickListener, boolean isRootFolder) {
		mActivity = act;
		mOnItemClick = onItemClickListener;
		this.isRootFolder = isRootFolder;
	}

	@Override
	public void onClick(View v) {

	}

	public void showFilter(View view, int index) {
		if (mFilterWindow == null) {
			mFilterWindow = new FilterWindow(mActivity, mOnItemClick);
		}
		// Options are set on every show, so the reused window always shows the set asked for now,
		// not the previous one.
		mFilterWindow.setOptions(mActivity, index);
		mFilterWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
		filterIndex = index;
	}

	public void showFilter(View view, String title, String[] content) {
		if (mFilterWindow == null) {
			mFilterWindow = new FilterWindow(mActivity, mOnItemClick);
		}
		mFilterWindow.setOptionsWithContent(mActivity, title, content);
		mFilterWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Does nothing when the window was never created or is not showing.
	 */
	public void hideFilter() {
		if (mFilterWindow != null && mFilterWindow.isShowing()) {
			mFilterWindow.dismiss();
		}
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	/**
	 * Created on first call and kept for later filtering calls.
	 */
	private FilterHelper getFilterHelper() {
		if (mFilterHelper == null) {
			mFilterHelper = new FilterHelper();
		}
		return mFilterHelper;
	}

	/**
	 * 过滤主界面的联系人名称的
	 */
	public List filterMainContentName(List datas, String name, boolean isRootFolder) {
		return getFilterHelper().filterMainContentName(datas, name, isRootFolder);
	}

	public List filterMainContentDel(List datas) {
		return getFilterHelper().filterMainContentDel(datas);
	}

}
