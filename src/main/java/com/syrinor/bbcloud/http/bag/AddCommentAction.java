/*
 * Sends a new comment on a package. onAction builds the create path from the package id and wraps
 * the id and comment text in a PackageCommentReq body. It then hands the request to
 * HttpRequestUtils with the session-key header and the caller's tag, and the reply goes to
 * mAddCallback.
 */
package com.syrinor.bbcloud.http.bag;

import android.app.Activity;

import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.model.req.PackageCommentReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

public class AddCommentAction implements HttpAction {
    private Activity mActivity;
    private RequestCallBack<String> mAddCallback = null;
    private String TAG;
    public int mPackageId;

    public AddCommentAction(Activity activity,
                            int packageID,
                            String tag,
                            RequestCallBack<String> callback) {
        mActivity = activity;
        mPackageId = packageID;
        TAG = tag;
        mAddCallback = callback;
    }

    @Override
    public boolean onAction(Object comment) {
        // Example: with mPackageId 42 the path becomes /api/v2/packagefile/42/1/comment/create.
        String url = "/api/v2/packagefile/{packageID}/1/comment/create".replace("{packageID}", "" + mPackageId);
        // comment + "" uses the object's toString text, and a null comment becomes the text
        // "null".
        JsonObjectMap param = new JsonObjectMap(new PackageCommentReq(mPackageId, comment + ""));
        HttpRequestUtils.getInstance()
                .request(mActivity,
                        new RawPostReqBag(url, param, String.class, 1)
                                .addHeader(new SessionKeyParser()).addTag(TAG), mAddCallback);
        // Returns true once the request is handed over; success or failure is reported only
        // through mAddCallback.
        return true;
    }

    @Override
    public void onActionOver() {
    }
}
