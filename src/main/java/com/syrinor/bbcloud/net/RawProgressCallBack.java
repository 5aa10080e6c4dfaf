/*
 * Listener for a file transfer: start, error and success events, byte counts as data moves, and a
 * hasInterrupted query.
 */
package com.syrinor.bbcloud.net;

/**
 * 文件上传下载进度回调接口
 * 
 */
public interface RawProgressCallBack {
    public void onStart();

    public void onError();

    public void onSuccess();

    public void onDataTransported(long currentTransportedSize,
            long totalTransportedSize);

    public boolean hasInterrupted();
}
