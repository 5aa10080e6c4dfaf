/*
 * Recognises a swipe that starts near the left edge and moves right, and drags the attached view
 * along with it. Callers invoke startDrag on touch down, onDrag on each move and endDrag on
 * release. The start point, locked direction and touch mode carry across those calls. A touch that
 * stays within 10 px for 300 ms counts as a long press and never drags.
 */
package com.syrinor.bbcloud.controller;

import android.view.MotionEvent;
import android.view.View;

import com.syrinor.bbcloud.R;

public class ViewDragController {
    private static final int MODE_LONG_CLICK = 1;
    private static final int MODE_DRAG = 2;

    public static final int UNSET = -1;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /**
     * 当前方向
     */
    private int direction = UNSET;
    private int touchMode = UNSET;
    private float startX = 0;
    private float startY = 0;
    private View mView;
    private boolean shadowing = false;

    public void setView(View view) {
        mView = view;
    }

    public void startDrag(MotionEvent ev) {
        startX = ev.getX();
        startY = ev.getY();
        direction = UNSET;
        touchMode = UNSET;
    }

    /**
     * onTouchEvent中返回
     */
    public boolean onDrag(MotionEvent ev) {
        // Direction locks once movement passes 30 px: vertical if |dy| >= dx, otherwise horizontal
        // only when the start x is below 100. For example, starting at (50,200) and moving to
        // (180,210) gives dx 130 and dy 10, so it locks horizontal, translates the view by 30 and
        // returns true.
        boolean result = false;
        float distanceX = ev.getX() - startX;
        float distanceY = ev.getY() - startY;

        // The long-press check runs only while the mode is unset; once MODE_DRAG is set it is
        // skipped.
        if (touchMode == UNSET) {
            touchMode = isLongPressed(startX, startY, ev.getX(), ev.getY(), ev.getDownTime(), ev.getEventTime(), 300) ? MODE_LONG_CLICK : touchMode;
        }
        if (touchMode != MODE_LONG_CLICK) {
            if (Math.abs(distanceY) > 30 || distanceX > 30) { //移动距离超过最小界限，开始判断方向
                if (Math.abs(distanceY) >= distanceX) { //是否为竖直方向,是判定依据是否和前一个步调一致向，不是结束
                    direction = direction == UNSET ? VERTICAL : direction;
                } else if (startX < 100) {//水平：必须从左向右滑动方向一致，直到MAX
                    direction = direction == UNSET ? HORIZONTAL : direction;
                }
            }
            if (distanceX > 100 && startX < 100 && direction == HORIZONTAL) {
                displayShadow(true);
                if (mView != null) {
                    mView.setTranslationX(distanceX - 100);
                }
                touchMode = MODE_DRAG;
                result = true;
            }
        }
        return result;
    }

    /**
     * True when both offsets are at most 10 px and at least longPressTime ms have passed since the
     * down event.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10
                && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    private void displayShadow(boolean isShow) {
        // A repeated show while the shadow is already on does nothing, but a hide is always
        // applied.
        if (!(shadowing & isShow)) {
            View shadowView = mView == null ? null : mView.findViewById(R.id.vShadow);
            if (shadowView != null) {
                shadowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            shadowing = isShow;
        }
    }

    /**
     * Returns true only for a horizontal gesture that started below x 100 and ended beyond x 150;
     * for example, a start at 40 and an end at 160 returns true. Otherwise the view snaps back to
     * translation 0. touchMode is reset by the next startDrag.
     */
    public boolean endDrag(MotionEvent ev) {
        boolean result = false;
        if (direction == HORIZONTAL) {
            direction = UNSET;
            displayShadow(false);
            if (ev.getX() > 150 && startX < 100) {
                result = true;
            } else {
                mView.setTranslationX(0);
            }
        } else {
            direction = UNSET;
        }
        return result;
    }
}
