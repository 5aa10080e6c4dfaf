/*
 * ImageView that draws three rings around its image, fading from nearly opaque to faint white
 * outward, and moves them outward in small steps so they pulse. onMeasure enlarges the view by a
 * margin on every side and sizes the rings from the measured width. Each onDraw draws the rings
 * and posts a redraw 400 ms later, so the pulse runs as long as drawing continues.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 小功能，外界可调用setImageResource()，改变中间图标
 */
public class GuideImage extends ImageView {

    /**
     * Margin in pixels added on each side; it must be set before measuring to affect the size and
     * the ring spacing.
     */
    public int WEAVE_CENTER_SPACE = 40;

    private int mRawWidth;
    private int mRawHeight;

    private int mRealWidth;
    private int mRealHeight;

    private int rawRadius = 0;
    private int WEAVE_2_WEAVE_DISTANCE = 0;
    private static final int CIRCLE_SIZE = 3;

    int[] weaveColors = {Color.parseColor("#EEFFFFFF"), Color.parseColor("#99FFFFFF"), Color.parseColor("#22FFFFFF")};

    private int curMoveDistance = 0;
    private static final int CIRCLE_MOVE_DISTANCE = 6;

    public GuideImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideImage(Context context) {
        this(context, null);
    }

    public GuideImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRawWidth = MeasureSpec.getSize(widthMeasureSpec);
        mRawHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Shifting left by one doubles the margin: a 100 px width becomes 180 px with the default
        // 40 px margin.
        mRealWidth = mRawWidth + (WEAVE_CENTER_SPACE << 1);
        mRealHeight = mRawHeight + (WEAVE_CENTER_SPACE << 1);
        // 扣除圈的移动距离后，剩余空间按圈数均分为圈间距
        WEAVE_2_WEAVE_DISTANCE = (WEAVE_CENTER_SPACE - CIRCLE_MOVE_DISTANCE) / CIRCLE_SIZE;
        // With a 100 px width the spacing is (40 - 6) / 3 = 11 by integer division and the base
        // radius is 50, so the rings start at 50, 61 and 72 px.
        rawRadius = mRawWidth >> 1;
        setMeasuredDimension(mRealWidth, mRealHeight);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Drops the pending redraw; any later draw posts a fresh one.
        removeCallbacks(myRunaRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWeave(canvas);
    }

    private void drawWeave(Canvas canvas) {
        // The offset steps through 0, 2, 4 and 6, then 8 exceeds the limit and resets to 0, so in
        // the 100 px example the outer ring reaches at most 72 + 6 = 78 px, inside the 90 px half
        // width.
        if (curMoveDistance > CIRCLE_MOVE_DISTANCE) {
            curMoveDistance = 0;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);

        int centerX = mRealWidth >> 1;
        int centerY = mRealHeight >> 1;

        int weaveSize = weaveColors.length;
        for (int i = 0; i < weaveSize; i++) {
            paint.setColor(weaveColors[i]);
            canvas.drawCircle(centerX, centerY, rawRadius + WEAVE_2_WEAVE_DISTANCE * i + curMoveDistance, paint);
        }
        curMoveDistance += 2;
        // Each draw schedules the next one 400 ms later, which keeps the animation going for as
        // long as the view draws without blocking the UI thread between frames.
        postDelayed(myRunaRunnable, 400);
    }

    Runnable myRunaRunnable = new Runnable() {

        @Override
        public void run() {
            postInvalidate();
        }
    };
}
