/*
 * A ListView whose rows can carry a drop menu. setAdapter wraps the caller's adapter in a
 * DropMenuAdapter and hands only that wrapper to the ListView. The wrapper reads mMenuCreator and
 * mOnMenuItemClickListener each time it needs them, so these can be set before or after the
 * adapter. After any menu item click, the open menu is cancelled through the wrapper.
 * cancelDropMenu also goes through the wrapper, so setAdapter must run before it.
 */
package com.syrinor.lib.dropmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DropMenuListView extends ListView {

    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    private ListAdapter mAdapter;
    private DropMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    private DropMenuLayout mTouchView;
    private Interpolator mCloseInterpolator;
    private Interpolator mOpenInterpolator;
    /**
     * Starts at DIRECTION_DOWN; setSwipeDirection stores any int without checking it against the
     * two constants.
     */
    private int mDirection = DIRECTION_DOWN;

    public DropMenuListView(Context context) {
        super(context);
    }

    public DropMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = new DropMenuAdapter(getContext(), adapter) {
            @Override
            public void createMenu(DropMenu menu, Object obj, int position) {
                if (mMenuCreator != null) {
                    // The adapter's position argument is passed in the creator's viewType
                    // parameter.
                    mMenuCreator.create(menu, obj, position);
                }
            }

            @Override
            public void onItemClick(DropMenuView dropMenuView, DropMenu menu, int index) {
                // Without a listener the click is ignored, but the menu is still cancelled below;
                // the boolean the listener returns is not read.
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onMenuItemClick(dropMenuView.getPosition(), menu, index);
                }
                ((DropMenuAdapter) mAdapter).cancelOpen();
            }
        };
        // The ListView receives only the wrapper, not the adapter passed in.
        super.setAdapter(mAdapter);
    }

    public void cancelDropMenu() {
        cancelDropMenu(true);
    }

    /**
     * Casts the stored wrapper; mAdapter stays null until setAdapter has run.
     */
    public void cancelDropMenu(boolean animate) {
        ((DropMenuAdapter) mAdapter).cancelOpen(animate);
    }


    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public void smoothOpenMenu(int position) {

    }

    public void smoothCloseMenu() {

    }

    /**
     * Converts dp to pixels with the display metrics and truncates the float, so 3dp at density
     * 1.5 gives 4.5 and returns 4.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    public void setMenuCreator(DropMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    /**
     * position comes from DropMenuView.getPosition, and index is the clicked item within the menu.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, DropMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }
}
