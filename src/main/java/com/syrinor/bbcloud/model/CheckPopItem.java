package com.syrinor.bbcloud.model;

/**
 * Popup menu item with a checked flag; it passes icon -1, the default the two-argument PopItem
 * constructor uses.
 */
public class CheckPopItem extends PopItem {

	public boolean mChecked;
	
	public CheckPopItem(String name, int action,boolean isChecked) {
		super(name, -1, action);
		mChecked = isChecked;
	}
}
