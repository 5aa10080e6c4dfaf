/*
 * An AlertDialog that changes only its soft-keyboard behaviour: before super.onCreate, its window
 * keeps the keyboard hidden on open and resizes when the keyboard appears; the constructor is
 * protected.
 */
package com.syrinor.bbcloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class ConfirmDialog extends AlertDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//挤压模式
        super.onCreate(savedInstanceState);
    }

}
