/*
 * Receiver contract through which ZCYXRequest gets the content length and then the body of a 200
 * response.
 */
package com.syrinor.bbcloud.http;

import java.io.InputStream;

public interface ZCYXResponse<T> {
    /**
     * @param is 请求返回的数据流
     */
    public T getResponse(InputStream is);

    /**
     * 文件大小，如果为文件下载会使用到
     */
    public void setDataLength(int length);
}
