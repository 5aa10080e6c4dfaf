/*
 * Builds one list row as a vertical stack: a top frame holding the content view at a fixed height,
 * with an arrow image pinned right and vertically centred, and under it the given DropMenuView.
 * The menu view's visibility is the only open or closed state; isOpen reads it back, and open and
 * close change it, optionally through a fresh LayoutTransition so the row's height change
 * animates. The arrow's visibility and click handler are set from within the package through
 * setArrow.
 */
package com.syrinor.lib.dropmenu;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row: the content with an arrow at its right, and the menu that the arrow drops down under
 * it.
 */
public class DropMenuLayout extends LinearLayout {

	private View mContentView;
	private ImageView mArrow;
	private DropMenuView mMenuView;

	public DropMenuLayout(Context context, View contentView, int itemHeight, DropMenuView menuView) {
		super(context);
		setOrientation(VERTICAL);
		mContentView = contentView;
		mMenuView = menuView;
		FrameLayout top = new FrameLayout(context);
		top.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		mArrow = new ImageView(context);
		mArrow.setImageResource(android.R.drawable.arrow_down_float);
		// 12 dp of padding converted to pixels; at density 3 this is 36 px on each side, which
		// makes the arrow's view and touch area larger than its image.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mArrow.setPadding(padding, padding, padding, padding);
		top.addView(mArrow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The menu starts gone, so a new row is closed and isOpen returns false until open is
		// called.
		menuView.setVisibility(GONE);
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getContentView() {
		return mContentView;
	}

	public DropMenuView getMenuView() {
		return mMenuView;
	}

	/**
	 * The arrow shows only when the row has a menu to drop.
	 */
	void setArrow(boolean show, OnClickListener listener) {
		mArrow.setVisibility(show ? VISIBLE : GONE);
		mArrow.setOnClickListener(listener);
	}

	public boolean isOpen() {
		return mMenuView.getVisibility() == VISIBLE;
	}

	public void open(boolean animate) {
		// A new LayoutTransition animates this change, and null makes it instant; it is set before
		// the visibility changes so the transition sees the change.
		setLayoutTransition(animate ? new LayoutTransition() : null);
		mMenuView.setVisibility(VISIBLE);
	}

	public void close(boolean animate) {
		setLayoutTransition(animate ? new LayoutTransition() : null);
		mMenuView.setVisibility(GONE);
	}

}
