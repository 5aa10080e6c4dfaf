/*
 * Supplies the tab count and builds the TabItem for each position.
 */
package com.syrinor.lib.tab;

import android.view.ViewGroup;

public interface TabBaseAdapter {
	int getCount();

	TabItem getTab(int position, ViewGroup parent, ViewGroup convertView);
}
