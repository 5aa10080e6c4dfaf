/*
 * Host contract for a permission dialog showing one message, and its dismissal.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface PermissionDialogManagerImpl {
    Dialog getPermissionDialog(String msg, View.OnClickListener listener);
    void dismissDialog();
}
