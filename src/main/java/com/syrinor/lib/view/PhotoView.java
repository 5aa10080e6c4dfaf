/*
 * Turns pinch, double-tap and drag gestures into an image matrix. Both gesture detectors see every
 * touch. The first time zoom leaves scale 1 it switches the view to matrix scaling, starting from
 * the matrix the fitting scale type produced, and reset returns to that scale type. mScale is the
 * single state that gates dragging and the double-tap choice; an outside setScaleType clears it
 * and forgets the fitting type.
 */
package com.syrinor.lib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom, drag while zoomed, and double tap to zoom in or back.
 */
public class PhotoView extends ImageView {

	/**
	 * Zoom stays between 1 and 4 times the fitted size.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private Matrix mMatrix = new Matrix();
	/**
	 * Scale over the fitted image; 1 means not zoomed, and the caller's scale type applies.
	 */
	private float mScale = 1f;
	private ScaleType mFitType;

	public PhotoView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mScale > 1f) {
					reset();
				} else {
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					// Scroll distances are the finger's movement reversed, so they are negated to
					// move the image with the finger.
					mMatrix.postTranslate(-dx, -dy);
					setImageMatrix(mMatrix);
				}
				// When not zoomed, the drag is not consumed.
				return mScale > 1f;
			}
		});
	}

	private void zoom(float factor, float x, float y) {
		if (getDrawable() == null) {
			return;
		}
		if (mScale == 1f) {
			// Zooming starts from the image as the fitting scale type shows it.
			mFitType = getScaleType();
			// Copying the current image matrix keeps the image where it was when matrix scaling
			// takes over.
			mMatrix.set(getImageMatrix());
			super.setScaleType(ScaleType.MATRIX);
		}
		// The target scale is clamped first, then the matrix is scaled by the ratio to the old
		// scale: at 3.5 a factor of 1.5 asks for 5.25, clamps to 4, and scales the matrix by 4 /
		// 3.5 ≈ 1.143 around the focus point.
		float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		mMatrix.postScale(scale / mScale, scale / mScale, x, y);
		mScale = scale;
		// Returning to exactly 1 gives control back to the fitting scale type instead of staying
		// in matrix mode.
		if (mScale == 1f) {
			reset();
		} else {
			setImageMatrix(mMatrix);
		}
	}

	private void reset() {
		// With no saved fitting type, zoom never switched to matrix mode, so there is nothing to
		// restore.
		if (mFitType != null) {
			mScale = 1f;
			super.setScaleType(mFitType);
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// An outside change ends any zoom, and reset then has no type to restore until the next
		// zoom captures one.
		mScale = 1f;
		mFitType = null;
		super.setScaleType(scaleType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (mScale > 1f) {
			// Keeps a pager from taking the drag while zoomed in.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always consuming the touch keeps the rest of the gesture coming to this view, which both
		// detectors need.
		return true;
	}

}
