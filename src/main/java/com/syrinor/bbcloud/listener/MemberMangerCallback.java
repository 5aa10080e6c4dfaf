/*
 * Host contract for managing who a folder is shared with: receiving fetched contactors, requesting
 * a share with a message and permission value, removing a user, reading the current and added
 * lists, and confirm dialogs.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

import com.syrinor.bbcloud.model.ShareContactor;

import java.util.List;

public interface MemberMangerCallback {
    void onReqedContactor(List<ShareContactor> list);
    void reqShareFolder(ShareContactor contactor, String msg, int permission);
    void reqDelUser(ShareContactor contactor);
    List<ShareContactor> getAddedContactors();
    List<ShareContactor> getContactors();
    Dialog getConfirmDialog(String msg1, String msg2, View.OnClickListener listener);
    void dismissDialog();
}
