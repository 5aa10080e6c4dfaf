/*
 * HttpRequestError subtype for a missing network, built from a plain message.
 */
package com.syrinor.bbcloud.exception;

/**
 * 没有网络错误
 * <p/>
 */
public class NoNetWorkException extends HttpRequestError {

    public NoNetWorkException(String msg) {
        super(msg);
    }
}
