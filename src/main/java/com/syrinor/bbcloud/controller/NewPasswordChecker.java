/*
 * Sets a new lock password that must be entered twice. The first call stores the input and asks
 * for it again; the second compares. On a match it saves the password, turns protection on and
 * records the check time. On a mismatch it shows a hint, calls onInvalidate and returns false.
 */
package com.syrinor.bbcloud.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;

/**
 * 输入2次密码进行确认
 */
public class NewPasswordChecker extends PasswordChecker {

    private String mNewPassword = "";

    public NewPasswordChecker(Context ctx, LinearLayout llDot, TextView tvHint) {
        super(ctx, llDot, tvHint);
    }

    @Override
    public boolean check(String input) {
        boolean ret = true;

        // An empty stored value marks the first entry, so the first call always returns true.
        if (TextUtils.isEmpty(mNewPassword)) {
            mNewPassword = input;

            onHint("请再次输入密码");
        } else {
            if (mNewPassword.equals(input)) {

                mHasNextStep = false;

                SpUtil.saveString("local_password", input);
                SpUtil.saveBoolean("is_protect_password", true);

                ToastUtil.toast("密码设置成功");

                PolicyManager.getInstance().saveNowPassCodeCheckTime();
            } else {
                // mNewPassword is kept after a mismatch, so the next entry is compared with the
                // first one again.
                onHint("两次密码不一致");
                onInvalidate();

                ret = false;
            }

        }

        return ret;
    }
}
