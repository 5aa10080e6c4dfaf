/*
 * Plain holder for one swipe menu button's icon, background and width, all 0 until set. A width of
 * 0 gives the button no room and adds nothing to the row's menu width. Resource ids of 0 are
 * skipped when the button is drawn.
 */
package com.syrinor.lib.view.swipe;

import android.content.Context;

/**
 * One button of a swipe menu: icon and background are resource ids, width is in pixels.
 */
public class SwipeMenuItem {

	private Context mContext;
	private int mIcon;
	private int mBackground;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public int getIcon() {
		return mIcon;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public int getBackground() {
		return mBackground;
	}

	public void setBackground(int background) {
		mBackground = background;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

}
