/*
 * Runs a three-step reset of the local password: check the old password against the stored one,
 * take a new one, then confirm it. The password is saved and protection turned on only when the
 * two new entries match. Each call to check handles one entry and moves to the next step.
 */
package com.syrinor.bbcloud.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;

public class ResetPasswordChecker extends PasswordChecker {
    private boolean hasCheckedOldPassword = false;
    private String mNewPassword = "";

    public ResetPasswordChecker(Context ctx, LinearLayout llDot, TextView tvHint) {
        super(ctx, llDot, tvHint);
        onHint("请输入旧密码");
    }

    @Override
    public boolean check(String pwd) {
        // Example: with "1234" stored, entering "1234", then "5678", then "5678" saves it; a final
        // "5679" fails and keeps "5678", so the next entry is compared with it again.
        boolean checkResult = true;
        if (!hasCheckedOldPassword) {
            hasCheckedOldPassword = SpUtil.readString("local_password", "").equals(pwd);
            onHint(hasCheckedOldPassword ? "请输入新密码" : "旧密码错误");
            if (!hasCheckedOldPassword) {
                onInvalidate();
            }
            checkResult = hasCheckedOldPassword;
        } else if (TextUtils.isEmpty(mNewPassword)) {
            mNewPassword = pwd;
            onHint("请再次输入密码");
        } else {
            if (mNewPassword.equals(pwd)) {
                // Clearing mHasNextStep ends the sequence once the new password is confirmed.
                mHasNextStep = false;
                SpUtil.saveString("local_password", pwd);
                SpUtil.saveBoolean("is_protect_password", true);
                ToastUtil.toast("密码重置成功");
            } else {
                onHint("两次密码不一致");
                onInvalidate();
                checkResult = false;
            }
        }

        return checkResult;
    }
}
