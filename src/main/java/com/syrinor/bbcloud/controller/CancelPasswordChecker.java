/*
 * Checks an entered value against the stored local password. On a match it switches password
 * protection off and empties the stored password. On a mismatch it shows a hint and calls
 * onInvalidate from the PasswordChecker base. The returned boolean reports whether the value
 * matched.
 */
package com.syrinor.bbcloud.controller;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;

/**
 * 取消密码.
 */
public class CancelPasswordChecker extends PasswordChecker {

    public CancelPasswordChecker(Context ctx, LinearLayout llDot, TextView tvHint) {
        super(ctx, llDot, tvHint);
    }

    @Override
    public boolean check(String value) {
        boolean ret = SpUtil.readString("local_password", "").equals(value);
        if (ret) {
            // Marks that no further step follows a successful cancel, before the stored protection
            // flag and password are both cleared.
            mHasNextStep = false;
            SpUtil.saveBoolean("is_protect_password", false);//取消密码操作
            SpUtil.saveString("local_password", "");//清空本地密码
            ToastUtil.toast("\u5bc6\u7801\u53d6\u6d88\u6210\u529f");
        } else {
            // A wrong value leaves both stored settings untouched and only updates the hint and
            // the input state.
            onHint("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            onInvalidate();
        }

        return ret;
    }
}
