/*
 * A TextView that grows 20 pixels taller than its text and draws a 5-pixel line near the new
 * bottom. When selected the line and text are green; otherwise the line is transparent and the
 * text black.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderLineTextView extends TextView {
	private int UNDERLINE_SPACE = 20;
	private int mBorderColorSelected = 0xFF00FF00;
	private int mBorderColorNormal = 0xFF888888;

	public UnderLineTextView(Context context) {
		this(context, null);
	}

	public UnderLineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	int measureHeight = 0;
	int measuredWidth = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A measurement of 0 keeps the last non-zero size, which onDraw also uses to place the
		// line.
		measureHeight = getMeasuredHeight() == 0 ? measureHeight
				: getMeasuredHeight();
		measuredWidth = getMeasuredWidth() == 0 ? measuredWidth
				: getMeasuredWidth();

		setMeasuredDimension(measuredWidth, measureHeight + UNDERLINE_SPACE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int startX = 0;
		// The line sits 3 pixels above the new bottom. Example: text 40 high gives a view 60 high
		// and a line at y 57 across the full measured width.
		int startY = measureHeight + UNDERLINE_SPACE - 3;
		int stopX = measuredWidth;
		int stopY = measureHeight + UNDERLINE_SPACE - 3;
		Paint paint = new Paint();
		if (isSelected()) {
			paint.setColor(mBorderColorSelected);
		} else {
			paint.setColor(Color.TRANSPARENT);
		}
		paint.setStrokeWidth(5);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	@Override
	public void setSelected(boolean selected) {

		// The text colour is set before super.setSelected, whose redraw then paints the line in
		// the matching colour.
		setTextColor(selected ? mBorderColorSelected : Color.BLACK);
		super.setSelected(selected);
	}
	
}
