/*
 * Binds a WeChat account by posting the code passed to onAction to the bind endpoint, with the
 * session-key header. The result goes to the callback given at construction.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.model.req.WxBindReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.LogUtil;

/**
 * 描述  微信绑定接口
 */
public class WxBindAction implements HttpAction {
    private static final String TAG = WxBindAction.class.getSimpleName();
    private Activity mAct;
    private RequestCallBack<String> mReqestCallBack;
    public WxBindAction(Activity act ,
                        RequestCallBack<String> callBack){
        mAct = act;
        mReqestCallBack = callBack;
    }

    @Override
    public boolean onAction(Object item) {
        // item+"" turns the item into text, so a null item is sent as the string "null".
        HttpRequestUtils.getInstance().request(mAct, buildBag(item+"").addTag(TAG), mReqestCallBack ,null,null,false);
        return true;
    }

    @Override
    public void onActionOver() {

    }


    private ReqBag buildBag(String code ){
        WxBindReq req = new WxBindReq();
        // The WeChat type id is fixed at 30 for every bind request.
        req.WxTypeId=30;
        req.code = code;
        LogUtil.d("req:"+req.WxTypeId);
        return new RawPostReqBag("/api/Account/BindWechat", new JsonObjectMap(req), String.class,1).
                addHeader(new SessionKeyParser());
    }
}
