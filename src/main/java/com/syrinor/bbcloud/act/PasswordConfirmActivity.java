/*
 * A four-digit PIN pad that unlocks, sets or changes the password, chosen by the action int under
 * "data". The static starters decide whether to show the screen at all, based on policy, whether
 * protection is on, and a 100 ms debounce. onCreate first finishes any earlier instance, then
 * reads the action and the can_return flag, binds the keypad and asks the factory for a matching
 * PasswordChecker. Each digit lights one dot; on the fourth digit the checker judges the entry,
 * the dots clear, and the screen closes once the checker reports no next step.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.PasswordChecker;
import com.syrinor.bbcloud.factory.PasswordCheckerFactory;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.activity.XBaseActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.lang.ref.SoftReference;

public class PasswordConfirmActivity extends XBaseActivity implements View.OnClickListener {

    /**
     * Also used in initClickEvent as the number of keypad rows, four rows of three keys each.
     */
    private final int PASSWORD_NUMBERS = 4;

    @Resize(id = R.id.tvHint)
    private TextView tvHint;
    @Resize(id = R.id.tlNumbers)
    private TableLayout tlNumbers;

    @Resize(id = R.id.llPassDot)
    private LinearLayout llPassDot;
    /**
     * Digits typed so far, between 0 and 4 characters long; resetDot empties it.
     */
    private String mPassword = "";

    /**
     * Tags for the 4x3 keypad in row order: the digits 0 to 9, -1 for the blank key, and 10 for
     * delete; handleOnClick switches on these values.
     */
    private int[] mButtonTags = new int[]{
            1, 2, 3,
            4, 5, 6,
            7, 8, 9,
            -1, 0, 10
    };
    /**
     * Read from the "data" extra, or -1 when it is absent; 1 blocks the back key and 2 skips the
     * protection check when starting.
     */
    private int mAction;

    /**
     * Static, so the debounce in start covers calls from any caller.
     */
    private static long lastStartTime = 0;
    private boolean canReturn = true;
    private PasswordChecker mPassChecker;

    /**
     * Holds the latest instance, so a new one can finish the old one without keeping it alive.
     */
    private static SoftReference<Activity> mPreInstance = null;


    /**
     * 等同于start，但是多了强制检查的判断
     *
     * @param ctx            context
     * @param action         PasswordCheckerFactory.VALID .CHANGE
     * @param isForceCheck   是否强制验证
     */
    public static void startCheckPolicy(Context ctx, int action, boolean isForceCheck) {
        // There are three outcomes. Action 1 with no policy check required and no forced check
        // does nothing. Action 1 with isOutPassCodeFailure clears the cache and goes to login.
        // Anything else falls through to start.
        if (action == 1
                && !PolicyManager.getInstance().shouldCheckPassCode() && !isForceCheck) {
            return;
        } else if (action == 1 && PolicyManager.getInstance().isOutPassCodeFailure()) {
            Utils.cleanCache();
            Utils.go2Login(AppContext.getInstance(), LoginActivity.class, true, false);
        } else {
            start(ctx, action);
        }
    }

    /**
     * 根据action（PasswordCheckerFactory.* 启动密码验证界面
     * 会根据设置好的内容在 onCreate中根据策略进行PasswordChecker的实例化
     *
     * @param ctx    上下文
     * @param action PasswordCheckerFactory.Valid | .CHANGE | .SET
     */
    public static void start(Context ctx, int action) {
        // Action 2 counts as protected even without a saved password. A start goes ahead only when
        // more than 100 ms have passed since the last one, so two calls 50 ms apart open one
        // screen. lastStartTime moves only when a screen is actually started.
        boolean passwordProtected = action == 2 || SpUtil.isPasswordProtected(AppContext.getInstance());
        if (System.currentTimeMillis() - lastStartTime > 100 && passwordProtected) {//如果没有设置过密码，则不启动密码界面
            startPassword(ctx, action);
            lastStartTime = System.currentTimeMillis();
        }
    }

    private static void startPassword(Context ctx, int action) {
        // Repeats the protection check, this time with the caller's context.
        if (action != 2 && !SpUtil.isPasswordProtected(ctx)) {
            return;
        }
        Intent intent = new Intent(ctx, PasswordConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("data", action);
        ctx.startActivity(intent);
    }


    /**
     * 强制设置密码，不可以返回和直接关闭
     */
    public static void startForceSet() {
        Intent intent = new Intent(AppContext.getInstance(), PasswordConfirmActivity.class);
        // Required by Android because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", 2);
        // This false value makes onKeyDown swallow the back key.
        intent.putExtra("can_return", false);
        AppContext.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so any earlier live instance is finished and this one
        // registered first.
        checkSavedPasswordConfirmActivity();
        super.onCreate(savedInstanceState);
        mAction = getIntent().getIntExtra("data", -1);
        canReturn = getIntent().getBooleanExtra("can_return", true);

        //解锁情况下不可返回操作
        if (mAction == 1) {
            // Unlock overrides the extra, so the back key is always blocked for action 1.
            canReturn = false;
        }

        setContentView(R.layout.activity_password_confirm);
        // Must run after setContentView and before initClickEvent and the factory call, which use
        // tlNumbers, llPassDot and tvHint.
        LayoutUtils.reSize(this, this);
        initClickEvent();

        mPassChecker = PasswordCheckerFactory.getCheckerByAction(mAction, this, llPassDot, tvHint);
    }

    /**
     * 强制单实例
     */
    private void checkSavedPasswordConfirmActivity() {
        if (mPreInstance != null) {
            Activity act = mPreInstance.get();
            if (act != null && !act.isDestroyed()) {
                act.finish();
            }
        }
        mPreInstance = null;
        mPreInstance = new SoftReference<>(this);
    }

    private void checkSavedPasswordConfirmActivityIsSelf() {
        if (mPreInstance != null) {
            Activity act = mPreInstance.get();
            // Clears the reference only when it still points to this instance, so an old
            // instance's onDestroy keeps a newer instance's registration.
            if (act == this) {
                mPreInstance = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkSavedPasswordConfirmActivityIsSelf();
    }

    private void initClickEvent() {

        int iter = 0;
        for (int i = 0; i < PASSWORD_NUMBERS; i++) {
            TableRow row = (TableRow) tlNumbers.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                // iter runs from 0 to 11 across all rows; for example, row 3, column 0 gets -1.
                int tag = mButtonTags[iter++];
                View child = row.getChildAt(j);
                child.setTag(tag);
                child.setOnClickListener(this);
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canReturn) {
                // Returning true consumes the back key, so the screen stays open.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新密码点儿
     */
    private void updateDot(int index, boolean highlight) {
        // index is 1-based: the nth digit lights child n-1.
        llPassDot.getChildAt(index - 1).setSelected(highlight);
    }

    private void resetDot() {
        int len = llPassDot.getChildCount();
        for (int i = 0; i < len; i++) {
            llPassDot.getChildAt(i).setSelected(false);
        }
        mPassword = "";
    }

    private void checkPasswordInvalidate() {
        // A true result clears the entry here; addPassword clears it again after this returns
        // either way.
        if (mPassChecker.check(mPassword)) {
            resetDot();
        }
        if (!mPassChecker.hasNextStep()) {
            finish();
        }
    }

    private void addPassword(int number) {
        int passwordLength = mPassword.length();
        // Digits past the fourth are ignored.
        if (passwordLength >= PASSWORD_NUMBERS) {
            return;
        }
        mPassword += number;
        updateDot(passwordLength + 1, true);
        // For example, with "123" typed, pressing 4 gives "1234" and lights dot 4, then runs the
        // checker and clears the entry.
        if (passwordLength + 1 >= PASSWORD_NUMBERS) {
            checkPasswordInvalidate();
            resetDot();
        }
    }

    private void delPassword() {
        int pwdLen = mPassword.length();
        if (pwdLen > 0) {
            mPassword = mPassword.substring(0, pwdLen - 1);
            // pwdLen is the 1-based position of the digit just removed, which matches updateDot's
            // indexing.
            updateDot(pwdLen, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in initClickEvent, so the cast unboxes a keypad value.
        int tag = (int) v.getTag();
        handleOnClick(tag);
    }

    private void handleOnClick(int clickNumber) {
        switch (clickNumber) {
            case -1://占位

                break;
            case 10://delete
                delPassword();
                break;
            default:
                addPassword(clickNumber);
                break;
        }
    }
}
