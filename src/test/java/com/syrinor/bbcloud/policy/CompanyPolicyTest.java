/*
 * Drives the signed-in app against a local stub server whose company Policy and Settings each test
 * picks. The test then changes them on the server and lets the main screen's ten-minute poll carry
 * the change to the app. serve starts the server and signs in, and the @After hook stops it, so
 * every test must call serve first. The main looper's clock is advanced by hand, and awaited
 * conditions stand between each poll and the asserts that need its result.
 */
package com.syrinor.bbcloud.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.PasswordConfirmActivity;
import com.syrinor.bbcloud.act.SetUpActivity;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.CellularDataPolicyUtil;
import com.syrinor.bbcloud.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import server.Admin;
import server.StubServer;

/** What the company sets on the server reaches the signed-in app: policy, device removal, the offered update. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPolicyTest {

    private StubServer server;

    /** The server replacement with the sample data file, the company's Policy and Settings replaced. */
    private StubServer serve(String policy, String settings) throws Exception {
        // The sample data file is copied rather than edited, so one test's policy never reaches
        // another. Each replace only takes effect where the file holds the exact text of an empty
        // Policy or Settings object.
        File f = File.createTempFile("accounts", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/accounts.json")), StandardCharsets.UTF_8)
                .replace("\"Policy\": {}", "\"Policy\": " + policy).replace("\"Settings\": {}", "\"Settings\": " + settings)
                .getBytes(StandardCharsets.UTF_8));
        server = new StubServer(0, f.getPath()).start();
        StubServerRule.point(server.url());
        // Sign-in happens after the app points at this server, so the login already carries the
        // chosen policy; that is why syncPolicyOffTurnsOfflineOff can assert straight after serve,
        // with no poll.
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Ten minutes pass: the main screen's policy poll runs. */
    private static void nextPoll() throws Exception {
        // Advancing the main looper by ten minutes runs every task posted to fall due in that
        // window, the policy poll among them; whatever the poll's reply changes is awaited
        // separately by each test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
    }

    @Test
    public void syncPolicyOffTurnsOfflineOff() throws Exception {
        serve("{\"MobileApps\": {\"MobileSyncPolicy\": 1}}", "{}");
        assertEquals(1, PolicyManager.getInstance().getMobileSyncFlag());
        assertFalse(SpUtil.isOfflineAllowed());
    }

    private static void type(PasswordConfirmActivity act, String code) {
        // Each digit is matched to a key tagged with its integer value (c - '0', so '7' gives 7),
        // searched in every row of the keypad table. A digit with no such key is skipped without
        // failing.
        ViewGroup keys = (ViewGroup) act.findViewById(R.id.tlNumbers);
        for (char c : code.toCharArray()) {
            for (int r = 0; r < keys.getChildCount(); r++) {
                View key = keys.getChildAt(r).findViewWithTag(c - '0');
                if (key != null) {
                    key.performClick();
                }
            }
        }
    }

    /**
     * Takes the next started activity, checks that its int extra "data" is the expected passcode
     * action, and builds that screen. In these tests the main screen sends 2 and the settings
     * checkbox sends 3.
     */
    private static PasswordConfirmActivity passcodeScreen(int action) {
        Intent it = nextStarted();
        assertEquals(action, it.getIntExtra("data", 0));
        return Robolectric.buildActivity(PasswordConfirmActivity.class, it).setup().get();
    }

    @Test
    public void liftedPasscodeDemandLetsThePasscodeGo() throws Exception {
        serve("{\"MobileApps\": {\"PasscodeEnforcementPolicy\": 2}}", "{}");
        // The policy demands a passcode, so building the main screen starts the passcode screen
        // with action 2. The same code is then typed twice, the entry and its repeat.
        ActivityController<MainIndexAct> main = Robolectric.buildActivity(MainIndexAct.class).setup();
        PasswordConfirmActivity set = passcodeScreen(2);
        type(set, "1357");
        type(set, "1357");

        Admin.policy(server, "{\"MobileApps\": {\"PasscodeEnforcementPolicy\": 1}}");
        nextPoll();
        // The loop drains the started-activity queue, so later nextStarted calls only see screens
        // started after this point.
        StubServerRule.await(() -> !PolicyManager.getInstance().force2SetPasscode());
        while (nextStarted() != null) {
        }

        // Unticking the passcode option in the settings screen starts the passcode screen with
        // action 3, where the current code is typed once.
        Robolectric.buildActivity(SetUpActivity.class).setup().get().findViewById(R.id.setpwd_cb).performClick();
        type(passcodeScreen(3), "1357");
        assertEquals("密码取消成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the main screen is where a demanded passcode would be asked for
        // again. A null next activity shows that nothing is asked once both the demand and the
        // code are gone.
        main.pause().resume();
        assertNull(nextStarted());
    }

    @Test
    public void encryptionChoiceAllowedByThePolicySurvivesItsPolls() throws Exception {
        // The policy turns encryption on and marks it changeable, so the settings checkbox is
        // enabled and one click turns it off.
        serve("{\"MobileApps\": {\"MobileSDCardEncyptedPolicy\": 1, \"MobileSDCardEncyptedPolicyChangeable\": 2}}", "{}");
        Robolectric.buildActivity(MainIndexAct.class).setup();
        assertTrue(PolicyManager.getInstance().isOfflineEncryp());
        View box = Robolectric.buildActivity(SetUpActivity.class).setup().get().findViewById(R.id.cbEncryp);
        assertTrue(box.isEnabled());
        box.performClick();

        // The new policy repeats the same encryption values and only adds the sync value, whose
        // arrival is what the await watches. The final assert checks that a poll leaving the
        // encryption values unchanged does not undo the user's click.
        Admin.policy(server, "{\"MobileApps\": {\"MobileSDCardEncyptedPolicy\": 1, \"MobileSDCardEncyptedPolicyChangeable\": 2, "
                + "\"MobileSyncPolicy\": 1}}");
        nextPoll();
        StubServerRule.await(() -> PolicyManager.getInstance().getMobileSyncFlag() == 1);
        assertFalse(PolicyManager.getInstance().isOfflineEncryp());
    }

    @Test
    public void mobileDataQuotaAppliesOnlyWhenThePolicyCountsIt() throws Exception {
        serve("{}", "{}");
        Robolectric.buildActivity(MainIndexAct.class).setup();
        // Two MB in bytes, from the app's MB constant. The check passes while no policy counts
        // mobile data.
        long twoMB = 2 * ConstData.DataSubfix.MB;
        assertTrue(CellularDataPolicyUtil.checkCanStatis(twoMB)); // mobile data, not counted

        // Once mobile data is counted with a transfer limit of 1, the awaited check refuses two MB
        // while one KB still passes. After switching to Wi-Fi the same two MB passes again, so the
        // quota binds only on mobile data.
        Admin.policy(server, "{\"MobileApps\": {\"MobileSyncLimitsPolicy\": 2, \"MobileDataSyncLimit\": {\"DayLimit\": 30, \"TransferLimit\": 1}}}");
        nextPoll();
        StubServerRule.await(() -> !CellularDataPolicyUtil.checkCanStatis(twoMB));
        assertTrue(CellularDataPolicyUtil.checkCanStatis(ConstData.DataSubfix.KB));
        StubServerRule.wifi();
        assertTrue(CellularDataPolicyUtil.checkCanStatis(twoMB));
    }

    @Test
    public void removedDeviceIsSignedOutAtTheNextPoll() throws Exception {
        serve("{}", "{}");
        Robolectric.buildActivity(MainIndexAct.class).setup();
        // Twenty rounds of 100 ms of looper time, each with a short real sleep, let the main
        // screen's first replies arrive and run before the device is removed. That way the poll
        // below is the one that meets the removal.
        for (int i = 0; i < 20; i++) { // the main screen's first replies
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        while (nextStarted() != null) {
        }

        server.removeDevices(StubServerRule.EMAIL);
        nextPoll();
        StubServerRule.await(() -> "设备已被移除".equals(ShadowToast.getTextOfLatestToast()));
        // Removal signs the user out fully: the login screen is started next, the in-memory user
        // is gone, and the stored login_user copy is emptied.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(UserInfoManager.getUser());
        assertEquals("", SpUtil.readString("login_user", ""));
    }

    private static Dialog offered() throws Exception {
        // The update dialog appears only after the main screen's requests, so the test waits until
        // one is showing. texts collects every text in the dialog's view tree in order: title,
        // message, then both buttons.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("[版本更新, 发现新版本，是否更新?, 取消, 确定]",
                StartApp.texts(dlg.getWindow().getDecorView(), new ArrayList<String>()).toString());
        return dlg;
    }

    @Test
    public void newerClientIsOfferedAndHandedToTheInstaller() throws Exception {
        // The temp file's path is served as the client package, so the file handed to the
        // installer can be compared with it byte for byte.
        File apk = File.createTempFile("bbcloud", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), "PK new client".getBytes(StandardCharsets.UTF_8));
        // A ClientVersion of 9.0 in the company settings is what makes the app offer an update.
        serve("{}", "{\"ClientVersion\": \"9.0\", \"ClientDownloadUrl\": \"/client/bbcloud-9.0.apk\", \"ClientPackage\": \""
                + apk.getPath() + "\"}");

        Robolectric.buildActivity(MainIndexAct.class).setup();
        Dialog dlg = offered();
        // Cancel only closes the dialog. Building a second main screen offers it again, so a
        // refusal is not remembered between screens.
        dlg.getWindow().findViewById(R.id.tvDlgCancel).performClick();
        assertFalse(dlg.isShowing());

        Robolectric.buildActivity(MainIndexAct.class).setup();
        offered().getWindow().findViewById(R.id.tvDlgConfirm).performClick();
        final Intent[] install = new Intent[1];
        // The condition stores the first started activity it finds in install[0] and stays true
        // from then on, so a later call of nextStarted cannot overwrite it with null.
        StubServerRule.await(() -> install[0] != null || (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's data URI points at the downloaded copy, whose bytes must equal the
        // served package.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
    }
}
