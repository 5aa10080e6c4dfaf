/*
 * Host contract for a rename dialog built from a title and content, and its dismissal.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface RenameDialogManagerImpl {
    Dialog getRenameDialog(String title, String content, View.OnClickListener listener);
    void dismissDialog();
}
