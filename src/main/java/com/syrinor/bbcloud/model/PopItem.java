/*
 * Popup menu entry with a name, icon and action code; the two-argument constructor fills the icon
 * with -1.
 */
package com.syrinor.bbcloud.model;

public class PopItem {

	public String mName;
	public int mIcon;
	public int mAction;

	public PopItem(String name, int action) {
		this(name, -1, action);
	}

	public PopItem(String name, int icon, int action) {
		mName = name;
		mIcon = icon;
		mAction = action;
	}
}
