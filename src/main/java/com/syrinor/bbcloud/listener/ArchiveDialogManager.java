/*
 * Host contract for two archive dialogs, one built from two messages and one from only a click
 * handler, sharing one dismiss.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface ArchiveDialogManager {
    Dialog getArchiveDialog(String msg1, String msg2, View.OnClickListener listener);
    Dialog getArchiveReasionDialog( View.OnClickListener listener);
    void dismissDialog();
}
