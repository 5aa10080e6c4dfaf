/*
 * Deletes a file comment after the user confirms. onAction stores the item and opens a confirm
 * dialog from the activity, with this object as click listener. In onClick, confirm sends the
 * delete request for the stored item and cancel clears it; the dialog is dismissed in both cases.
 * The activity must implement DialogManagerImpl.
 */
package com.syrinor.bbcloud.http.bag;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.FileComment;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DelFileCommentAction implements HttpAction, View.OnClickListener {
    private Activity mActivity;
    private FileComment mComment;
    private RequestCallBack mCallBack;
    private String TAG;
    /**
     * Item waiting for confirmation; it stays set after the request is sent until onActionOver is
     * called.
     */
    private FileComment delItem;

    public DelFileCommentAction(Activity act, FileComment comment, String tag, RequestCallBack<String> callback) {
        this.mActivity = act;
        this.mComment = comment;
        this.TAG = tag;
        this.mCallBack = callback;
    }

    /**
     * 确认对话框，其中item就是FileComment
     */
    @Override
    public boolean onAction(Object item) {
        // The toast only warns; the method goes on, replaces the pending item and opens a new
        // dialog.
        if (delItem != null) {
            ToastUtil.toast("正在删除，请稍等");
        }
        this.delItem = (FileComment) item;

        // Throws ClassCastException if the activity does not implement DialogManagerImpl.
        DialogManagerImpl manager = (DialogManagerImpl) mActivity;
        manager.getConfirmDialog("删除审阅", "是否确认删除此条审阅？", this).show();
        return true;
    }

    @Override
    public void onActionOver() {
        delItem = null;
    }

    private void confirm2Del(FileComment item) {
        // delItem is null when onActionOver ran before confirm, and then no request is sent.
        if (item != null) {
            // Example: a comment with Id 15 gives /api/Comment/15.
            String url = "/api/Comment/{commentId}".replace("{commentId}", item.Id + "");
            HttpRequestUtils.getInstance()
                    .request(mActivity,
                            new RawPostReqBag(url, null, String.class, 3)
                                    .addHeader(new SessionKeyParser()).addTag(TAG), mCallBack);
        }
    }

    public FileComment getDelItem() {
        return delItem;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDlgConfirm) {
            confirm2Del(delItem);
        } else if (v.getId() == R.id.tvDlgCancel) {
            onActionOver();
        }
        ((DialogManagerImpl) mActivity).dismissDialog();
    }
}
