/*
 * An ImageView that records the first bounds it is laid out with and afterwards skips layout work
 * when asked again for those same bounds. layout and onLayout share the four saved fields, so
 * whichever runs first records the bounds the other is compared against.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PopMenuImageView extends ImageView {
	private int mTop;
	private int mRight;
	private int mBottom;
	private int mLeft;

	public PopMenuImageView(Context context) {
		this(context, null);
	}

	public PopMenuImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopMenuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// A left edge of 0 counts as nothing recorded yet, so a view placed at left 0 re-records
		// its bounds and lays out on every call.
		if (mLeft == 0) {
			mLeft = l;
			mTop = t;
			mRight = r;
			mBottom = b;
			super.layout(l, t, r, b);
		}
		// The saved bounds stay fixed after the first record, so only calls whose bounds differ
		// from that first set reach super.
		if (mLeft != l || mTop != t || mRight != r || mBottom != b) {
			super.layout(l, t, r, b);
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (mLeft == 0) {
			mLeft = left;
			mTop = top;
			mRight = right;
			mBottom = bottom;
            super.onLayout(changed, left, top, right, bottom);
		}
		
		if (mLeft != left || mTop != top || mRight != right || mBottom != bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
