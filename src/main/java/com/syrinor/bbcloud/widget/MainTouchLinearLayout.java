/*
 * Lets a drag detected by ViewDragController take over a touch gesture. Once the controller
 * reports a drag, children get one ACTION_CANCEL and see no more events of that gesture. When the
 * gesture ends with endDrag returning true, the SwitchListener's onBackPressed is called.
 * isDragIntercept carries the takeover across events, and each ACTION_DOWN resets it after handing
 * the controller the listener's current view.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syrinor.bbcloud.controller.ViewDragController;

public class MainTouchLinearLayout extends LinearLayout {
	public static interface SwitchListener {
		/** 是否可以接收视图切换事件 */
		boolean canSwitchView();

		View getCurrentView();

		void onBackPressed();
	}

	private SwitchListener mSwitchListener;
	private boolean isDragIntercept = false;// onTouch事件是否被拦截
	private ViewDragController mDragController = new ViewDragController();

	public void setSwitchListener(SwitchListener listener) {
		this.mSwitchListener = listener;
	}

	public MainTouchLinearLayout(Context context) {
		this(context, null);
	}

	public MainTouchLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainTouchLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		// 拖动被拦截时，不分发带有其他手指索引的事件
		if (isDragIntercept && ev.getAction() > 256) {
			return false;
		}
		if (mSwitchListener == null || !mSwitchListener.canSwitchView()) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			boolean drag = mDragController.onDrag(ev);
			if (drag || isDragIntercept) {
				if (!isDragIntercept) {
					// A copy of the move, relabelled as cancel, is sent only on the first dragged
					// move so children drop their pressed or scrolling state once.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				isDragIntercept = true;
				return ret;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mDragController.setView(mSwitchListener.getCurrentView());
			mDragController.startDrag(ev);
			isDragIntercept = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// onBackPressed depends only on endDrag, so it also fires for a gesture that was never
			// intercepted.
			boolean isEnough = mDragController.endDrag(ev);
			if (isEnough) {
				mSwitchListener.onBackPressed();
			}
			if (isDragIntercept) {
				isDragIntercept = false;
				return ret;
			}
			// Only reached when no drag was intercepted; an intercepted gesture clears the flag
			// when it ends.
			isDragIntercept = false;
			break;
		default:
			break;
		}

		if (!isDragIntercept) {
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Keeps claiming the events while a drag is intercepted, so they do not reach the default
		// touch handling.
		if (isDragIntercept) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
