/*
 * Asks the user to confirm deleting a folder, file, root folder or search result, then posts a
 * delete request built from the item's ids. onAction stores the item and shows a confirm dialog
 * with this object as its click listener. Tapping confirm makes onClick run confirm2Del, which
 * picks the ids and URL and sends the request with the caller's callback. isActioning blocks new
 * actions from the moment the request is sent until the owner calls onActionOver. Subclasses
 * change the delete URL by overriding getUrl.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DelAction implements HttpAction, View.OnClickListener {
    private String TAG;
    private Activity mActivity;
    /**
     * Selects root-folder handling: onAction and confirm2Del then cast the item to RootFolder, and
     * getUrl builds the /api/rootfolder/ URL.
     */
    private boolean mIsRootFolder;
    /**
     * Tree id used in sub-folder URLs. A value of 0 means confirm2Del takes it from the file being
     * deleted and keeps it for later deletes.
     */
    private int mTreeId;
    private DialogManagerImpl mDialogManager;
    private RequestCallBack<String> mReqestCallBack;
    private boolean isActioning = false;
    /**
     * Set by onAction, read by onClick when confirm is tapped, and cleared by onActionOver.
     */
    private Object deleteItem;

    public DelAction(Activity activity,DialogManagerImpl dialogManager,boolean isRootFolder,int TreeId,String TAG,RequestCallBack<String> reqestCallBack
                    ) {
        this.mActivity = activity;
        this.mDialogManager = dialogManager;
        this.mIsRootFolder = isRootFolder;
        this.mTreeId = TreeId;
        this.TAG = TAG;
        this.mReqestCallBack = reqestCallBack;
    }

    /**
     * Uses the activity as the dialog manager, so the activity must implement DialogManagerImpl or
     * the cast throws ClassCastException.
     */
    public DelAction(Activity activity,boolean isRootFolder,int TreeId,String TAG,RequestCallBack<String> reqestCallBack) {
        this(activity,(DialogManagerImpl) activity,isRootFolder,TreeId,TAG,reqestCallBack);
    }

    @Override
    public boolean onAction(Object item) {
        if (isActioning) {
            ToastUtil.toast("正在删除，请稍等...");
            return false;
        }
        // Search results are turned into file or folder models first, so the stored item is always
        // a model type.
        if (item instanceof SearchResult){
            item = ((SearchResult) item).trans2ZCYXSysFile();
        }
        deleteItem = item;
        String title = "删除文件夹", content = "是否确定删除该文件夹?";
        // In root mode the wording depends on ownership: the owner deletes the folder permanently,
        // while anyone else leaves its share.
        if(mIsRootFolder){
            RootFolder folder = ((RootFolder) deleteItem);
            boolean isSelf = UserInfoManager.isSelf(folder.Owner);
            title =isSelf?"删除根目录文件夹" :"退出根目录分享";
            content = isSelf?"该文件夹删除后不可恢复，是否确认删除?" :"是否确认自动退出该文件夹的分享?";
        }else {
            if(!(deleteItem instanceof ZCYXFolder)){
                title = "删除文件";
                content = "是否确定删除该文件?";
            }
        }
        // Passing this as the listener routes the dialog's buttons to onClick. Returning true only
        // means the dialog was shown, not that anything was deleted.
        mDialogManager.getConfirmDialog(title, content, this).show();
        return true;
    }

    private void confirm2Del(Object deleteItem) {
        if(deleteItem == null)
            return;
        String apiUrl;
        int folderId ,rootFolderId = 0;
        boolean isFolder = false;
        boolean isSelfOfRootFolder = true;
        // A RootFolder item switches the action into root mode for this delete only; the mode is
        // restored once the URL is built.
        boolean wasRootFolder = mIsRootFolder;
        // In root mode the item must be a RootFolder, or the cast throws ClassCastException.
        if(mIsRootFolder || deleteItem instanceof RootFolder){
            mIsRootFolder = true;
            isSelfOfRootFolder = UserInfoManager.isSelf(((RootFolder) deleteItem).Owner);
            if(isSelfOfRootFolder) {
                rootFolderId = 0;
                folderId = ((RootFolder) deleteItem).Id;
            } else {
                // not the owner: leave the share instead of deleting
                rootFolderId = ((RootFolder) deleteItem).Id;
                folderId = ((RootFolder) deleteItem).RootFolderId;
            }
        }else{
            // Otherwise the item must be a ZCYXFile. Folders are addressed by FolderId and files
            // by LatestVersionId.
            ZCYXFile folder = (ZCYXFile) deleteItem;
            isFolder = folder instanceof ZCYXFolder;
            folderId = isFolder ? ((ZCYXFolder) folder).FolderId : folder.LatestVersionId;
            // Example: with mTreeId 0 and a file whose TreeId is 7, mTreeId becomes 7 and stays 7
            // for later deletes.
            mTreeId = mTreeId == 0 ? folder.TreeId : mTreeId;
        }
        // A folder converted from a root folder is deleted by its TreeId through the root URL. For
        // example, TreeId 4 gives /api/rootfolder/4.
        if(deleteItem instanceof ZCYXFolder) {
            if (((ZCYXFolder) deleteItem).isTransFromRootFolder) {
                mIsRootFolder = ((ZCYXFolder) deleteItem).isTransFromRootFolder;
                folderId = ((ZCYXFolder) deleteItem).TreeId;
            }
        }
        // Example for a non-owner: Id 5 and RootFolderId 9 give
        // /api/Shareholder/RootFolder/5/Folder/9.
        apiUrl = isSelfOfRootFolder?getUrl(isFolder,folderId) : getUnShareUrl(rootFolderId,folderId);
        // Restored before sending, so the next delete sees the mode from the constructor or
        // setIsRoot.
        mIsRootFolder = wasRootFolder;
        // Set before sending, so a repeated onAction shows the wait toast instead of opening a
        // second dialog.
        isActioning = true;
        HttpRequestUtils.getInstance().request(mActivity, new RawPostReqBag(apiUrl, null, String.class, 3).addHeader(new SessionKeyParser()).addTag(TAG), mReqestCallBack
        );
    }


    /**
     * Example with tree 7 and id 12: the folder URL is /api/folder/7/folder/12, the file URL is
     * /api/file/7/file/12, and root mode gives /api/rootfolder/12.
     */
    protected String getUrl(boolean isFolder,int folderId) {
        String url = null;
        if (mIsRootFolder) {
            url = "/api/rootfolder/" + folderId;
        } else if (isFolder) {
            url = "/api/folder/" + getSubFolderUrlAttach("folder", folderId);
        } else {
            url = "/api/file/" + getSubFolderUrlAttach("file", folderId);
        }
        return url;
    }

    protected String getUnShareUrl(int rootFolderId,int folderId){
        String apiUrl = "/api/Shareholder/RootFolder/{rootFolderId}/Folder/{folderId}";
        apiUrl = apiUrl.replace("{rootFolderId}",rootFolderId+"");
        apiUrl = apiUrl.replace("{folderId}",folderId+"");
        return apiUrl;
    }

    protected String getSubFolderUrlAttach(String type,int folderId) {
        StringBuilder sb = new StringBuilder();
        sb.append(mTreeId+"").append("/").append(type).append("/").append(folderId);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Any other button only closes the dialog. The item stays stored until onActionOver.
        if (v.getId() == R.id.tvDlgConfirm)
            confirm2Del(deleteItem);
        mDialogManager.dismissDialog();
    }

    /**
     * The owner must call this when the request finishes, or every later onAction is refused.
     */
    @Override
    public void onActionOver() {
        this.isActioning = false;
        this.deleteItem = null;
    }

    public boolean isActioning() {
        return isActioning;
    }

    public Object getDelItem(){
        return deleteItem;
    }

    public void setIsRoot(boolean isRoot){
        mIsRootFolder = isRoot;
    }
    public void setTreeId(int TreeId){
        mTreeId = TreeId;
    }
}
