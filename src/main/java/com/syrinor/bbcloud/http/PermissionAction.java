/*
 * Requests permissions for a file's parent folder and hands the response to the caller's
 * StringRequestCallback. onActin stores the file and then sends the request. The stored file acts
 * as the busy marker, so isActionOver is true only after onActionOver clears it. Without a network
 * connection no request is made, and the callback gets a NoNetWorkException through
 * onErrorResponse.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.exception.NoNetWorkException;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.lib.utils.NetChecker;

public class PermissionAction{
    private Activity mAct;
    private StringRequestCallback mCallBack;
    private ZCYXFile mFile;
    private final String TAG = PermissionAction.class.getSimpleName();

    public PermissionAction(Activity Act,StringRequestCallback reqCallBack) {
        this.mAct = Act;
        this.mCallBack = reqCallBack;
    }

    public void onActin(ZCYXFile file) {
        // Stored before the request because buildPermissionBag reads mFile, not the parameter.
        this.mFile = file;
        reqPermission(file);
    }

    public void onActionOver() {
        mFile = null;
    }

    public boolean isActionOver(){
        // Also true before the first onActin call, since mFile starts out null.
        return mFile==null;
    }

    void reqPermission(ZCYXFile file) {
        if(NetChecker.getInstance().isNetworkAvailable(mAct))
            HttpRequestUtils.getInstance().request(mAct, buildPermissionBag().addTag(TAG),mCallBack,null,null,false);
        else
            mCallBack.onErrorResponse(new NoNetWorkException("请检查网络是否可用"));
    }

    protected ReqBag buildPermissionBag(){
        String apiUrl;
        // Example: TreeId 3 and parentFolderId 11 give
        // /api/RootFolder/Permission/3/Folder/11/File/0. The file segment is always 0.
        apiUrl = "/api/RootFolder/Permission/{rootFolderId}/Folder/{folderId}/File/0";
        apiUrl = apiUrl.replace("{rootFolderId}",mFile.TreeId+"");
        apiUrl = apiUrl.replace("{folderId}",mFile.parentFolderId+"");
        return new RawPostReqBag(apiUrl,null,String.class, 0).addHeader(new SessionKeyParser());
    }

    public ZCYXFile getActionFile(){
        return mFile;
    }
}
