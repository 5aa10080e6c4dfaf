/*
 * Restores a batch of folders and files by sending one request per item. onAction builds a fresh
 * BatchCountCallBack from the list size and the item callback given at construction, and shares it
 * across all requests of that batch. A folder is addressed by its own TreeId and FolderId and sent
 * Status "1". A file is addressed by the action's tree id and its LatestVersionId and sent Status
 * "2".
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.BatchCountCallBack;
import com.syrinor.bbcloud.net.BatchCountItemCallBack;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量恢复文件夹或文件
 */
public class BatchRecoveryAction implements HttpAction{
    private String TAG;
    private Activity mActivity;
    private BatchCountItemCallBack mRecoveryFileCallBack = null;
    private BatchCountCallBack mCallBack;
    private int mTreeId;

    public BatchRecoveryAction(Activity aty,int treeId,String tag,BatchCountItemCallBack callback){
        this.mActivity = aty;
        mTreeId = treeId;
        TAG = tag;
        mRecoveryFileCallBack = callback;
    }

    @Override
    public boolean onAction(Object obj) {
        // obj must be a List. An empty list builds a counter of zero and sends nothing.
        List<Object> list = (List<Object>) obj;
        // Each call replaces the shared counter, but requests already issued keep the counter they
        // were given.
        mCallBack = new BatchCountCallBack(list.size(),mRecoveryFileCallBack);
        for(Object o:list){
            onItemAction(o);
        }
        return true;
    }

    private void onItemAction(Object o){
        String reqUrl = null;
        Map<String,Object> params = new HashMap<>();
        if (o instanceof ZCYXFolder){
            ZCYXFolder folder = (ZCYXFolder) o;
            // Example: TreeId 4 and FolderId 9 give "/api/folder/4/folder/9".
            reqUrl = "/api/folder/" + folder.TreeId + "/folder/" + folder.FolderId;
            params.put("Status", "1");
        }else{
            ZCYXFile file = (ZCYXFile) o;
            // Files use mTreeId rather than a tree id of their own.
            reqUrl = "/api/file/" + mTreeId + "/file/" + file.LatestVersionId;
            params.put("Status", "2");
            // LatestVersionId appears both in the URL and, as a string, in the body.
            params.put("LatestVersionId", file.LatestVersionId + "");
        }
        RawPostReqBag bag = new RawPostReqBag(reqUrl, params, String.class, 2);
        bag.addHeader(new SessionKeyParser());
        bag.addTag(TAG);
        HttpRequestUtils.getInstance().request(mActivity, bag, mCallBack);
    }

    @Override
    public void onActionOver() {

    }
}
