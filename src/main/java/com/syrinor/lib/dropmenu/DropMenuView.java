/*
 * Rebuilds its children from a DropMenu on each setMenu call, one image button per menu item with
 * equal weight. Every button click goes to the adapter with this view, the menu and the button's
 * index. The row position is kept so the adapter can tell which row a click came from.
 */
package com.syrinor.lib.dropmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The buttons of one row's menu, side by side in equal widths.
 */
public class DropMenuView extends LinearLayout {

	private DropMenu mMenu;
	private DropMenuAdapter mAdapter;
	private int mPosition;

	public DropMenuView(Context context, DropMenuAdapter adapter) {
		super(context);
		mAdapter = adapter;
	}

	/**
	 * Shows menu for the row at position.
	 */
	void setMenu(DropMenu menu, int position) {
		mMenu = menu;
		mPosition = position;
		removeAllViews();
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			DropMenuItem item = menu.getMenuItems().get(i);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER);
			// Resource ids of 0 are skipped, so an item may show only an icon, only a background,
			// or neither.
			if (item.getBackground() != 0) {
				iv.setBackgroundResource(item.getBackground());
			}
			if (item.getIcon() != 0) {
				iv.setImageResource(item.getIcon());
			}
			// The loop index is copied into a final local so each listener keeps its own button's
			// index.
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mAdapter.onItemClick(DropMenuView.this, mMenu, index);
				}
			});
			// Width 0 with weight 1 gives every button an equal share of the row; with three items
			// each takes a third.
			addView(iv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Adapter position of the row this menu belongs to.
	 */
	public int getPosition() {
		return mPosition;
	}

}
