/*
 * Runs the same confirm-and-delete flow as DelAction but appends /permanently to every URL from
 * getUrl. For example, /api/folder/7/folder/12 becomes /api/folder/7/folder/12/permanently.
 * Unshare URLs are left unchanged.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.net.RequestCallBack;

public class PermDelAction extends DelAction{
    public PermDelAction(Activity activity, DialogManagerImpl dialogManager, boolean isRootFolder, int TreeId, String TAG, RequestCallBack<String> reqestCallBack) {
        super(activity, dialogManager, isRootFolder, TreeId, TAG, reqestCallBack);
    }

    @Override
    protected String getUrl(boolean isFolder, int folderId) {
        String url = super.getUrl(isFolder, folderId);
        return url+"/permanently";
    }
}
