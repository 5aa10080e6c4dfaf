/*
 * Registers itself on the button's view tree in the constructor. On each layout pass it compares
 * the window's visible frame with the root height to decide whether the button slides away or
 * back.
 */
package com.syrinor.bbcloud.controller;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Slides the floating button out below the screen while the soft keyboard is up, so it does not
 * ride up over the content, and back when the keyboard goes. bottomSpace is the height under the
 * button (a bottom bar, say) that the slide must also cover.
 */
public class ButtonVisibleController implements ViewTreeObserver.OnGlobalLayoutListener {
	private View mButton;
	private int mBottomSpace;
	private boolean mIsHidden = false;
	private Rect mFrame = new Rect();

	public ButtonVisibleController(View button, int bottomSpace) {
		mButton = button;
		mBottomSpace = bottomSpace;
		button.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		View root = mButton.getRootView();
		root.getWindowVisibleDisplayFrame(mFrame);
		// The keyboard is taken to be up when it hides more than a quarter of the window.
		boolean keyboardShown = root.getHeight() - mFrame.bottom > root.getHeight() / 4;
		// Layout passes are frequent, so the button animates only when the state flips.
		if (keyboardShown != mIsHidden) {
			mIsHidden = keyboardShown;
			int margin = 0;
			if (mButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				margin = ((ViewGroup.MarginLayoutParams) mButton.getLayoutParams()).bottomMargin;
			}
			// Example: a button 120 high with a bottom margin of 30 and a bottomSpace of 100 moves
			// down 250.
			mButton.animate().translationY(mIsHidden ? mButton.getHeight() + margin + mBottomSpace : 0);
		}
	}
}
