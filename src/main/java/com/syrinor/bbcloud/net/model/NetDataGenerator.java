/*
 * Base for request generators: a subclass supplies the request bag, and onReq tags it and sends it
 * through the shared HTTP helper with this object as the callback. Each start, result or error
 * callback is then forwarded to the optional proxy. The proxy may be given at construction or
 * later through setProxy, and with no proxy the events are dropped.
 */
package com.syrinor.bbcloud.net.model;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.lib.Applications;

public abstract class NetDataGenerator<T> implements RequestCallBack{

    private String mTag;
    private DataGeneratorProxy mProxy;

    public NetDataGenerator(String tag){
        this(tag, null);
    }
    public NetDataGenerator(String tag, DataGeneratorProxy proxy){
        mTag = tag;
        mProxy = proxy;
    }

    public void setProxy(DataGeneratorProxy proxy){
        mProxy = proxy;
    }

    public void onReq() {
        // The bag carries this generator's tag, and the return handler comes from
        // getReturnHandler.
        HttpRequestUtils.getInstance().request(Applications.getmApp(), buildBag().addTag(mTag), this, getReturnHandler(), null, false);
    }

    /**
     * Subclasses may override this to supply a handler; the default null is passed straight to the
     * request.
     */
    protected ReqeustBeforeReturnHandler getReturnHandler() {
        return null;
    }

    @Override
    public void onResult(Object response) {
        if(mProxy != null){
            mProxy.onResult(response);
        }
    }

    @Override
    public void onStart() {
        if(mProxy != null){
            mProxy.onStart();
        }
    }

    protected abstract ReqBag buildBag();

    @Override
    public void onErrorResponse(HttpRequestError error) {
        if(mProxy != null){
            mProxy.onErrorResponse(error);
        }
    }

}
