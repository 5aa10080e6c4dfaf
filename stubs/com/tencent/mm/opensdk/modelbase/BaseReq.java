// Stand-in for the WeChat open SDK's request base class (the WeChat app is not here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** 1: sign-in (SendAuth), 2: share (SendMessageToWX). */
    public abstract int getType();
}
