/*
 * Creates a root folder or a subfolder from a name typed into a dialog. onAction shows the dialog
 * supplied by the activity with this object as listener. A click on the confirm view validates the
 * name and posts the request, and every click dismisses the dialog. The root flag, tree id, parent
 * folder id and space are fixed at construction and select both the URL and the body. Root mode
 * sends a RootFolder carrying the name and space; otherwise a ZCYXFolder carrying the name and
 * tree id is sent. Either one is wrapped in a one-element list under "list_map".
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.CreateDialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostListReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateFolderAction implements HttpAction,View.OnClickListener {
    private String TAG;
    private Activity mActivity;
    private RequestCallBack mCreateFolderCallBack;
    private CreateDialogManagerImpl mDialogManager;
    private Dialog dlg = null;
    private Object actionObject;
    private boolean mIsRootFolder = false;
    private int mFolderId;
    private int mTreeId;
    private Space mSpace;

    /**
     * The activity must implement CreateDialogManagerImpl, or this cast throws. id is the parent
     * folder for the new subfolder and is unused in root mode.
     */
    public CreateFolderAction(Activity activity,Space space,boolean isRootFolder,int tree,int id,String tag,RequestCallBack callback){
        this.mActivity = activity;
        this.mDialogManager = (CreateDialogManagerImpl) activity;
        this.mSpace = space;
        this.mIsRootFolder = isRootFolder;
        this.mTreeId = tree;
        this.mFolderId = id;
        this.TAG = tag;
        this.mCreateFolderCallBack = callback;
    }

    @Override
    public boolean onAction(Object obj) {
        // obj is ignored; where the folder is created comes only from the constructor arguments.
        dlg = mDialogManager.getCreateFolderDialog(this);
        dlg.show();
        return true;
    }

    /**
     * An empty or whitespace-only name, or one flagged by ValidationUtil, gets a toast and no
     * request. The flag check sees the untrimmed text, while the request gets the trimmed name.
     */
    private void checkCreateFolderReq(){
        Window w = dlg.getWindow();
        TextView fo = (TextView) w.findViewById(R.id.etDlgFolderName);
        String _fn = fo.getText()+"";
        if(TextUtils.isEmpty(_fn.trim()))
            ToastUtil.toast("请输入文件夹名");
        else if(ValidationUtil.isContainSpecialCap(_fn))
            ToastUtil.toast("名称不支持特殊字符");
        else
            reqCreateFolder(_fn.trim());
    }

    @Override
    public void onActionOver() {

    }

    private void reqCreateFolder(String folderName){
        String url = null;
        // Example: with tree 7 and parent folder 12, the URL is "/api/folders/7/folder/12"; in
        // root mode it is the fixed create path.
        if (mIsRootFolder){
            url = "/api/RootFolder/Create";
        }else{
            url = "/api/folders/"+getSubFolderUrlAttach("folder",mFolderId);
        }
        // A tree id of 0 is passed in root mode, but the root branch of getCreateFolderBag never
        // reads it, so the value matters only for subfolders.
        ReqBag bag = getCreateFolderBag(url,folderName, mIsRootFolder ? 0 : mTreeId);
        HttpRequestUtils.getInstance().request(mActivity, bag, mCreateFolderCallBack);
    }

    private String getSubFolderUrlAttach(String type,int id){
        StringBuilder builder = new StringBuilder(mTreeId+"");
        builder.append("/").append(type).append("/").append(id);
        return builder.toString();
    }


    /**
     * Subclasses may override this method. The response is parsed as a list of RootFolder or a
     * list of ZCYXFolder, matching the type that was sent.
     */
    protected ReqBag getCreateFolderBag(String url,String folderName,int treeId){
        ReqBag bag = null;
        if(mIsRootFolder){
            List<Object> params = new ArrayList<>();
            RootFolder root = new RootFolder();
            root.Name = folderName;
            root.Space = mSpace;
            params.add(root);
            JsonObjectMap body = new JsonObjectMap();
            body.put("list_map",params);
            // This uses RawPostListReqBag, unlike the other requests in this package, with the
            // one-element list as the body.
            bag = new RawPostListReqBag(url,body, new TypeToken<List<RootFolder>>() {
            }.getType(),1);
        }else{
            List<Object> params = new ArrayList<>();
            ZCYXFolder folder = new ZCYXFolder();
            folder.Name = folderName;
            folder.TreeId = treeId;
            params.add(folder);
            JsonObjectMap body = new JsonObjectMap();
            body.put("list_map",params);
            bag = new RawPostListReqBag(url, body, new TypeToken<List<ZCYXFolder>>() {
            }.getType(), 1);
        }
        bag.addHeader(new SessionKeyParser());
        bag.addTag(TAG);
        return bag;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvDlgConfirm){
            checkCreateFolderReq();
        }
        // Runs after validation on every click, so a rejected name shows its toast and the dialog
        // still closes.
        mDialogManager.dismissDialog();
    }
}
