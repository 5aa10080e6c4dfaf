/*
 * Host contract that supplies a message dialog with a click handler and dismisses it.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface AlertDialogManagerImpl {
    Dialog getAlertDialog(String message, View.OnClickListener listener);
    void dismissDialog();
}
