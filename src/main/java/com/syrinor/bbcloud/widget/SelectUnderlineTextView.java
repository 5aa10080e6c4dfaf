/*
 * A TextView that reserves 3 extra pixels below its measured height; drawing and selection behave
 * as in a plain TextView.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SelectUnderlineTextView extends TextView {
	private int UNDERLINE_SPACE = 3;
	private int LINE_OUT_DISTANCE = 10;

	public SelectUnderlineTextView(Context context) {
		this(context, null);
	}

	public SelectUnderlineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectUnderlineTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	int measureHeight = 0;
	int measuredWidth = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A measurement of 0 keeps the last non-zero size, so a pass that measures 0 does not
		// collapse the view.
		measureHeight = getMeasuredHeight() == 0 ? measureHeight
				: getMeasuredHeight();
		measuredWidth = getMeasuredWidth() == 0 ? measuredWidth
				: getMeasuredWidth();

		// Example: text measured 40 pixels high is reported as 43, and the width is passed through
		// unchanged.
		setMeasuredDimension(measuredWidth, measureHeight + UNDERLINE_SPACE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
	
}
