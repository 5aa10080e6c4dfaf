/*
 * An ordered container of DropMenuItems plus the context they were built with. DropMenuAdapter
 * makes a new one for each row bind and fills it through createMenu.
 */
package com.syrinor.lib.dropmenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown under a row when its menu drops down, in the order added; a button's index
 * is what the click listener receives.
 */
public class DropMenu {

	private Context mContext;
	private List<DropMenuItem> mItems = new ArrayList<DropMenuItem>();

	public DropMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(DropMenuItem item) {
		mItems.add(item);
	}

	public List<DropMenuItem> getMenuItems() {
		// The live list: changing it changes the menu.
		return mItems;
	}

}
