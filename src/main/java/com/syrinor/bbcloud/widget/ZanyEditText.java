/*
 * Wraps each input connection the EditText hands out, so that a keyboard's one-character backward
 * delete reaches key listeners as a KEYCODE_DEL down and up pair; every other call goes to the
 * wrapped connection.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * EditText whose key listener also hears the delete key from soft keyboards that delete by
 * editing the text instead of sending key events, also when the box is empty.
 */
public class ZanyEditText extends EditText {

	public ZanyEditText(Context context) {
		super(context);
	}

	public ZanyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection target = super.onCreateInputConnection(outAttrs);
		// With no connection from EditText there is nothing to wrap, so null is passed on.
		return target == null ? null : new ZanyInputConnection(target);
	}

	private class ZanyInputConnection extends InputConnectionWrapper {

		ZanyInputConnection(InputConnection target) {
			// mutable true lets the wrapped target be swapped later through setTarget.
			super(target, true);
		}

		/**
		 * A one-character delete before the cursor is turned into a delete key press.
		 */
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// Any other span, such as (2, 0) or (1, 1), is deleted by the wrapped connection as
			// usual.
			if (beforeLength == 1 && afterLength == 0) {
				// The up event is sent only if the down event was accepted, and true comes back
				// only when both were.
				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}
}
