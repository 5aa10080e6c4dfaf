/*
 * Runs rename, copy and cut requests for a file or folder. performAction stores the target, its
 * parent folder and the action type in fields. Types 1 and 2 open the space selector, and the
 * chosen destination comes back through onActivityResult, which sends the copy-or-cut request
 * built from those stored fields, so performAction must run first. Any other type renames at once.
 * Both requests report through lazily created callbacks that notify the registered refresh
 * listener and show a toast.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.act.SpaceSelectorAct;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.ActionRefreshCallback;
import com.syrinor.bbcloud.http.CopyOrCutAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.RenameAction;
import com.syrinor.bbcloud.model.CopyOrCutResult;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;

import java.util.List;

public class RenameCopyCutController extends BaseController {
    private final String TAG = RenameCopyCutController.class.toString();

    private Object mActionFile;

    private ZCYXFolder mParentFolder;
    boolean mIsRootFolder;

    int mActionType;

    private ActionRefreshCallback mRefreshCallback;
    private CopyOrCutAction mCopyOrCut;
    private HttpAction mRenameAction;

    public RenameCopyCutController(Activity act) {
        super(act);

    }

    public void addRefreshCallback(ActionRefreshCallback refreshCallback) {
        mRefreshCallback = refreshCallback;
    }

    public void performAction(ZCYXFolder parentFolder, Object file, boolean isRootFolder, int actionType, Space space) {
        // When no parent is passed and the target is a ZCYXFile, the file's own mParentFolder
        // stands in as the parent.
        parentFolder = parentFolder == null&&(file instanceof ZCYXFile)?((ZCYXFile) file).mParentFolder:parentFolder;
        mParentFolder = parentFolder;
        mActionFile = file;
        mIsRootFolder = isRootFolder;
        mActionType = actionType;
        // Types 1 and 2 take the same path here; the stored mActionType is what later tells
        // CopyOrCutAction which operation to perform.
        if (1 == actionType) {
            SpaceSelectorAct.start(act);
        } else if (2 == actionType) {
            SpaceSelectorAct.start(act);
        } else {
            reqRename(mActionFile, mParentFolder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data there is no destination, so no request is sent.
        if (data == null) {
            return;
        }
        ZCYXFolder folder = new ZCYXFolder();
        // Missing extras fall back to 0 for both ids.
        folder.TreeId = data.getIntExtra("tree_id", 0);
        folder.FolderId = data.getIntExtra("folder_id", 0);
        reqCopyOrCut(folder);
    }

    protected void reqRename(Object item, ZCYXFolder parentFolder) {
        Object file = null;
        // The edit check runs on the converted folder for a RootFolder and on the parent folder
        // otherwise; if that is null, the item itself is checked.
        if (item instanceof RootFolder) {
            file = ((RootFolder) item).trans2ZCYXFolder();
        } else {
            file = parentFolder;
        }
        if (ZCYXUtil.canEdit(file == null ? item : file, parentFolder, true)) {
            // The action is built once and reused for later renames, together with its single
            // shared callback.
            if (mRenameAction == null) {
                mRenameAction = new RenameAction((MainActivity) act, TAG, getRenameCallback());
            }
            mRenameAction.onAction(item);
        }
    }

    private void reqCopyOrCut(ZCYXFolder copyToFolder) {
        if (mCopyOrCut == null) {
            mCopyOrCut = new CopyOrCutAction((MainActivity) act, TAG, getCopyOrCutCallback());
        }
        // mActionFile is cast to ZCYXFile, so a copy or cut target must be a ZCYXFile or this
        // throws ClassCastException.
        mCopyOrCut.onAction(mParentFolder, copyToFolder, mActionType, ((ZCYXFile) mActionFile));
    }

    private RequestCallBack mRenameCallback = null;

    private RequestCallBack getRenameCallback() {
        if (mRenameCallback == null) {
            mRenameCallback = new RequestCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(Object response) {
                    if (mRefreshCallback != null) {
                        // The listener receives the item that was acted on, not the server
                        // response.
                        mRefreshCallback.onRefresh(mActionFile);
                    }
                    ToastUtil.toast("修改成功！");
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }
        return mRenameCallback;
    }

    private RequestCallBack mCopyOrCutCallback = null;

    private RequestCallBack getCopyOrCutCallback() {
        if (mCopyOrCutCallback == null) {
            mCopyOrCutCallback = new RequestCallBack<List<CopyOrCutResult>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(List<CopyOrCutResult> response) {
                    if (mRefreshCallback != null) {
                        // As with rename, the refresh gets the source item; the returned list of
                        // results is not read.
                        mRefreshCallback.onRefresh(mActionFile);
                    }
                    ToastUtil.toast("操作成功！");
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }
        return mCopyOrCutCallback;
    }
}
