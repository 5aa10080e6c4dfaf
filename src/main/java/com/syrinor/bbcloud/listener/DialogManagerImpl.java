/*
 * Host contract for a progress dialog and a two-message confirm dialog, each wired to a click
 * handler, with one dismiss.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface DialogManagerImpl {
    Dialog getProgressDialog(View.OnClickListener listener);
    Dialog getConfirmDialog(String msg1, String msg2, View.OnClickListener listener);
    void dismissDialog();
}
