/*
 * Opens the main screen with storage, phone, camera and audio permissions granted and a user
 * signed in the way the login screen does it. It then checks the three visible tabs: files by
 * default, the more tab with the signed-in name and email, and the message tab with one notice
 * that opens NoticeActivity. Unlike the other tests, it signs in through the app's own
 * HttpRequestUtils and TokenManager. signIn and await share the reply array: each callback stores
 * its outcome there, await runs the main looper until it is set, and signIn clears it between the
 * two requests.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.LoginParamParser;
import com.syrinor.bbcloud.utils.TokenManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The main screen opens for a user signed in against the server replacement and switches tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainIndexActTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * A one-slot holder for callback outcomes. It holds a UserInfo, an HttpRequestError, a token
     * string or an exception, and null means the test is still waiting.
     */
    private final Object[] reply = new Object[1];

    @Test
    public void opensForSignedInUserAndSwitchesTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so any permission check during setup sees them
        // granted.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        signIn(app);

        ActivityController<MainIndexAct> c = Robolectric.buildActivity(MainIndexAct.class).setup();
        MainIndexAct act = c.get();
        View content = act.findViewById(R.id.content);
        // Only these three tab buttons are checked for visibility.
        for (int id : new int[]{R.id.rb1, R.id.rb4, R.id.rb5}) {
            assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
        }
        assertTrue(((RadioButton) act.findViewById(R.id.rb1)).isChecked());
        // The presence of llSearchContent is how the test recognises the file tab's content.
        assertNotNull(content.findViewById(R.id.llSearchContent)); // MainFileController

        act.findViewById(R.id.rb4).performClick(); // MainMoreController with the signed-in user
        assertEquals("张伟", ((TextView) content.findViewById(R.id.tvName)).getText().toString());
        assertEquals(StubServerRule.EMAIL, ((TextView) content.findViewById(R.id.tvEmail)).getText().toString());

        act.findViewById(R.id.rb5).performClick(); // MainMessageController lists the company's notice
        assertEquals("消息", ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
        final ListView list = ((PullToRefreshListView) content.findViewById(R.id.listview)).getRefreshableView();
        // Waits for exactly one notice row after the headers.
        await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        // With one data row after the headers, the last position is the notice.
        int last = list.getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        assertEquals("欢迎使用", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Unlike the other tests, this passes the real row view to the click.
        list.performItemClick(row, last, 0); // the tapped notice opens
        assertEquals(NoticeActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Runs the activity through its teardown after the checks.
        c.pause().stop().destroy();
    }

    /** Signs in as LoginActivity does: the client-create reply is the stored user, then a token. */
    private void signIn(Application app) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ClientVersion", "1.0");
        param.put("ClientOwner", "");
        param.put("DeviceName", "robolectric");
        // The client parameters form the body, and the credentials go as a header built by
        // LoginParamParser.
        HttpRequestUtils.getInstance().request(app, new RawPostReqBag("/api/Client/Create", param, UserInfo.class)
                .addHeader(new LoginParamParser(StubServerRule.EMAIL, StubServerRule.PASSWORD)),
                new RequestCallBack<UserInfo>() {
                    public void onStart() {
                    }

                    public void onResult(UserInfo response) {
                        // Either outcome fills the slot, so await ends on success and on failure.
                        reply[0] = response;
                    }

                    public void onErrorResponse(HttpRequestError error) {
                        reply[0] = error;
                    }
                });
        await(() -> reply[0] != null);
        // If the request failed, the slot holds an HttpRequestError and this cast throws a
        // ClassCastException.
        UserInfoManager.saveUser((UserInfo) reply[0]);
        // Cleared so the next await waits for the token instead of seeing the user already stored.
        reply[0] = null;
        // Forces a fresh token now that a user is saved; the token needs that saved user.
        TokenManager.getInstance().forceUpdateToken(app, true, new TokenManager.TokenResultImpl() {
            public void onResult(String token) {
                reply[0] = token;
            }

            public void onFailure(Exception ex) {
                reply[0] = ex;
            }
        });
        await(() -> reply[0] != null);
        // Only a String counts as success; an exception in the slot fails the test here.
        assertTrue(reply[0] instanceof String);
    }

    /**
     * Up to 300 rounds. Each round advances the main looper by 100 ms of virtual time and sleeps
     * 10 ms of real time, so it gives up after about 3 s real and 30 s virtual.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            // idleFor runs the tasks posted to the main looper, where callbacks from background
            // threads arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background request threads time to move forward.
            Thread.sleep(10);
        }
        // A final check fails with timed out if the condition never held.
        assertTrue("timed out", done.call());
    }
}
