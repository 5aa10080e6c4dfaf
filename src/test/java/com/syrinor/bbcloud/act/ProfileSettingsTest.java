/*
 * Drives the profile and passcode screens under Robolectric against a stub server seeded from a
 * rewritten copy of the sample accounts file, where the empty company policy is replaced by one
 * that demands a passcode. The first test edits the name and password through UserInfoActivity,
 * then signs in again to show that both changes reached the server. The second follows the
 * passcode from MainIndexAct: it is set when demanded, asked for again once the stored check time
 * is pushed past the timeout, and the app is wiped after three wrong codes. Helpers open the next
 * passcode screen, tap keypad digits, and age the last check.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 个人信息: name and password changed on the server; the company policy taken at sign-in demands an
 * app passcode, which is set, asked for after its timeout, and wipes the app after the allowed failures.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * The rule is built with each test instance, so policyFile writes a new temp copy for every
     * test method, and changeNameAndPassword also runs under the passcode policy.
     */
    @Rule
    public StubServerRule server = new StubServerRule(policyFile());

    /** The sample company, with a passcode required: 3 failures allowed, asked again after 30 minutes. */
    private static String policyFile() {
        try {
            // Writing to a temp copy leaves stubs/server/accounts.json untouched; deleteOnExit
            // removes the copies only when the JVM ends, not after each test.
            File f = File.createTempFile("accounts", ".json");
            f.deleteOnExit();
            // The path is relative, so tests must run with the module directory as the working
            // directory. The replace needs the exact text "Policy": {}; if the spacing differs,
            // nothing is replaced and the file is written unchanged, and the passcode test then
            // fails at its force_password check.
            Files.write(f.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/accounts.json")), StandardCharsets.UTF_8)
                    .replace("\"Policy\": {}", "\"Policy\": {\"MobileApps\": {\"PasscodeEnforcementPolicy\": 2, "
                            + "\"PasscodeFailures\": {\"AllowablePasscodeFailures\": 3}, \"PasscodeTimeout\": {\"PasscodeValidityTime\": 30}}}")
                    .getBytes(StandardCharsets.UTF_8));
            return f.getPath();
        } catch (Exception e) {
            // A field initializer cannot throw checked IO exceptions, so they are wrapped and fail
            // the test at construction.
            throw new RuntimeException(e);
        }
    }

    private static void setText(UserInfoActivity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    @Test
    public void changeNameAndPassword() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        UserInfoActivity act = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        act.findViewById(R.id.rlName).performClick();
        setText(act, R.id.tvSecondName, "伟明");
        act.findViewById(R.id.llDel).performClick(); // 保存
        // Waits until the profile row rlName can be found again before reading the shown name,
        // which is expected to be the stored surname followed by the typed given name.
        StubServerRule.await(() -> act.findViewById(R.id.rlName) != null);
        assertEquals("张伟明", ((TextView) act.findViewById(R.id.tvName)).getText().toString());

        act.findViewById(R.id.rlPassword).performClick();
        setText(act, R.id.tvOldPassword, StubServerRule.PASSWORD);
        setText(act, R.id.tvNewPassword, "Newpass9!x");
        setText(act, R.id.tvConfirmPassword, "Newpass9!x");
        act.findViewById(R.id.llDel).performClick();
        StubServerRule.await(() -> act.findViewById(R.id.rlName) != null);
        // The password form has no field to read back, so the toast is the only in-screen sign of
        // success; the sign-in below proves it on the server.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // both reached the server: a new sign-in takes the new password and brings the new name
        StubServerRule.signIn(StubServerRule.EMAIL, "Newpass9!x");
        // Reads the names cached by the fresh sign-in rather than the activity's views, so a
        // change kept only on the device would fail here.
        assertEquals("张伟明", UserInfoManager.getOwnerFirstName() + UserInfoManager.getOwnerLastName());
    }

    /** The passcode screen that the app starts next, for that action (1 unlock, 2 set). */
    private static PasswordConfirmActivity open(int action) {
        // getNextStartedActivity removes the intent from the application's queue, so each call to
        // open must follow exactly one passcode-screen launch; if nothing was started, the next
        // line throws a NullPointerException.
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PasswordConfirmActivity.class.getName(), it.getComponent().getClassName());
        // The action travels in the "data" extra; the default 0 is returned when it is missing,
        // and 0 never matches 1 or 2.
        assertEquals(action, it.getIntExtra("data", 0));
        return Robolectric.buildActivity(PasswordConfirmActivity.class, it).setup().get();
    }

    /** Taps the digits on the passcode keypad. */
    private static void type(PasswordConfirmActivity act, String code) {
        ViewGroup keys = (ViewGroup) act.findViewById(R.id.tlNumbers);
        for (char c : code.toCharArray()) {
            for (int r = 0; r < keys.getChildCount(); r++) {
                // c - '0' is boxed to an Integer, so keys must be tagged with Integer digits: '7'
                // looks for tag 7. Every row is searched, so a digit tagged in two rows would be
                // clicked twice.
                View key = keys.getChildAt(r).findViewWithTag(c - '0');
                if (key != null) {
                    key.performClick();
                }
            }
        }
    }

    /** The last passcode check was 31 minutes ago, by the wall clock the app reads; screen starts are 100 ms apart. */
    private static void thirtyOneMinutesLater() throws InterruptedException {
        // Stores a check time of now minus 31 × 60 × 1000 = 1,860,000 ms, which is past the
        // 30-minute PasscodeValidityTime in the policy; the L suffix keeps the product a long.
        SpUtil.saveLong("now_passcode_timeout", System.currentTimeMillis() - 31 * 60 * 1000L);
        // Sleeping 150 ms keeps the following resume more than the 100 ms apart from the previous
        // screen start.
        Thread.sleep(150);
    }

    @Test
    public void policyPasscodeIsSetAskedAgainAndWipesAfterAllowedFailures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // Sign-in copies the policy into prefs: the enforcement flag and the limit 3 taken from
        // AllowablePasscodeFailures.
        assertTrue(SpUtil.readBoolean("force_password", false));
        assertEquals(3, SpUtil.readInt("max_passcode_failure", 0));

        ActivityController<MainIndexAct> main = Robolectric.buildActivity(MainIndexAct.class).setup();
        // Action 2 sets a passcode; typing it twice below is the entry and its confirmation, after
        // which the screen finishes.
        PasswordConfirmActivity set = open(2); // demanded: it cannot be left
        type(set, "1357");
        type(set, "1357");
        assertTrue(set.isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        thirtyOneMinutesLater();
        // Pausing and resuming stands in for leaving and returning to the app; with the check time
        // aged, the resume starts the unlock screen.
        main.pause().resume();
        PasswordConfirmActivity unlock = open(1);
        type(unlock, "0000");
        // One failure out of three allowed leaves 3 − 1 = 2, the number shown in the warning.
        assertEquals("密码再输入错误2次后,将清除数据", ShadowToast.getTextOfLatestToast());
        type(unlock, "1357");
        assertTrue(unlock.isFinishing());

        thirtyOneMinutesLater();
        main.pause().resume();
        unlock = open(1);
        type(unlock, "0000");
        type(unlock, "0000");
        type(unlock, "0000"); // the third failure in a row wipes the app and signs out
        // The wipe is seen as LoginActivity being the next started activity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Both prefs are read with an empty default, so a removed key and an emptied value both
        // pass.
        assertEquals("", SpUtil.readString("login_user", ""));
        assertEquals("", SpUtil.readString("local_password", ""));
    }
}
