/*
 * Host contract for a create-folder dialog with a click handler, and its dismissal.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface CreateDialogManagerImpl {
    Dialog getCreateFolderDialog(View.OnClickListener listener);
    void dismissDialog();
}
