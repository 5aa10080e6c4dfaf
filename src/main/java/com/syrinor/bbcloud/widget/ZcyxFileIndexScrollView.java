/*
 * Drives scrolling from its own touch handling rather than ScrollView's. Each accepted move starts
 * a short Scroller animation, and computeScroll turns the change in the scroller's Y into a
 * distance. The InterceptImpl may consume that distance through unCollapse or collapse; otherwise
 * the view scrolls by it. dispatchTouchEvent and computeScroll share the position and drag fields,
 * and move events are never passed to ScrollView.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.widget.action.InterceptImpl;

/**
 * 控制 拖拽
 */
public class ZcyxFileIndexScrollView extends ScrollView {
    /**
     * Last Y used by computeScroll, and seeded with the touch-down Y. The value 0 means unset, so
     * the next frame adopts the scroller's Y and yields distance 0.
     */
    private float preScrollerY = 0;
    /**
     * Y of the previous accepted touch event; the next scroll animation starts from it.
     */
    private float preDispatchY = 0;
    /**
     * True from touch-down until a release away from preScrollerY; only while it is set is the
     * distance offered to the InterceptImpl.
     */
    private boolean isStartDrag = false;
    /**
     * Lets one small move be swallowed; it is cleared when that happens or on release.
     */
    private boolean isFirstTime2Drag = false;
    /**
     * Cleared by any move that starts a scroll; on release it decides whether the positions are
     * reset to 0.
     */
    private boolean isClick = true;
    private InterceptImpl mInterceptTouchView;
    private Scroller mScroller;


    public ZcyxFileIndexScrollView(Context context) {
        this(context, null);
    }

    public ZcyxFileIndexScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZcyxFileIndexScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    public void setInterceptTouchView(InterceptImpl _view) {
        this.mInterceptTouchView = _view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtil.d("onScroll changed in FileIndexScrollView");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    public void startScrollBy(int startY, int endY) {
        // Animates from (0, startY) by a fixed 50 pixels on both axes over the Scroller's default
        // duration. invalidate makes computeScroll run on the next draw.
        mScroller.startScroll(0, startY, 50, 50);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the animation runs and its Y reads 0, the view is scrolled straight to the
        // scroller position and another frame is requested.
        if (mScroller.computeScrollOffset() && mScroller.getCurrY() == 0) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            preScrollerY = (preScrollerY == 0) ? mScroller.getCurrY() : preScrollerY;
        } else {
            preScrollerY = (preScrollerY == 0) ? mScroller.getCurrY() : preScrollerY;
            // Example: preScrollerY 200 and currY 220 give distance 20, and preScrollerY then
            // becomes 220.
            int distance = (int) (mScroller.getCurrY() - preScrollerY);
            preScrollerY = mScroller.getCurrY();
            // Positive steps at the top of the content go to unCollapse and the others go to
            // collapse. A true result consumes the step and skips the scroll below.
            if (isStartDrag) {
                if (distance > 0) {
                    if (getScrollY() == 0 && mInterceptTouchView != null) {
                        if (mInterceptTouchView.unCollapse(distance)) return;

                    }
                } else {
                    if (mInterceptTouchView != null) {
                        if (mInterceptTouchView.collapse(distance)) return;
                    }
                }
            }
            // Scrolls by the negated distance, so a distance of 20 scrolls by -20.
            smoothScrollBy(0, -distance);
            super.computeScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preDispatchY = ev.getY();
                preScrollerY = preDispatchY;
                isStartDrag = true;
                isFirstTime2Drag = true;
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // While isFirstTime2Drag is set, the first move less than 10 pixels below the
                // previous accepted Y (upward moves included) is consumed once and clears the
                // flag.
                if (ev.getY() - preDispatchY < 10 && isFirstTime2Drag) {
                    isFirstTime2Drag = false;
                    return true;
                }
                startScrollBy((int) preDispatchY, (int) ev.getY());
                preDispatchY = ev.getY();
                isClick = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // A release at any Y other than preScrollerY ends the drag. With a listener
                // attached it calls onCollapseOver and returns without passing the event to
                // ScrollView.
                if (Math.abs(ev.getY() - preScrollerY) > 0) {
                    LogUtil.d("isClick:" + isClick);
                    isStartDrag = false;
                    if (mInterceptTouchView != null) {
                        mInterceptTouchView.onCollapseOver();
                        return true;
                    }
                }
                // Only when no move started a scroll do both positions go back to the unset value
                // 0.
                if (isClick) {
                    preScrollerY = 0;
                    preDispatchY = 0;
                }
                isFirstTime2Drag = false;
                break;
        }
        // Down and release events still reach ScrollView, move events never do, and every event is
        // reported as handled.
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }
}
