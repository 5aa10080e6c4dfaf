/*
 * Starts WXEntryActivity with action 2 for WeChat login, and the result comes back to the caller's
 * onActivityResult.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.wxapi.WXEntryActivity;

public class WxLoginAction {

    public void reqLogin(Activity act) {
        Intent wxIntent = new Intent(act, WXEntryActivity.class);
        wxIntent.putExtra("action", 2);
        // 请求微信登录，返回码 101
        act.startActivityForResult(wxIntent, 101);
    }
}
