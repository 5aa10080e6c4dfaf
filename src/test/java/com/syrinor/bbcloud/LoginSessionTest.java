/*
 * Exercises sign-in and session handling against the stub server, with a fresh server per test
 * from the rule. A good sign-in must store the user and token and let the app's own request layer
 * list root folders into the DB. A wrong password must give the app's error toast, and a stale
 * session key must get 401 and then a renewed key. An unknown client key must log the user out,
 * and after logout a WeChat-bound account must sign in again through WXEntryActivity.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.SetUpActivity;
import com.syrinor.bbcloud.controller.RootFolderNetUtil;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sign-in through LoginActivity, the session key and the first listing, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Types into the login fields and taps the button without waiting; callers poll for what
     * follows.
     */
    private LoginActivity signIn(String password) {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) act.findViewById(R.id.login_inputemail)).setText(StubServerRule.EMAIL);
        ((TextView) act.findViewById(R.id.login_input_pwd)).setText(password);
        act.findViewById(R.id.loginBtn).performClick();
        return act;
    }

    /** The root folders of the personal space through the app's own request and DB handler: a list, or the error. */
    private static Object listRoots(LoginActivity act) throws Exception {
        // One-element array because the anonymous callback can only write through an effectively
        // final local; whichever callback fires fills it and ends the wait.
        final Object[] got = new Object[1];
        // The constructor arguments are passed as they stand; the handler from getNet2DbHandler
        // stores the listing in the local DB, which the first test checks.
        RootFolderNetUtil util = new RootFolderNetUtil("t", null);
        HttpRequestUtils.getInstance().request(act, util.getReqBag(null, null), new RequestCallBack<List<RootFolder>>() {
            public void onStart() {
            }

            public void onResult(List<RootFolder> r) {
                got[0] = r;
            }

            public void onErrorResponse(HttpRequestError e) {
                got[0] = e;
            }
        }, null, util.getNet2DbHandler(new Space()), false);
        // await fails the test after 300 idle rounds if neither callback has fired.
        StubServerRule.await(() -> got[0] != null);
        return got[0];
    }

    private LoginActivity signedIn() throws Exception {
        final LoginActivity act = signIn(StubServerRule.PASSWORD);
        // Signed in once the login screen has asked for its next activity; peek leaves that intent
        // for the caller to read.
        StubServerRule.await(() -> shadowOf(act).peekNextStartedActivity() != null);
        return act;
    }

    @Test
    public void signInKeepsUserAndSessionKeyAndListsRootFolders() throws Exception {
        LoginActivity act = signedIn();
        assertEquals(MainIndexAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Sign-in persists the user record, the owner email and a non-empty token equal to the
        // stored token preference.
        assertTrue(SpUtil.readString("login_user", "").contains(StubServerRule.EMAIL));
        assertEquals(StubServerRule.EMAIL, UserInfoManager.getOwnerEmail());
        String token = TokenManager.getInstance().getLocaToken();
        assertTrue(token.length() > 0);
        assertEquals(token, SpUtil.readString("token", ""));

        // The default account has exactly one root, 我的文件, and the request's DB handler must have
        // stored it under its Id.
        List<RootFolder> roots = (List<RootFolder>) listRoots(act);
        assertEquals(1, roots.size());
        assertEquals("我的文件", roots.get(0).Name);
        assertNotNull(DaoFactory.getRootFolderDao().getByFolderId(roots.get(0).Id));
    }

    @Test
    public void wrongPasswordShowsTheAppsErrorText() throws Exception {
        signIn("wrong");
        // Waits for any toast, then requires the app's own wording; login_user must stay empty
        // after a failed sign-in.
        StubServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.readString("login_user", ""));
    }

    @Test
    public void staleSessionKeyGets401AndIsRenewed() throws Exception {
        LoginActivity act = signedIn();
        // With the in-memory token cleared and stale stored, the next request sends a key the
        // server rejects.
        TokenManager.getInstance().clearToken();
        SpUtil.saveString("token", "stale");
        assertEquals(401, ((HttpRequestError) listRoots(act)).getStatuCode());
        // The 401 starts a renewal; once the token differs from stale, the same request must
        // return a list.
        StubServerRule.await(() -> !"stale".equals(TokenManager.getInstance().getLocaToken()));
        assertTrue(listRoots(act) instanceof List);
    }

    @Test
    public void deadClientKeyLogsOut() throws Exception {
        signedIn();
        UserInfo user = UserInfoManager.getUser();
        // The stored client key is replaced by one the server does not know, so the forced update
        // fails; the app must then clear login_user and start LoginActivity from the application
        // context.
        user.AuthKey = "gone";
        UserInfoManager.saveUser(user);
        TokenManager.getInstance().forceUpdateToken(RuntimeEnvironment.getApplication(), true);
        StubServerRule.await(() -> SpUtil.readString("login_user", "").isEmpty());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameAccountSignsInAgainByWeChatAfterLogout() throws Exception {
        // Binds WeChat code wx-zhang to the account through a separate REST client before the app
        // signs in.
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).call("POST", "/api/Account/BindWechat", "{\"code\":\"wx-zhang\"}");
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // Logs out through the settings screen and its confirm dialog; the application then starts
        // LoginActivity.
        Robolectric.buildActivity(SetUpActivity.class).setup().get().findViewById(R.id.logoutLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick(); // 退出登录 → 确定
        Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // 微信登录: WeChat answers the sign-in request with the bound account's code
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.tvWxLogin).performClick();
        Intent wx = shadowOf(login).getNextStartedActivity();
        // Stands in for WeChat's reply by handing WXEntryActivity a new intent with the response
        // extras; the code matches the one bound above.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup().newIntent(new Intent(wx).putExtra("wx_resp_type", 1)
                .putExtra("wx_resp_code", "wx-zhang").putExtra("wx_resp_state", "bbcloud"));
        // Delivering the result returns control to the login screen, which then signs in with the
        // code.
        shadowOf(login).receiveResult(wx, Activity.RESULT_OK, null);
        StubServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainIndexAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // WeChat sign-in keeps the stub server's address and stores the bound account's email.
        assertEquals(server.server.url(), SpUtil.readString("server_url", ""));
        assertEquals(StubServerRule.EMAIL, SpUtil.readString("login_email", ""));
    }
}
