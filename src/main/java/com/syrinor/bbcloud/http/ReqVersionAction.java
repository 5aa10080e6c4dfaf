/*
 * Requests the version list of one file and delivers it to the callback as a List of FileVersion.
 * Besides the context, tag and callback set at construction, it keeps no state.
 */
package com.syrinor.bbcloud.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

public class ReqVersionAction implements HttpAction {
    private RequestCallBack<List<FileVersion>> mCallBack;
    private Context mCtx;
    private String TAG;

    public ReqVersionAction(Context ctx, String tag, RequestCallBack<List<FileVersion>> callBack) {
        mCtx = ctx;
        TAG = tag;
        mCallBack = callBack;
    }

    @Override
    public boolean onAction(Object item) {
        ZCYXFile file = (ZCYXFile) item;
        // A file with TreeId 3 and LatestVersionId 20 gives "/api/file/3/file/20/versions".
        String url = "/api/file/" + file.TreeId + "/file/" + file.LatestVersionId + "/versions";
        // The anonymous TypeToken subclass keeps the generic List<FileVersion> type at runtime so
        // the response can be parsed into that list; the request has no body map.
        ReqBag bag = new RawPostReqBag(url, null, new TypeToken<List<FileVersion>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
        HttpRequestUtils.getInstance().request(mCtx, bag.addTag(TAG), mCallBack);
        return true;
    }

    @Override
    public void onActionOver() {

    }

}
