// Stand-in for the WeChat open SDK's response base class; WXAPIFactory's handleIntent builds
// its subclasses from the intent that the WeChat app would send back.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;

    /** 1: sign-in (SendAuth), 2: share (SendMessageToWX). */
    public abstract int getType();
}
