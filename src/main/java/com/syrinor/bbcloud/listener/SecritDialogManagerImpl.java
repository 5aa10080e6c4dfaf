/*
 * Host contract for a security selection dialog for a ZCYXFile, which reports the choice through
 * SecuritySelectListener.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;

import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.model.ZCYXFile;

public interface SecritDialogManagerImpl {
    Dialog getSecretDialog(SecuritySelectListener listener, ZCYXFile file);
    void dismissDialog();
}
