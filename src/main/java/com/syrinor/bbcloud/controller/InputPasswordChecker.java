/*
 * Checks an entered passcode against the one saved locally and records the check time or the
 * failure time with PolicyManager.
 */
package com.syrinor.bbcloud.controller;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.SpUtil;

public class InputPasswordChecker extends PasswordChecker {
    public InputPasswordChecker(Context ctx, LinearLayout llDot, TextView tvHint) {
        super(ctx, llDot, tvHint);
    }

    @Override
    public boolean check(String value) {
        // On a match mHasNextStep is cleared and the success time is saved. On a mismatch an error
        // hint is shown, the dots are reset through onInvalidate and the failure time is saved.
        boolean ret = SpUtil.readString("local_password", "").equals(value);
        if (ret) {
            mHasNextStep = false;
            PolicyManager.getInstance().saveNowPassCodeCheckTime();
        } else {
            onHint("密码错误，请重新输入");
            onInvalidate();
            PolicyManager.getInstance().savePassCodeFailureTime();
        }
        return ret;
    }
}
