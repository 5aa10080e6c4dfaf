/*
 * Turns a released tap over the right compound drawable into a delete callback; any other touch,
 * or a tap with no listener or no icon, goes to TextView as usual.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Label with a delete icon as its right drawable; a tap on the icon calls the OnDelListener.
 */
public class DelTextView extends TextView {

	public interface OnDelListener {
		void onDel(TextView view);
	}

	private OnDelListener mOnDelListener;

	public DelTextView(Context context) {
		this(context, null);
	}

	public DelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDelListener(OnDelListener listener) {
		mOnDelListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right drawable, and the icon's width comes from
		// its bounds.
		Drawable del = getCompoundDrawables()[2];
		// Only the release counts, and only at or right of the icon's left edge: with width 200,
		// right padding 10 and a 24-wide icon, x must be at least 166.
		if (mOnDelListener != null && del != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - del.getBounds().width()) {
			mOnDelListener.onDel(this);
			// Consuming the release keeps TextView from also handling it as a normal click.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
