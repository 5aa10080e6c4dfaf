/*
 * Unbinds the WeChat account after the user confirms it. onAction ignores its argument and only
 * shows the confirm dialog. A confirm click posts an empty code with type id 30 to the unbinding
 * endpoint, with the session-key header, and the result goes to the caller's callback.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.req.WxBindReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

public class WxUnBindAction implements HttpAction,View.OnClickListener {

    private static final String TAG = WxUnBindAction.class.getSimpleName();
    private Activity mAct;
    private RequestCallBack<String> mReqestCallBack;
    private DialogManagerImpl mDialogManager;

    public WxUnBindAction(Activity act ,
                          RequestCallBack<String> callBack,DialogManagerImpl dialogManager){
        mAct = act;
        mReqestCallBack = callBack;
        mDialogManager = dialogManager;
    }
    @Override
    public boolean onAction(Object item) {
        mDialogManager.getConfirmDialog("解除绑定","是否确认解除之前绑定的微信账号?",this).show();
        return true;
    }

    @Override
    public void onActionOver() {

    }

    /**
     * Builds the same request body as the bind action, but sends it to the unbinding path.
     */
    private ReqBag buildBag(String code ){
        WxBindReq req = new WxBindReq();
        req.WxTypeId=30;
        req.code = code;
        return new RawPostReqBag("/api/Account/WechatUnbundling", new JsonObjectMap(req), String.class,1).
                addHeader(new SessionKeyParser());
    }

    private void confirmUnBind(){
        // The code is always empty here, because the server request identifies the account through
        // the session header.
        HttpRequestUtils.getInstance().request(mAct, buildBag("").addTag(TAG), mReqestCallBack ,null,null,false);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the button is checked, so it closes on both buttons, and
        // a confirm click then starts the request.
        mDialogManager.dismissDialog();
        if(v.getId()==R.id.tvDlgConfirm){
            confirmUnBind();
        }
    }
}
