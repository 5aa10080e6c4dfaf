/*
 * A LinearLayout that watches touches on their way to its children and, while the attached
 * ViewPager shows page 1, reports a leftward drag of more than 30 pixels to an OnSkipListener. It
 * never takes events away from its children.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TouchInterceptLinearLayout extends LinearLayout {

	private float preXlocation = 0;
	private ViewPager mViewPager;
	View.OnTouchListener mGestureListener;
	private OnSkipListener mOnSkip;

	public void addViewPager(ViewPager pager) {
		mViewPager = pager;
	}
	
	public void addOnSkipListener(OnSkipListener onSkip) {
		mOnSkip = onSkip;
	}

	public TouchInterceptLinearLayout(Context context) {
		this(context, null);
	}

	public TouchInterceptLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchInterceptLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mViewPager != null) {
			if (mViewPager.getCurrentItem() == 1) {
				// An x of 0 doubles as no anchor, so the first event after a reset sets the anchor
				// instead of being compared with it.
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || preXlocation == 0) {
					preXlocation = ev.getX();
				} else {
					if (ev.getX() > preXlocation) {
						// Moving right clears the anchor, so the next event starts a fresh
						// measurement from wherever the finger is.
						preXlocation = 0;
					} else {
						// Example: anchor 200 and finger at 160 give 40 > 30, so onSkip runs; the
						// anchor is kept, so each later event still more than 30 to the left fires
						// it again.
						if (preXlocation - ev.getX() > 30) {
							if (mOnSkip != null) {
								mOnSkip.onSkip();
							}
						}
					}
				}
			} else {
				preXlocation = 0;
			}
		}
		return false;
	}

	public void onDestory() {
		mViewPager = null;
		mOnSkip = null;
	}
	public interface OnSkipListener {
		void onSkip();
	}

}
