/*
 * Hook that receives a typed response through onHandler.
 */
package com.syrinor.bbcloud.net;

/**
 * 如果需要在请求完成数据返回前对业务做处理,可实现此接口
 * 
 */
public interface ReqeustBeforeReturnHandler<T> {

    void onHandler(T response);

}
