/*
 * Sets a file's security level in two steps. onAction stores the file and shows a level-selection
 * dialog with this object as the listener. When a level is picked, OnItemSelected closes the
 * dialog and posts a request whose URL carries the file's tree id, the file id and the level id.
 * The file stays in actionItem until onActionOver clears it, so a selection must arrive before
 * that call.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.listener.SecritDialogManagerImpl;
import com.syrinor.bbcloud.model.SecurityLevel;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

public class SecretAction implements HttpAction, SecuritySelectListener {
    /**
     * The simple class name is used as the request tag.
     */
    private String TAG = SecretAction.class.getSimpleName();
    private boolean isActioning = false;
    private Activity mActivity;
    private RequestCallBack<String> mReqestCallBack;
    private SecritDialogManagerImpl mDialogManager;

    private ZCYXFile actionItem;

    public SecretAction(Activity activity, SecritDialogManagerImpl dialogManagerImpl, RequestCallBack<String> reqestCallBack) {
        mActivity = activity;
        mDialogManager = dialogManagerImpl;
        mReqestCallBack = reqestCallBack;
    }

    public boolean isActioning() {
        return isActioning;
    }

    @Override
    public boolean onAction(Object item) {
        // Any item that is not a ZCYXFile throws ClassCastException here.
        actionItem = (ZCYXFile) item;
        mDialogManager.getSecretDialog(this, actionItem).show();
        return true;
    }

    public ZCYXFile getActionItem() {
        return actionItem;
    }

    @Override
    public void onActionOver() {
        isActioning = false;
        actionItem = null;
    }

    private void setFileSecurity(SecurityLevel item) {
        // Each placeholder is replaced in turn. For example, TreeId 2, FileId 15 and level Id 3
        // give "/api/File/2/file/15/security/3". The request has no body.
        String url = "/api/File/{rootFolderId}/file/{fileId}/security/{fileSecurityLevelId}";
        url = url.replace("{rootFolderId}", actionItem.TreeId + "");
        url = url.replace("{fileId}", actionItem.FileId + "");
        url = url.replace("{fileSecurityLevelId}", item.Id + "");
        HttpRequestUtils.getInstance().request(mActivity, new RawPostReqBag(url, null, String.class, 2).addHeader(new
                SessionKeyParser()).addTag(TAG), mReqestCallBack);
    }

    @Override
    public void OnItemSelected(SecurityLevel item) {
        mDialogManager.dismissDialog();
        // A null level only closes the dialog and sends nothing.
        if (item != null) setFileSecurity(item);
    }
}
