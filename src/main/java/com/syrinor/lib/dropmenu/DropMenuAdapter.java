/*
 * getView wraps the inner adapter's row in a DropMenuLayout with a DropMenuView, builds a fresh
 * DropMenu for the row and shows an arrow only when that menu has buttons; a tap on the arrow
 * toggles the menu. The open row is tracked both by position, which survives recycling so a row
 * scrolled back into view is reopened without animation, and by layout, so cancelOpen can close
 * the one on screen. Everything else goes straight to the wrapped adapter.
 */
package com.syrinor.lib.dropmenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that each row gets a drop menu, at most one open at a time.
 */
public abstract class DropMenuAdapter implements WrapperListAdapter {

	private Context mContext;
	private ListAdapter mAdapter;
	/**
	 * -1 means no menu is open.
	 */
	private int mOpenPosition = -1;
	/**
	 * The row view showing the open menu; cleared when that view is rebound to another position.
	 */
	private DropMenuLayout mOpenLayout;

	public DropMenuAdapter(Context context, ListAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
	}

	/**
	 * Fills the menu of the row at position, whose item is obj.
	 */
	public abstract void createMenu(DropMenu menu, Object obj, int position);

	public abstract void onItemClick(DropMenuView dropMenuView, DropMenu menu, int index);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows come back as the wrapper, so the inner adapter is given its own content
		// view back.
		DropMenuLayout layout = convertView instanceof DropMenuLayout ? (DropMenuLayout) convertView : null;
		View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
		// A new wrapper is needed when the inner adapter made a new view instead of reusing its
		// content.
		if (layout == null || layout.getContentView() != content) {
			int height = mAdapter instanceof BaseDropListAdapter ? ((BaseDropListAdapter<?>) mAdapter).getItemHeight()
					: ViewGroup.LayoutParams.WRAP_CONTENT;
			layout = new DropMenuLayout(mContext, content, height, new DropMenuView(mContext, this));
		}
		// A fresh menu on every bind, so its buttons follow the current item.
		DropMenu menu = new DropMenu(mContext);
		// Where a BaseDropListAdapter turns swiping off for the position, the menu stays empty and
		// no arrow shows.
		boolean enable = !(mAdapter instanceof BaseDropListAdapter)
				|| ((BaseDropListAdapter<?>) mAdapter).getSwipEnableByPosition(position);
		if (enable) {
			createMenu(menu, mAdapter.getItem(position), position);
		}
		layout.getMenuView().setMenu(menu, position);
		final DropMenuLayout row = layout;
		// Toggling only through open and cancelOpen keeps at most one menu open, since open closes
		// the previous one first.
		layout.setArrow(!menu.getMenuItems().isEmpty(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (row.isOpen()) {
					cancelOpen();
				} else {
					open(row, position);
				}
			}
		});
		// State is restored without animation. If row 3 is open and its view is rebound to row 10,
		// the view closes and mOpenLayout is cleared; when row 3 is bound again, its new view
		// opens and becomes mOpenLayout.
		if (position == mOpenPosition) {
			layout.open(false);
			mOpenLayout = layout;
		} else {
			layout.close(false);
			if (mOpenLayout == layout) {
				mOpenLayout = null;
			}
		}
		return layout;
	}

	private void open(DropMenuLayout layout, int position) {
		// The previous row closes with animation before this one opens.
		cancelOpen();
		layout.open(true);
		mOpenLayout = layout;
		mOpenPosition = position;
	}

	public void cancelOpen() {
		cancelOpen(true);
	}

	/**
	 * Closes the open menu, if any.
	 */
	public void cancelOpen(boolean animate) {
		if (mOpenLayout != null) {
			mOpenLayout.close(animate);
		}
		// The position is cleared too, so the row stays closed when it is bound again.
		mOpenLayout = null;
		mOpenPosition = -1;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers sit on the inner adapter, so its notifyDataSetChanged refreshes the wrapped
		// list.
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		// View types come from the inner adapter, so a recycled wrapper always holds content of
		// the same type.
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}

}
