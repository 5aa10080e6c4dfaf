/*
 * Renames a root folder, a folder or a file through a dialog and a POST request. onAction records
 * the item's kind, ids and old name in fields, then shows a dialog supplied by the hosting
 * activity, with this object as the click listener. A confirm click runs checkRenameReq, which
 * validates the typed text and passes it to reqRename; reqRename builds the URL and uses
 * getRenameBag for the request body. Because the click handlers read the fields that onAction set,
 * onAction must run before any dialog click.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.RenameDialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;

import java.util.HashMap;
import java.util.Map;

public class RenameAction implements HttpAction, View.OnClickListener {
    private RequestCallBack mReNameCallback;
    private String TAG;
    private String mSubfix = "";

    private Activity mActivity;
    private RenameDialogManagerImpl mDlgManager;
    private String mOldName;
    private Dialog dlg = null;
    private boolean mIsFolder;
    private boolean mIsRootFolder;
    private int mFolderId;
    private int mTreeId;

    public RenameAction(Activity activity, String tag, RequestCallBack renameCB) {
        mActivity = activity;
        // The activity must implement RenameDialogManagerImpl, or this cast throws
        // ClassCastException at construction.
        mDlgManager = (RenameDialogManagerImpl) activity;
        TAG = tag;
        mReNameCallback = renameCB;
    }

    @Override
    public boolean onAction(Object item) {
        // Because && binds tighter than ||, this is true for any RootFolder, or for a ZCYXFolder
        // flagged isTransFromRootFolder.
        mIsRootFolder = item instanceof RootFolder || item instanceof ZCYXFolder && ((ZCYXFolder) item).isTransFromRootFolder;
        mFolderId = ZCYXUtil.getId(item);
        mIsFolder = !ZCYXUtil.isFile(item);
        mTreeId = mIsRootFolder && item instanceof RootFolder ? ((RootFolder) item).Id : ((ZCYXFile) item).TreeId;
        // A RootFolder is converted so the next line can read its Name as a ZCYXFolder.
        if (mIsRootFolder && item instanceof RootFolder) item = ((RootFolder) item).trans2ZCYXFolder();
        mOldName = (mIsFolder) ? ((ZCYXFolder) item).Name : ((ZCYXFile) item).Filename;
        mSubfix = "";
        // The extension is split off so the user edits only the base name. For example, for
        // "report.final.pdf" lastIndexOf gives 12, so mSubfix is ".pdf" and mOldName is
        // "report.final". The > 0 test leaves a name such as ".cfg" whole with an empty suffix.
        if (!mIsFolder && !TextUtils.isEmpty(mOldName)) {
            int indexOfSubFix = mOldName.lastIndexOf(".");
            if (indexOfSubFix > 0) {
                mSubfix = mOldName.substring(indexOfSubFix);
                mOldName = mOldName.substring(0, indexOfSubFix);
            }
        }
        String title = "" + (mIsFolder ? "文件夹" : "文件") + "重命名";
        dlg = mDlgManager.getRenameDialog(title, mOldName, this);
        dlg.show();

        return true;
    }

    /**
     * Reads the typed name from the dialog's window. The special-character check runs before the
     * blank check. For files, the saved suffix is appended before trimming, so only outer spaces
     * of the combined name are removed.
     */
    private void checkRenameReq() {
        Window window = dlg.getWindow();
        TextView tvFolderName = (TextView) window.findViewById(R.id.etDlgFolderName);

        String sFolderName = "" + tvFolderName.getText();
        if (ValidationUtil.isContainSpecialCap(sFolderName)) {
            ToastUtil.toast("名称不支持特殊字符");
        } else if (TextUtils.isEmpty(sFolderName.trim())) {
            ToastUtil.toast("请输入新文件名");
        } else {
            if (!mIsFolder) {
                sFolderName = "" + sFolderName + mSubfix;
            }
            reqRename(sFolderName.trim());
        }
    }

    private void reqRename(String name) {
        String typeName = mIsRootFolder ? "rootfolder" : mIsFolder ? "folder" : "file";
        // Root folder in tree 4 gives "/api/rootfolder/4/name". Folder 9 in tree 4 gives
        // "/api/folder/4/folder/9/name", and a file gives the same pattern with "file".
        String url = "/api/" + typeName + "/" + mTreeId + "/" + (mIsRootFolder ? "" : typeName + "/" + mFolderId + "/") + "name";
        HttpRequestUtils.getInstance().request(mActivity, getRenameBag(url, name, mIsRootFolder ? 0 : mTreeId), mReNameCallback);
    }

    /**
     * The body key is "Name" for any folder, including root folders, and "Filename" for files. The
     * method is protected so subclasses can supply a different bag.
     */
    protected ReqBag getRenameBag(String url, String name, int treeId) {
        String s = mIsFolder ? "Name" : "Filename";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(s, name);
        return new RawPostReqBag(url, params, String.class, 2).addHeader(new SessionKeyParser()).addTag(TAG);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDlgConfirm) {
            checkRenameReq();
        }
        // Runs after any click, so the dialog also closes when validation fails and a toast is
        // shown.
        mDlgManager.dismissDialog();
    }

    @Override
    public void onActionOver() {

    }

}
