// Stand-in for the WeChat open SDK's entry point (the WeChat app is not here). The API keeps
// every request the app sends in SENT, and handleIntent turns an intent that carries the
// EXTRA_* extras (as the WeChat app's answer would) into a SendAuth.Resp or
// SendMessageToWX.Resp for the handler; a run plays the WeChat app by starting
// WXEntryActivity with such an intent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    /** int: 1 answers a sign-in, 2 a share; an intent without it is no answer. */
    public static final String EXTRA_TYPE = "wx_resp_type";
    /** int: BaseResp.errCode, 0 (ERR_OK) when absent. */
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    /** String: the sign-in code. */
    public static final String EXTRA_CODE = "wx_resp_code";
    /** String: the state sent with the sign-in request. */
    public static final String EXTRA_STATE = "wx_resp_state";

    /** Requests sent to the WeChat app, oldest first. */
    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                // Only answers reach the handler, never onReq, unlike the SDK, which also passes
                // on requests that WeChat opens the app with.
                switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                    case 1:
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.code = intent.getStringExtra(EXTRA_CODE);
                        auth.state = intent.getStringExtra(EXTRA_STATE);
                        resp = auth;
                        break;
                    case 2:
                        resp = new SendMessageToWX.Resp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Always true; the SDK's sendReq gives false when the request fails its checks or
                // cannot be sent.
                return SENT.add(req);
            }
        };
    }
}
