/*
 * Fans many single-request results into one batch outcome. Each success or failure counts one item
 * and is forwarded to the BatchCountItemCallBack, and the final callback fires once the count
 * reaches the expected total.
 */
package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.utils.LogUtil;

public class BatchCountCallBack implements RequestCallBack<String> {
    private int mCurrentCount = 0;
    private final int mItemCount;
    private BatchCountItemCallBack mCallBack;

    public BatchCountCallBack(final int count,final BatchCountItemCallBack callBack){
        this.mItemCount = count;
        this.mCallBack = callBack;
    }
    @Override
    public void onStart() {
        mCallBack.onStart();
    }

    @Override
    public void onResult(String object) {
        mCurrentCount++;
        mCallBack.onItemResult();
        // Only the reply that brings the count to mItemCount triggers onResult, e.g. with count 3
        // the third reply.
        if(mCurrentCount == mItemCount){
            mCallBack.onResult();
        }
        LogUtil.d("on recovery item");
    }

    @Override
    public void onErrorResponse(HttpRequestError error) {
        // Failures count toward the same total, so the final onErrorResponse fires only if the
        // last reply to arrive is an error.
        mCurrentCount++;
        mCallBack.onItemErrorResponse();
        if(mCurrentCount == mItemCount){
            mCallBack.onErrorResponse();
        }
    }
}
