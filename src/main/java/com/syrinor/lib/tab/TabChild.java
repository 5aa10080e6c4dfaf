/*
 * Base for a tab's page: subclasses supply its view and may override the empty hooks for selection
 * and scrolling.
 */
package com.syrinor.lib.tab;

import android.view.View;

/**
 * 代表tab想要显示的页面
 */
public abstract class TabChild {

	public abstract View getView();

	/**
	 * 此子页被选中的回调
	 */
	public void onSelected() {

	}

	/**
	 * 取消选择的回调
	 */
	public void unSelected() {

	}

	/**
	 * viewpager滑动的距离,从左到右
	 * -1“<”表示从左往右滑，0表示滑动到了正中间，1>表示继续从右往左滑
	 */
	public void onScroll(float positionOffset) {

	}


}
