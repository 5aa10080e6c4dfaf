/*
 * Draws one bitmap centred in a box made from the bounds plus a square of the constructor size,
 * reusing one anti-aliased stroke Paint. Nothing is drawn until setBitmap supplies a bitmap.
 */
package com.syrinor.bbcloud.widget.button;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class CircularProgressDrawable extends Drawable {
    private Bitmap mBmp;
    private int mBmpWidth;
    private int mBmpHeight;
    private int mSize;
    private RectF mRectF;
    private Paint mPaint;

    public CircularProgressDrawable(int size) {
        mSize = size;
    }

    /**
     * Needs a non-null bitmap, since its width and height are read at once and cached for draw.
     */
    public void setBitmap(Bitmap bmp) {
        mBmp = bmp;
        mBmpWidth = bmp.getWidth();
        mBmpHeight = bmp.getHeight();
    }


    public int getSize() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        RectF rect = getRect();
        if (mBmp != null) {
            // Example: size 100, bounds (0,0,200,200) and a 40x40 bitmap give l 0 and r 300, so x
            // = 0 + 150 - 20 = 130.
            float l = rect.left + bounds.left;
            float t = rect.top + bounds.top;
            float r = rect.right + bounds.right;
            float b = rect.bottom + bounds.bottom;
            float x = l + ((r - l) / 2) - (mBmpWidth >> 1);
            float y = t + ((b - t) / 2) - (mBmpHeight >> 1);
            canvas.drawBitmap(mBmp, x, y, createPaint());
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 1;
    }


    /**
     * Created once as the square (0,0,size,size) and reused on every draw.
     */
    private RectF getRect() {
        if (mRectF == null) {
            mRectF = new RectF(0, 0, getSize(), getSize());
        }
        return mRectF;
    }

    private Paint createPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
        }
        return mPaint;
    }

}
