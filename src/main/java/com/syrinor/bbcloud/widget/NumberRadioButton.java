/*
 * A clickable RadioButton that paints a numbered badge over its upper area whenever setNumber
 * holds a positive count. The badge radius, text size, colours and top offset come from the
 * RbtCorner attributes, with pixel defaults.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.syrinor.bbcloud.R;

public class NumberRadioButton extends RadioButton {
	private int mCornerRadius = 20;
	private float mCornerTextSize = 26f;
	private int mCornerBgColor = Color.RED;
	private int mCornerTextColor = Color.WHITE;
	private int mCornerNumber = 0;
	private int mTopPadding = 0;

	public NumberRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RbtCorner);
		// Indexes 0 to 4 follow R.styleable.RbtCorner, and getDimension yields pixels, so the
		// defaults 20 and 26 are raw pixels too.
		mCornerRadius = (int) typedArray.getDimension(0, mCornerRadius);
		mCornerTextSize = typedArray.getDimension(1, mCornerTextSize);
		mCornerTextColor = typedArray.getInt(2, mCornerTextColor);
		mCornerBgColor = typedArray.getInt(3, mCornerBgColor);
		mTopPadding = (int) typedArray.getDimension(4, mTopPadding);
		typedArray.recycle();
		setClickable(true);
	}

	public NumberRadioButton(Context context) {
		this(context, null);
	}

	public NumberRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setNumber(int number) {
		this.mCornerNumber = number;
		// invalidate redraws at once; zero or a negative number hides the badge.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCornerNumber > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The centre lies two radii right of the middle: width 100 and radius 20 give x = 50 +
			// 40 = 90, and y = 20 + mTopPadding.
			int circleX = getMeasuredWidth() / 2 + mCornerRadius * 2;
			int circleY = mCornerRadius + mTopPadding;
			paint.setColor(mCornerBgColor);
			// 画圆
			canvas.drawCircle(circleX, circleY, mCornerRadius, paint);

			paint.setColor(mCornerTextColor);
			paint.setTextSize(mCornerTextSize);
			// 写字
			int textWidth = (int) paint
					.measureText((mCornerNumber > 99 ? "..." : mCornerNumber
							+ ""));
			// The width of "0" is taken as the text height to put the baseline near the circle
			// centre; counts above 99 print as "...".
			int textHeight = (int) paint.measureText("0");

			canvas.drawText((mCornerNumber > 99 ? "..." : mCornerNumber + ""),
					circleX - textWidth / 2, circleY + textHeight / 2 + 1,
					paint);
		}
	}
}
