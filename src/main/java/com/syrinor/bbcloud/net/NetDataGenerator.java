/*
 * A base class for one-off requests. A subclass supplies the ReqBag and, optionally, a
 * before-return handler. onReq sends the bag under the constructor's tag with this object as the
 * callback.
 */
package com.syrinor.bbcloud.net;

import com.syrinor.lib.Applications;

public abstract  class  NetDataGenerator<T>  implements RequestCallBack {
    private String mTag;
    public NetDataGenerator(String tag){
        mTag=tag;
    }
    public void onReq(){
        HttpRequestUtils.getInstance().request(Applications.getmApp(), buildBag().addTag(mTag),this,getReturnHandler(),null,false);
    }

    public  ReqeustBeforeReturnHandler getReturnHandler(){
        return null;
    }
  abstract ReqBag buildBag();

}
