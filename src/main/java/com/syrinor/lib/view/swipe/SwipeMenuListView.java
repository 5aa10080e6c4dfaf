/*
 * Lets list rows be dragged left to show a row of buttons to the right of their content.
 * setAdapter wraps the caller's adapter so each row becomes a SwipeRow holding the content and a
 * menu that the menu creator rebuilds on every bind. On the first move past the touch slop, touch
 * handling decides whether a gesture is a sideways swipe. If it is, the row scrolls with the
 * finger, the list's own handling is cancelled, and on release the row animates fully open or
 * shut. At most one row is tracked as open; touching another row or rebinding closes it or forgets
 * it.
 */
package com.syrinor.lib.view.swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show the buttons the menu creator gives them.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * position is the row's adapter position, index the button's; return true to keep the
		 * menu open.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Touch state of the current gesture: undecided, sideways swipe of a row, or vertical scroll
	 * of the list. Once decided, it stays until the next down.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_X = 1;
	private static final int STATE_Y = 2;
	/**
	 * Open and close animations last 200 ms.
	 */
	private static final int ANIM_DURATION = 200;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * The row's scroll offset at the down event, so a drag on an already open row continues from
	 * the open position.
	 */
	private int mDownScroll;
	private int mTouchState = STATE_NONE;
	/**
	 * mTouchRow is the row under the current gesture, or null; mOpenRow is the one row left open,
	 * or null.
	 */
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Distance in pixels a finger may move before a gesture counts as a drag.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter set here is wrapped, so getAdapter returns the wrapper and the caller's
		// adapter is reached through getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down is recorded here as well as in onTouchEvent, because when a child takes the
			// touch this is where the list sees the down.
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways drag on a row is taken from the row's own views.
			if (checkSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Whether the gesture was undecided before this move; only the move that starts a
			// swipe needs to cancel the list's own handling.
			boolean started = mTouchState == STATE_NONE;
			if (checkSwipe(ev)) {
				if (started) {
					cancelSuper(ev);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the row settles by how far it was dragged: with a 300 px menu, a row
			// scrolled past 150 px opens and any other closes.
			if (mTouchState == STATE_X) {
				mTouchState = STATE_NONE;
				if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
					openRow(mTouchRow);
				} else {
					closeRow(mTouchRow);
				}
				// The list is sent a cancel so the release does not turn into a press or item
				// click.
				cancelSuper(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Ends the list's own handling of this touch, so no press or item click follows a swipe.
	 */
	private void cancelSuper(MotionEvent ev) {
		// The copy keeps the coordinates of the real event; it is recycled once the list has
		// handled it.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = STATE_NONE;
		// pointToPosition gives INVALID_POSITION (-1) outside any row, getChildAt then returns
		// null, and the touch row becomes null; rows that are not SwipeRows are also treated as
		// null.
		View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
		// Touching another row closes the open one.
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			closeRow(mOpenRow);
		}
		// With no row under the finger the start offset is 0.
		mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
	}

	/**
	 * Decides whether this touch is a sideways swipe of a row and, if so, moves the row.
	 */
	private boolean checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A swipe is decided only once, while undecided, and only on a row with a non-empty menu.
		// The move must pass the slop and be more sideways than vertical: with slop 16, dx 20 and
		// dy 5 start a swipe, while dy 20 marks a vertical scroll and the row is not moved for the
		// rest of the gesture.
		if (mTouchState == STATE_NONE && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mTouchState = STATE_X;
				// Stops ancestors, such as a pager, from taking over the sideways drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (Math.abs(dy) > mTouchSlop) {
				mTouchState = STATE_Y;
			}
		}
		if (mTouchState == STATE_X) {
			// Dragging left makes dx negative and the scroll grow: from closed, dx -120 scrolls
			// the row to 120, and swipeTo clamps it to 0..menu width.
			mTouchRow.swipeTo((int) (mDownScroll - dx));
			return true;
		}
		return false;
	}

	private void openRow(SwipeRow row) {
		row.animateTo(row.getMenuWidth());
		// Recorded at once, before the animation ends, so a touch on another row closes this one.
		mOpenRow = row;
	}

	private void closeRow(SwipeRow row) {
		row.animateTo(0);
		// Closing a row that is not the tracked one leaves the tracked open row as it is.
		if (mOpenRow == row) {
			mOpenRow = null;
		}
	}

	/**
	 * Wraps each row of the caller's adapter with its menu.
	 */
	private class SwipeAdapter implements WrapperListAdapter {
		private ListAdapter mAdapter;

		SwipeAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused only when they are SwipeRows, and their content is offered
			// back to the caller's adapter as its convertView.
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
			// A new row is built when the adapter returns a different content view than the
			// recycled row holds, since a SwipeRow keeps its content for life.
			if (row == null || row.mContent != content) {
				// Row height comes from getItemHeight for a BaseSwipListAdapter, otherwise from
				// the content's own layout params, otherwise wrap content.
				int height = mAdapter instanceof BaseSwipListAdapter ? ((BaseSwipListAdapter<?>) mAdapter).getItemHeight()
						: content.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
								: content.getLayoutParams().height;
				row = new SwipeRow(getContext(), content, height);
			}
			// A fresh menu on each bind; when the row is disabled or no creator is set it stays
			// empty, so the menu width is 0 and the row cannot be swiped.
			SwipeMenu menu = new SwipeMenu(getContext());
			boolean enable = !(mAdapter instanceof BaseSwipListAdapter)
					|| ((BaseSwipListAdapter<?>) mAdapter).getSwipEnableByPosition(position);
			if (enable && mMenuCreator != null) {
				mMenuCreator.create(menu, mAdapter.getItem(position), position);
			}
			// bind scrolls the row back to closed, so a recycled row that was open must no longer
			// be tracked as open.
			if (mOpenRow == row) {
				mOpenRow = null;
			}
			row.bind(position, menu);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		/**
		 * This and the methods below pass straight to the wrapped adapter, so view types, ids and
		 * observers behave as the caller's adapter defines them.
		 */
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

	/**
	 * A row: the content at full width and the menu buttons to its right, shown by scrolling.
	 */
	private class SwipeRow extends ViewGroup {
		private View mContent;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		/**
		 * Adapter position from the last bind, passed to the click listener.
		 */
		private int mPosition;
		private ObjectAnimator mAnimator;

		SwipeRow(Context context, View content, int height) {
			super(context);
			mContent = content;
			addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			mMenuView = new LinearLayout(context);
			addView(mMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		void bind(int position, SwipeMenu menu) {
			mPosition = position;
			mMenu = menu;
			// A running open or close animation is stopped before the reset, so it cannot scroll
			// the reused row after rebinding.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			scrollTo(0, 0);
			mMenuView.removeAllViews();
			int index = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER);
				if (item.getBackground() != 0) {
					iv.setBackgroundResource(item.getBackground());
				}
				if (item.getIcon() != 0) {
					iv.setImageResource(item.getIcon());
				}
				// Each button gets its position in the menu, which is the index the click listener
				// receives.
				final int itemIndex = index++;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener, or a false result, the row closes after the click.
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, itemIndex);
						if (!keepOpen) {
							closeRow(SwipeRow.this);
						}
					}
				});
				// Each button is exactly its item's width, and the sum of these widths is what
				// getMenuWidth returns.
				mMenuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		/**
		 * Summed from the items on each call rather than taken from the measured menu, so the
		 * width is known before layout.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		void swipeTo(int x) {
			scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
		}

		void animateTo(int x) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			// Animates the scrollX property through setScrollX, starting from the current offset
			// so an interrupted drag or animation continues from where it stopped.
			mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(ANIM_DURATION);
			mAnimator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content takes the full width, and its height follows its layout params within
			// the list's spec; the menu is then measured at its natural width and exactly the
			// content's height.
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
			int height = mContent.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			mContent.layout(0, 0, width, height);
			// The menu is laid out just past the right edge, off screen until scrollX moves it
			// into view; scrolled by the menu width, the whole menu shows and the same width of
			// content leaves on the left.
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
		}
	}

}
