/*
 * Toggles a folder's start-folder shortcut. If the folder is not yet a shortcut, the request
 * carries a ShortCut body built from its tree id, folder id and name, with method 1. If it already
 * is one, the request uses method 3, puts the folder id in the query and sends no body. The item
 * stays in mActionItem for getActionItem until onActionOver clears it.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShortCut;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.HashMap;

/**
 * 起始目录动作，动作前需判断当前是否是起始目录，若是则发起取消起始目录否则发起起始目录
 */
public class ShortCutAction implements HttpAction {
    private RequestCallBack<String> mShortcutCallback = null;
    private String TAG;

    private Activity mActivity;
    private int mTreeId;

    private Object mActionItem;

    public ShortCutAction(Activity activity, RequestCallBack<String> shortcutCallBack) {
        mActivity = activity;
        mShortcutCallback = shortcutCallBack;
    }

    @Override
    public boolean onAction(Object item) {
        int method;
        HashMap<String, Object> map = null;
        mActionItem = item;
        // A RootFolder is converted first; any other item is cast to ZCYXFolder, and any other
        // type throws ClassCastException.
        ZCYXFolder folderItem = item instanceof RootFolder ? ((RootFolder) item).trans2ZCYXFolder() : ((ZCYXFolder) item);
        if (!folderItem.Shortcut) {
            map = new JsonObjectMap(new ShortCut(folderItem.TreeId, folderItem.FolderId, folderItem.Name));
        }

        // The Shortcut flag chooses the method number, the URL suffix and whether map stays null,
        // so all three stay in step.
        method = folderItem.Shortcut ? 3 : 1;

        // For FolderId 8 that is already a shortcut, the URL is
        // "/api/Shortcut/ShortcutFolder?folderId=8". Otherwise it is the bare path with the
        // ShortCut body.
        String url = "/api/Shortcut/ShortcutFolder" + (folderItem.Shortcut ? "?folderId=" + folderItem.FolderId : "");
        ReqBag bag = new RawPostReqBag(url, map, String.class, method).addHeader(new SessionKeyParser()).addTag(TAG);

        HttpRequestUtils.getInstance().request(mActivity, bag, mShortcutCallback);
        return true;
    }

    public Object getActionItem() {
        return mActionItem;
    }

    @Override
    public void onActionOver() {
        mActionItem = null;
    }

}
