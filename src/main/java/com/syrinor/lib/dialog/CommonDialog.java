/*
 * Applies the style, sets the layout and calls initListener, all from the constructor. A
 * subclass's initListener therefore runs before that subclass's own field initialisers, so fields
 * it assigns there can be overwritten by them.
 */
package com.syrinor.lib.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing layoutRes under styleRes; subclasses wire its views in initListener.
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context, int layoutRes, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
        // Runs after setContentView, so views of the layout can be found here.
        initListener();
    }

    /**
     * Called once the content is set, so findViewById finds the layout's views.
     */
    public abstract void initListener();

    public void closeDialog() {
        dismiss();
    }
}
