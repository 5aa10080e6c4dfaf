/*
 * Empty no-op callback whose extra onResult overload takes a typed result plus a task id;
 * subclasses override what they need.
 */
package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.exception.HttpRequestError;

public class BatchActionCallBack<T> implements RequestCallBack{
    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Object object) {

    }
    public void onResult(T object,String taskId){

    }

    @Override
    public void onErrorResponse(HttpRequestError error) {

    }

}
