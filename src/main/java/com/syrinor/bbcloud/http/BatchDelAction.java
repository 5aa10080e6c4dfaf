/*
 * Deletes a batch of selected items after a confirmation dialog. onAction picks the dialog wording
 * from the root flag, shows the dialog with this object as listener and keeps the selection. A
 * click on the confirm view sends one request per item, and any click dismisses the dialog. In
 * root mode each item must be a RootFolder addressed by its Id. Otherwise each item is a ZCYXFile:
 * folders are addressed by FolderId and plain files by LatestVersionId, both under the current
 * tree id. Every request is handed the same callback.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

/**
 * 批量删除：根目录下删除根文件夹，子目录下删除文件夹或文件
 */
public class BatchDelAction implements HttpAction,View.OnClickListener {
    private String TAG;
    private Activity mActivity;
    private RequestCallBack<String> mReqestCallBack;
    private boolean mIsRootFolder = false;
    private DialogManagerImpl mDlgManager;
    private Object mDelObject;
    private int mTreeId;

    /**
     * The activity must implement DialogManagerImpl. The title is chosen from the root flag at
     * onAction time, but the URLs use the root flag and tree id read at confirm time, so a setter
     * call in between changes only the request.
     */
    public BatchDelAction(Activity aty,boolean isRoot,int treeId,String tag,RequestCallBack<String> callback){
        this.mActivity = aty;
        mDlgManager = (DialogManagerImpl) aty;
        mIsRootFolder = isRoot;
        mTreeId = treeId;
        TAG = tag;
        mReqestCallBack = callback;
    }

    public void setIsRoot(boolean root){
        mIsRootFolder = root;
    }

    public void setTreeId(int treeId){
        this.mTreeId = treeId;
    }

    @Override
    public boolean onAction(Object obj) {
        String title = null;
        String msg = null;
        if (mIsRootFolder){
            title = "批量删除根目录";msg = "根目录文件夹删除后不可恢复，是否确认删除选中项？";
        }else{
            title = "批量删除";msg = "是否确认删除选定文件夹或文件？";
        }
        mDlgManager.getConfirmDialog(title,msg,this).show();
        // The selection is kept after the dialog is shown, and onClick casts it to a List, so
        // onAction must receive a non-null List before confirm is clicked.
        mDelObject = obj;
        return true;
    }

    /**
     * Null elements are skipped and send no request.
     */
    private void confirm2Del(Object object){
        if(object != null){
            boolean isFolder = false;
            int id = 0;
            if(mIsRootFolder){
                RootFolder folder = (RootFolder) object;
                id = folder.Id;
            }else{
                ZCYXFile f = (ZCYXFile) object;
                isFolder = f instanceof ZCYXFolder;
                if(isFolder){
                    id = ((ZCYXFolder)f).FolderId;
                }else{
                    id = f.LatestVersionId;
                }
            }
            // Example: with mTreeId 7, a ZCYXFolder with FolderId 12 gives
            // "/api/folder/7/folder/12" and a file with LatestVersionId 30 gives
            // "/api/file/7/file/30". In root mode, a RootFolder with Id 5 gives
            // "/api/rootfolder/5".
            String reqUrl = null;
            if(mIsRootFolder){
                reqUrl = "/api/rootfolder/"+id;
            }else{
                if(isFolder){
                    reqUrl = "/api/folder/"+getSubFolderUrlAttach("folder",id);
                }else{
                    reqUrl = "/api/file/"+getSubFolderUrlAttach("file",id);
                }
            }
            // The body is null, so the item is identified only by the URL.
            RawPostReqBag bag = new RawPostReqBag(reqUrl,null,String.class,3);
            bag.addHeader(new SessionKeyParser());
            bag.addTag(TAG);
            HttpRequestUtils.getInstance().request(mActivity,bag, mReqestCallBack);
        }
    }

    /**
     * Returns "treeId/type/id", for example "7/file/30".
     */
    private String getSubFolderUrlAttach(String type,int id){
        StringBuilder builder = new StringBuilder(mTreeId+"");
        builder.append("/").append(type).append("/").append(id);
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvDlgConfirm){
            delAll((List<Object>) mDelObject);
        }
        mDlgManager.dismissDialog();
    }

    @Override
    public void onActionOver() {

    }

    /**
     * Sends one request per element, in list order.
     */
    private void delAll(List<Object> objs){
        for (Object o:objs){
            confirm2Del(o);
        }
    }
}
