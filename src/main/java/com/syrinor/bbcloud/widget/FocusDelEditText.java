/*
 * EditText that reports each delete key press to one registered listener before the normal key
 * handling runs, so the listener also hears deletes on an already empty field.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class FocusDelEditText extends EditText {

    private OnDeleteListener mOnDeleteListener;
    String preText;

    public void addOnDeleteListener(OnDeleteListener onDel) {
        // Replaces any earlier listener; only one is kept.
        this.mOnDeleteListener = onDel;
    }

    public FocusDelEditText(Context context) {
        this(context, null);
    }

    public FocusDelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusDelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mOnDeleteListener != null) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                mOnDeleteListener.onDelete(this);
            }
        }
        // The key is always passed on, so the delete still edits the text.
        return super.onKeyDown(keyCode, event);
    }

    public interface OnDeleteListener {
        void onDelete(View view);

        void onEdit(View view);
    }
}
