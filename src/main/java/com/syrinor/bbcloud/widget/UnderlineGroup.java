/*
 * A row of children with a thin grey baseline under them and a 5-pixel green bar that marks the
 * selected child and slides to another child when one is clicked. Measuring adds 20 pixels below
 * the children and layout splits the width into equal slots. setOnChildClickListener installs the
 * click handler, which animates the bar's x position and then passes the click on.
 */
package com.syrinor.bbcloud.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class UnderlineGroup extends LinearLayout implements
		View.OnClickListener {
	private int UNDERLINE_SPACE = 20;
	int measureHeight = 0;
	int measuredWidth = 0;
	/**
	 * startX is the bar's left edge; startY and stopY are its height, recomputed on each measure.
	 */
	int startX, startY, stopY;
	private View.OnClickListener mOnClickListener;

	public UnderlineGroup(Context context) {
		this(context, null);
	}

	public UnderlineGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderlineGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A transparent divider keeps dividers from drawing anything between children.
		setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureHeight = getMeasuredHeight() == 0 ? measureHeight
				: getMeasuredHeight();
		measuredWidth = getMeasuredWidth() == 0 ? measuredWidth
				: getMeasuredWidth();

		setMeasuredDimension(measuredWidth, measureHeight + UNDERLINE_SPACE);
		// Example: children 40 pixels high give a view 60 high with the bar at y 57.
		startY = measureHeight + UNDERLINE_SPACE - 3;
		stopY = startY;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Splits the width evenly between the children; with no child the width is 0.
		itemWidth = getChildCount() == 0 ? 0 : measuredWidth / getChildCount();
		// The first layout pass selects child 0; later passes keep the chosen child and move
		// startX to its position for the current width.
		if (curIndex < 0) {
			curIndex = 0;
		}
		startX = curIndex * itemWidth;
	}

	int itemWidth = 0;
	int curIndex = -1;
	private int lineNormalColor = 0xFF888888;
	int[] colorList = new int[] { 0xFFFF0000, 0xFF0000FF, 0xFF00FF00 };

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(lineNormalColor);
		paint.setStrokeWidth(2);
		// The grey line runs at the full new height, just below the green bar.
		canvas.drawLine(0, measureHeight + UNDERLINE_SPACE, measuredWidth,
				measureHeight + UNDERLINE_SPACE, paint);
		paint.setColor(0xFF00FF00);
		paint.setStrokeWidth(5);
		canvas.drawLine(startX, startY, startX + itemWidth, stopY, paint);
	}

	public void setOnChildClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		// Only children present at this call get the index tag and this listener; onClick turns
		// that tag back into a slot index.
		for (int i = 0, len = getChildCount(); i < len; i++) {
			getChildAt(i).setOnClickListener(this);
			getChildAt(i).setTag(i);
		}
	}

	public void moveUnderLine(int index) {
		if (curIndex != index) {
			int moveStartX = curIndex * itemWidth;
			// Example: three children across 360 pixels give itemWidth 120, so moving from slot 0
			// to slot 2 animates startX from 0 to 240.
			int moveEndX = index * itemWidth;
			ValueAnimator va = ValueAnimator.ofInt(moveStartX, moveEndX);
			va.setInterpolator(new DecelerateInterpolator());
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					startX = (Integer) animation.getAnimatedValue();
					// postInvalidate schedules the redraw that shows each animated x position.
					postInvalidate();
				}
			});
			va.start();
			// curIndex changes at once, before the animation ends, so a second move starts from
			// the new slot's position.
			curIndex = index;
		}
	}

	@Override
	public void onClick(View v) {
		int index = Integer.parseInt(v.getTag() + "");
		moveUnderLine(index);
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}
}
