/*
 * Sends one restore request for a file or folder item and hands the string response to the
 * callback given at construction. Folders are addressed by their own tree and folder ids. Files
 * are addressed by the constructor's tree id and the file's latest version id. The item is kept in
 * mActionObj from onAction until onActionOver clears it.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.HashMap;
import java.util.Map;

public class RecoveryAction implements HttpAction {
    private String TAG;

    /**
     * Public, so other code can read which item the last request was sent for; it is null before
     * the first onAction and after onActionOver.
     */
    public Object mActionObj;
    private Activity mActivity;
    private int mTreeId;

    private RequestCallBack<String> mRecoveryFileCallBack = null;

    public RecoveryAction(Activity activity, int treeId, String tag, RequestCallBack<String> cb) {
        mActivity = activity;
        mTreeId = treeId;
        TAG = tag;
        this.mRecoveryFileCallBack = cb;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onAction(Object item) {
        this.mActionObj = item;
        String url = null;
        Map<String, Object> map = new HashMap<String, Object>();
        // Any item that is not a ZCYXFolder is cast to ZCYXFile, so other types throw
        // ClassCastException. For example, a folder with TreeId 7 and FolderId 12 posts to
        // "/api/folder/7/folder/12" with Status "1".
        if (item instanceof ZCYXFolder) {
            ZCYXFolder folder = (ZCYXFolder) item;
            url = "/api/folder/" + folder.TreeId + "/folder/" + folder.FolderId;
            map.put("Status", "1");
        } else {
            ZCYXFile file = (ZCYXFile) item;
            // Uses mTreeId from the constructor rather than a tree id on the file.
            url = "/api/file/" + mTreeId + "/file/" + file.LatestVersionId;
            map.put("Status", "2");
            map.put("LatestVersionId", (file.LatestVersionId) + "");
        }
        ReqBag bag = new RawPostReqBag(url, map, String.class, 2).addHeader(new SessionKeyParser()).addTag(TAG);
        HttpRequestUtils.getInstance().request(mActivity, bag, mRecoveryFileCallBack);
        return true;
    }

    @Override
    public void onActionOver() {
        mActionObj = null;
    }
}
