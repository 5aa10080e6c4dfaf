package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Grid of the adapter's views, each childwidth x childheight, centred in the view. Every cell is
 * the child plus the horizontal space on each side; rows are the vertical space apart. The
 * children fly in and out with GTableAnim, one after another.
 */
public class CenterGridView extends ViewGroup {
	private static final long ANIM_STEP = 50;

	public enum AnimMode {
		START, LEAVE
	}

	private int mChildwidth;
	private int mChildheight;
	private int mHSpace;
	private int mVSpace;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public CenterGridView(Context context) {
		this(context, null);
	}

	public CenterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildwidth(int childwidth) {
		mChildwidth = childwidth;
	}

	public void setChildheight(int childheight) {
		mChildheight = childheight;
	}

	public int getChildwidth() {
		return mChildwidth;
	}

	public void setSpace(int h, int v) {
		mHSpace = h;
		mVSpace = v;
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
			addView(child);
		}
	}

	/**
	 * Item clicks come with a null AdapterView, since this is no AdapterView.
	 */
	public void setonItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Shows the grid with its items hidden until doAnim(START) brings them in.
	 */
	public void show() {
		setVisibility(VISIBLE);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(INVISIBLE);
		}
	}

	/**
	 * Starts each child's animation ANIM_STEP ms after the one before; the listener hears once,
	 * when the last child is done.
	 */
	public void doAnim(AnimMode mode, final GTableAnim.AnimEndListener listener) {
		int count = getChildCount();
		if (count == 0) {
			if (listener != null) {
				listener.onEnd();
			}
			return;
		}
		for (int i = 0; i < count; i++) {
			final GTableAnim anim = new GTableAnim(getChildAt(i));
			if (i == count - 1) {
				anim.setAnimEndListener(listener);
			}
			final boolean start = mode == AnimMode.START;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (start) {
						anim.show();
					} else {
						anim.leave();
					}
				}
			}, i * ANIM_STEP);
		}
	}

	private int getColumns(int width) {
		int cell = mChildwidth + 2 * mHSpace;
		return cell <= 0 ? 1 : Math.max(1, Math.min(getChildCount(), width / cell));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidthSpec = MeasureSpec.makeMeasureSpec(mChildwidth, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(mChildheight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int columns = getColumns(width);
		int rows = (getChildCount() + columns - 1) / columns;
		int gridHeight = rows * mChildheight + Math.max(0, rows - 1) * mVSpace;
		setMeasuredDimension(width, resolveSize(gridHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int columns = getColumns(width);
		int rows = (getChildCount() + columns - 1) / columns;
		int cell = mChildwidth + 2 * mHSpace;
		int left = (width - columns * cell) / 2 + mHSpace;
		int top = (height - (rows * mChildheight + Math.max(0, rows - 1) * mVSpace)) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			int x = left + (i % columns) * cell;
			int y = top + (i / columns) * (mChildheight + mVSpace);
			getChildAt(i).layout(x, y, x + mChildwidth, y + mChildheight);
		}
	}
}
