package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.exception.HttpRequestError;

/**
 * 请求回调类
 * 
 */
public interface RequestCallBack<T> {
    /**
     * 请求开始的时候回调
     */
    public void onStart();

    /**
     * 数据结果
     */
    public void onResult(T response);

    /**
     * 发生错误时回调
     */
    public void onErrorResponse(HttpRequestError error);
}
