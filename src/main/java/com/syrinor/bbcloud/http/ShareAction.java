/*
 * Opens the share screen for a root folder, a folder or a file. onAction first checks the stored
 * share permission. For a top-level root folder whose subfolders are already shared, it asks for
 * confirmation, with this object as the listener; otherwise it shares at once. reqRealShare
 * chooses the file or folder activity class and puts the tree id, the target, the name and the
 * space into the intent extras. mActObj carries the item from onAction to the confirm click and is
 * cleared by onActionOver.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;

import java.io.Serializable;

public class ShareAction implements HttpAction, View.OnClickListener {
    private Activity mActivity;
    private Class<?> mFileShareCls;
    private Object mActObj;
    private Class<?> mFolderShareCls;
    private DialogManagerImpl mDialogManagerImpl;
    /**
     * May be changed by setTreeId. A value of 0 is replaced by a file's own TreeId when that file
     * is shared.
     */
    private int mTreeId;
    private Space mSpace;

    public ShareAction(Activity activity, DialogManagerImpl dialogManagerImpl, int treeId, Space space, Class<?> folderShareCls, Class<?> fileShareCls) {
        mActivity = activity;
        mDialogManagerImpl = dialogManagerImpl;
        mTreeId = treeId;
        mSpace = space;
        mFolderShareCls = folderShareCls;
        mFileShareCls = fileShareCls;
    }

    public void setTreeId(int treeId) {
        mTreeId = treeId;
    }

    @Override
    public boolean onAction(Object item) {
        if (!SpUtil.isShareAllowed()) {
            ToastUtil.toast("分享权限已关闭，请到设置页打开此选项。");
        } else {
            mActObj = item;
            // Confirmation is asked only for a RootFolder that is not a subfolder and has a shared
            // subfolder. Every other item goes straight to reqRealShare.
            if (mActObj instanceof RootFolder && !((RootFolder) mActObj).IsSubfolder && ((RootFolder) mActObj).HasSubFolderShared)
                mDialogManagerImpl.getConfirmDialog("共享提示", "子目录已经共享，再次共享根目录时子目录共享会被覆盖，请确认？", this);
            else reqRealShare();
        }

        return true;
    }

    private void reqRealShare() {
        // For a plain ZCYXFolder both values stay at their defaults. For a file, folderId holds
        // the file's LatestVersionId.
        int folderId = 0;
        String name = "";
        if (mActObj instanceof RootFolder) {
            folderId = ((RootFolder) mActObj).Id;
            // The converted folder replaces mActObj, so isFile treats it as a folder and it can be
            // sent below as a ZCYXFolder extra.
            mActObj = ((RootFolder) mActObj).trans2ZCYXFolder();
        } else if (mActObj instanceof ZCYXFile) {
            folderId = ((ZCYXFile) mActObj).LatestVersionId;
            name = ((ZCYXFile) mActObj).Filename;
            mTreeId = mTreeId == 0 ? ((ZCYXFile) mActObj).TreeId : mTreeId;
        }
        boolean isFile = ZCYXUtil.isFile(mActObj);
        Intent intent = new Intent(new Intent(mActivity, isFile ? mFileShareCls : mFolderShareCls));
        intent.putExtra("root_folder", mTreeId);
        // "file_id" holds an Integer version id for files but the whole ZCYXFolder object for
        // folders, so the receiving screen must read it by type.
        intent.putExtra("file_id", isFile ? (Serializable) Integer.valueOf(folderId) : (Serializable) (ZCYXFolder) mActObj);
        intent.putExtra("file_name", name);
        intent.putExtra("space", mSpace);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // File screens start with no result expected. Folder screens start for a result under
        // request code 105.
        if (ZCYXUtil.isFile(mActObj)) mActivity.startActivity(intent);
        else mActivity.startActivityForResult(intent, 105);
    }

    @Override
    public void onActionOver() {
        mActObj = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDlgConfirm) {
            reqRealShare();
        }

        // Closes the dialog on any click; only the confirm button goes on to share.
        mDialogManagerImpl.dismissDialog();
    }
}
