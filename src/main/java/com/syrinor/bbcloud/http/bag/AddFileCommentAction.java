/*
 * Posts a comment on one file inside a root folder. The folder and file ids, fixed at
 * construction, are placed into the path, and the comment object passed to onAction becomes the
 * JSON body. The request goes through HttpRequestUtils with the session-key header and tag, and
 * the reply goes to mAddCallback.
 */
package com.syrinor.bbcloud.http.bag;

import android.app.Activity;

import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

public class AddFileCommentAction implements HttpAction {
    private Activity mActivity;
    public int mTreeId;
    public int mFileId;
    private RequestCallBack<String> mAddCallback = null;
    private String TAG;

    public AddFileCommentAction(Activity activity,
                                int treeId,
                                int fileId,
                                String tag,
                                RequestCallBack<String> callback) {
        mActivity = activity;
        mTreeId = treeId;
        mFileId = fileId;
        TAG = tag;
        mAddCallback = callback;
    }

    @Override
    public boolean onAction(Object comment) {
        // Example: treeId 7 and fileId 30 give /api/Comment/7/file/30.
        String url = "/api/Comment/{rootfolderId}/file/{fileId}".replace("{rootfolderId}", "" + mTreeId).replace("{fileId}",
                "" + mFileId);
        // Unlike AddCommentAction, the comment object is serialized as given rather than turned
        // into text and wrapped.
        JsonObjectMap param = new JsonObjectMap(comment);
        HttpRequestUtils.getInstance()
                .request(mActivity,
                        new RawPostReqBag(url, param, String.class, 1)
                                .addHeader(new SessionKeyParser()).addTag(TAG), mAddCallback);
        // True only means the request was handed over; the reply comes through mAddCallback.
        return true;
    }

    @Override
    public void onActionOver() {
    }
}
