/*
 * Deletes a package comment after the user confirms, in the same flow as DelFileCommentAction.
 * onAction stores the item and opens a confirm dialog whose clicks come back to onClick. Confirm
 * posts the delete for the stored comment; cancel clears it; both dismiss the dialog. The activity
 * must implement DialogManagerImpl, or the cast in onAction and onClick throws.
 */
package com.syrinor.bbcloud.http.bag;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.PackageComment;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DelPackageCommentAction implements HttpAction, View.OnClickListener {
    private Activity mActivity;
    private PackageComment mComment;
    private RequestCallBack mCallBack;
    private String TAG;
    /**
     * Pending comment; it is not cleared when the request is sent, so the warning in onAction
     * keeps showing until onActionOver runs.
     */
    private PackageComment delItem;

    public DelPackageCommentAction(Activity act, PackageComment comment, String tag, RequestCallBack<String> callback) {
        this.mActivity = act;
        this.mComment = comment;
        this.TAG = tag;
        this.mCallBack = callback;
    }

    @Override
    public boolean onAction(Object item) {
        // This is only a notice: the new item still replaces the old one, and another dialog is
        // shown.
        if (delItem != null) {
            ToastUtil.toast("正在删除，请稍等");
        }
        this.delItem = (PackageComment) item;

        DialogManagerImpl manager = (DialogManagerImpl) mActivity;
        manager.getConfirmDialog("删除评论", "是否确认删除此条评论？", this).show();
        return true;
    }

    @Override
    public void onActionOver() {
        delItem = null;
    }

    private void confirm2Del(PackageComment item) {
        // Guards the case where cancel or onActionOver cleared the item before the confirm click.
        if (item != null) {
            // The URL names the comment by its own id.
            String url = "/api/v2/packagefile/{commentID}/1/comment/delete".replace("{commentID}", item.Id + "");
            HttpRequestUtils.getInstance()
                    .request(mActivity,
                            new RawPostReqBag(url, null, String.class, 3)
                                    .addHeader(new SessionKeyParser()).addTag(TAG), mCallBack);
        }
    }

    /**
     * Lets callers match a reply to the comment that was removed while the item is still held.
     */
    public PackageComment getDelItem() {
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
