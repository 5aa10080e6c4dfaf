/*
 * Ends a review in two steps. onAction keeps the ReviewItem and opens a confirm dialog through the
 * activity, which must implement DialogManagerImpl. The confirm click posts CompleteReview for
 * that item's id with the session-key header and tag, and the reply goes to mCallBack.
 * onActionOver clears the held item, as the cancel click also does.
 */
package com.syrinor.bbcloud.http.bag;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

/**
 * Confirms, then marks a review complete; mReviewItem holds the review.
 */
public class EndCommentAction implements HttpAction, View.OnClickListener {
    private Activity mActivity;
    private RequestCallBack mCallBack;
    private String TAG;
    private ReviewItem mReviewItem;

    //结束审阅
    public EndCommentAction(Activity act, String tag, RequestCallBack<String> callback) {
        this.mActivity = act;
        this.TAG = tag;
        this.mCallBack = callback;
    }

    /**
     * 确认对话框，其中item就是ReviewItem
     */
    @Override
    public boolean onAction(Object item) {
        // A review still held from an earlier call only produces a toast; the new item replaces it
        // and the dialog opens again.
        if (mReviewItem != null) {
            ToastUtil.toast("正在结束，请稍等");
        }
        // Cast fails with ClassCastException unless the caller passes a ReviewItem or null.
        this.mReviewItem = (ReviewItem) item;

        DialogManagerImpl manager = (DialogManagerImpl) mActivity;
        manager.getConfirmDialog("结束审阅", "是否确认结束审阅？", this).show();
        return true;
    }

    @Override
    public void onActionOver() {
        // Callers invoke this once the reply is handled, so that a later onAction does not show
        // the busy toast.
        mReviewItem = null;
    }

    private void confirm2End(ReviewItem item) {
        // Skips the request when cancel or onActionOver left no review to end.
        if (item != null) {
            // Example: a review with Id 21 gives /api/Comment/review/CompleteReview/21.
            String url = "/api/Comment/review/CompleteReview/" + item.Id;
            HttpRequestUtils.getInstance()
                    .request(mActivity,
                            new RawPostReqBag(url, null, String.class, 2)
                                    .addHeader(new SessionKeyParser()).addTag(TAG), mCallBack);
        }
    }

    /**
     * Returns the review in progress so that the callback's owner can tell which review the reply
     * belongs to.
     */
    public ReviewItem getReviewItem() {
        return mReviewItem;
    }

    @Override
    public void onClick(View v) {
        // Confirm sends the request and leaves mReviewItem set; cancel clears it; the dialog is
        // dismissed after either.
        if (v.getId() == R.id.tvDlgConfirm) {
            confirm2End(mReviewItem);
        } else if (v.getId() == R.id.tvDlgCancel) {
            onActionOver();
        }
        ((DialogManagerImpl) mActivity).dismissDialog();
    }
}
