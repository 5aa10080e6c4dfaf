/*
 * Callback for string replies that gives feedback by toast. onResult shows the success text,
 * onErrorResponse shows the error's message and prints its stack trace, and onStart does nothing.
 */
package com.syrinor.bbcloud.net;

import android.text.TextUtils;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.utils.ToastUtil;

public abstract class StringRequestCallback implements RequestCallBack<String>{
    private String mSuccessTxt = "";
    private String mErrorTxt;

    public StringRequestCallback(String success, String error) {
        mSuccessTxt = success;
        mErrorTxt = error;
    }
    
    /**
     * Replaces both texts. A null or "" success text turns off the success toast.
     */
    public void setText(String success, String error){
        mSuccessTxt = success;
        mErrorTxt = error;
    }
    
    @Override
    public void onStart() {
        
    }

    @Override
    public void onResult(String response) {
        if (!TextUtils.isEmpty(mSuccessTxt)) {
            ToastUtil.toast(mSuccessTxt);
        }
    }

    @Override
    public void onErrorResponse(HttpRequestError error) {
        ToastUtil.toast(error.getErrorMsg());
        error.printStackTrace();
    }

}
