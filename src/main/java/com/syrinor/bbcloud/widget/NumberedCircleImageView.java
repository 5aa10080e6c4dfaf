/*
 * Draws a numbered badge circle after the parent image has drawn. It uses the same RbtCorner
 * attributes as the radio button badge, but with a 10-pixel default top offset.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.syrinor.bbcloud.R;

public class NumberedCircleImageView extends CircleImageView {

	private int mCornerRadius = 20;
	private float mCornerTextSize = 26f;
	private int mCornerBgColor = Color.RED;
	private int mCornerTextColor = Color.WHITE;
	private int mCornerNumber = 0;
	private int mTopPadding = 10;

	public NumberedCircleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RbtCorner);
		// Indexes 0 to 4 follow R.styleable.RbtCorner; absent attributes keep the pixel defaults
		// above.
		mCornerRadius = (int) typedArray.getDimension(0, mCornerRadius);
		mCornerTextSize = typedArray.getDimension(1, mCornerTextSize);
		mCornerTextColor = typedArray.getInt(2, mCornerTextColor);
		mCornerBgColor = typedArray.getInt(3, mCornerBgColor);
		mTopPadding = (int) typedArray.getDimension(4, mTopPadding);
		typedArray.recycle();
	}

	public NumberedCircleImageView(Context context) {
		this(context, null);
	}

	public NumberedCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setNumber(int number) {
		// Only stores the number; the badge reflects it on this view's next draw, and values of
		// zero or less draw no badge.
		this.mCornerNumber = number;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCornerNumber > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The centre lies one radius right of the middle: width 100 and radius 20 give x = 70,
			// and with the default offset y = 30.
			int circleX = getMeasuredWidth() / 2 + mCornerRadius;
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
			// The text is centred horizontally by its measured width, and the width of "0" sets
			// the vertical offset; counts above 99 show "...".
			int textHeight = (int) paint.measureText("0");

			canvas.drawText((mCornerNumber > 99 ? "..." : mCornerNumber + ""),
					circleX - textWidth / 2, circleY + textHeight / 2 + 1,
					paint);
		}
	}
}
