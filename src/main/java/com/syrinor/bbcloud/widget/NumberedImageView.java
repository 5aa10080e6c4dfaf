/*
 * An ImageView that paints a badge circle near its top-right corner once setNumber holds a
 * positive count, sized and coloured by the RbtCorner attributes.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrinor.bbcloud.R;

public class NumberedImageView extends ImageView {

	private int mCornerRadius = 20;
	private float mCornerTextSize = 26f;
	private int mCornerBgColor = Color.RED;
	private int mCornerTextColor = Color.WHITE;
	private int mCornerNumber = 0;
	private int mTopPadding = 10;

	public NumberedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RbtCorner);
		// Indexes 0 to 4 follow R.styleable.RbtCorner; absent values keep the pixel defaults
		// above.
		mCornerRadius = (int) typedArray.getDimension(0, mCornerRadius);
		mCornerTextSize = typedArray.getDimension(1, mCornerTextSize);
		mCornerTextColor = typedArray.getInt(2, mCornerTextColor);
		mCornerBgColor = typedArray.getInt(3, mCornerBgColor);
		mTopPadding = (int) typedArray.getDimension(4, mTopPadding);
		typedArray.recycle();
	}

	public NumberedImageView(Context context) {
		this(context, null);
	}

	public NumberedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setNumber(int number) {
		// Stored only; the circle appears or disappears on the next draw.
		this.mCornerNumber = number;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCornerNumber > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The centre sits two radii from the right edge: width 120 and radius 20 give x = 80,
			// so the circle spans 60 to 100, and y = 30 at the default offset.
			int circleX = getMeasuredWidth() - mCornerRadius * 2;
			int circleY = mCornerRadius + mTopPadding;
			paint.setColor(mCornerBgColor);
			// 画圆
			canvas.drawCircle(circleX, circleY, mCornerRadius, paint);

			paint.setColor(mCornerTextColor);
			paint.setTextSize(mCornerTextSize);
		}
	}
}
