/*
 * Holds the context and the icon and background resource ids of one menu button, each 0 until set.
 */
package com.syrinor.lib.dropmenu;

import android.content.Context;

/**
 * One button of a drop menu: icon and background are drawable resource ids.
 */
public class DropMenuItem {

	private Context mContext;
	private int mIcon;
	private int mBackground;

	public DropMenuItem(Context context) {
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

}
