/*
 * Bridges the app and the WeChat SDK. On creation it either starts an authorization request
 * (action 2), or it dispatches on the share_type extra to a login (14), a text share (3), a
 * mini-program share after a token is fetched (4), or a webpage share (every other type). WeChat's
 * answer comes back through onResp, which stores a successful login code in the static WX_CODE and
 * then finishes in every case. Because onRestart also finishes, the activity closes when the user
 * returns from WeChat even if no response arrives.
 */
package com.syrinor.bbcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.BitmapUtil;
import com.syrinor.bbcloud.utils.TokenManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set only by onResp after a successful login response; it keeps the last code received until
     * it is overwritten.
     */
    public static String WX_CODE = "";

    private IWXAPI api;
    private int mAction;
    private String mUrl;
    private String mText;
    private int resId;
    private int mShareType;

    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    public static final int REQ_CODE = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Passing the launch intent to the SDK lets a response intent from WeChat reach onResp
        // before the extras below are read.
        api.handleIntent(getIntent(), this);
        // An absent action extra defaults to 1, which takes the share path.
        mAction = getIntent().getIntExtra("action", 1);
        if (2 == mAction) {
            onLogin();
        } else {
            mUrl = getIntent().getStringExtra("url");
            mText = getIntent().getStringExtra("data");
            // The default type 2 matches none of the special cases in sendMsg, so it ends up as a
            // webpage share.
            mShareType = getIntent().getIntExtra("share_type", 2);
            // With neither a URL nor text there is nothing to send, so the activity closes at
            // once, unless share type 14 asks for a login.
            if (mShareType != 14 && TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mText)) {
                finish();
            } else {
                // Resource id of the thumbnail for webpage shares; it defaults to 0 when the extra
                // is missing.
                resId = getIntent().getIntExtra("bitmap", 0);
                sendMsg();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest one, then lets the
        // SDK dispatch any WeChat response inside it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Starts a WeChat authorization that asks for the user-info scope; the result arrives
     * asynchronously in onResp.
     */
    public void onLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bbcloud";

        api.sendReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an ERR_OK response of type 1 (login) stores a code. Any other type, and every error
        // code, just closes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        resp.getType();
                        String code = ((SendAuth.Resp) resp).code;
                        WX_CODE = code;
                        finish();
                        finish();
                        return;
                    default:
                        finish();
                        return;
                }
            default:
                break;
        }
        finish();
    }


    /**
     * share_type is checked in this order, so type 14 always means login, whatever url and data
     * hold.
     */
    private void sendMsg() {
        if (mShareType == 14) {
            wxLogin();
        } else if (mShareType == 3) {
            shareTxt();
        } else if (mShareType == 4) {
            // The mini-program share waits for TokenManager's callback, because the token becomes
            // part of the mini-program page path.
            TokenManager.getInstance().getToken(this, new TokenManager.TokenResultImpl() {
                @Override
                public void onResult(String token) {
                    shareMiniProgram(token);
                }
            });
        } else {
            shareUrl();
        }
    }


    private void shareTxt() {
        WXTextObject textObj = new WXTextObject();
        textObj.text = mText;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = mText;
        msg.title = "布包云 - 密码分享";//文字分享
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Both share methods send to a single chat session, not to timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareUrl() {

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // Type 5 gets the folder-share title; every other type that reaches here gets the
        // file-share title.
        msg.title = mShareType == 5 ? "布包云 - 文件夹分享" : "布包云 - 文件分享";
        msg.description = mText;
        // The thumbnail is decoded from the resId field; the text passed to getBitmap(String) is
        // not read.
        msg.thumbData = getBitmap(mText);//缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareMiniProgram(String token) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.app-site.example";//低版本微信打开的兼容页面
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始ID
        miniProgram.path = "pages/shareDetails/shareDetails?token=" + token;//加参数

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = "布包云 - 包分享";
        msg.description = mText;
        // Mini-program shares always use the launcher icon as the thumbnail, whatever the bitmap
        // extra says.
        msg.thumbData = getBitmap(R.drawable.ic_launcher);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is made unique by appending the current time in milliseconds.
        req.transaction = buildTransaction("ATIOK");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // With a null type the result is just the millisecond count; for "x" at time 1000 it gives
        // "x1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    private byte[] getBitmap(String name) {
        return BitmapUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), resId), true);
    }

    private byte[] getBitmap(int resId) {
        return BitmapUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), resId), true);
    }

    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Same scope as onLogin but with a different state string, so a caller comparing state can
        // tell which path started the request.
        req.state = "wechat_sdk_微信登录";
        api.sendReq(req);
    }

    /**
     * Empty url and data would normally close the activity, but type 14 is read before that
     * check and exempt from it, so this still reaches wxLogin.
     */
    public static void wxLoginAction(Activity act) {
        Intent intent = new Intent(act, WXEntryActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("data", "");
        intent.putExtra("share_type", 14);
        act.startActivity(intent);
    }

}
