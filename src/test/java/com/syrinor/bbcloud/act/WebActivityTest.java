/*
 * Opens WebActivity the way LoginActivity does from its forgotten-password link, then plays the
 * page callbacks by hand on the client. The stub X5 view holds a platform WebView as its first
 * child, and the test reads the client and last URL from that child's shadow. It checks that an
 * error leaves the hint at -1 with the page hidden, and that a tap reloads and a clean load shows
 * the page again.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StubServerRule;
import com.syrinor.bbcloud.widget.HintView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page of 忘记密码 that fails to load shows the error hint, and a tap on the hint loads it again. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void failedPageShowsTheHintAndReloadsOnTap() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains activities started during setup, so the next call returns the one from the click.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        login.findViewById(R.id.tvForgetPassword).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.wvContent)).getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = shadowOf(page).getLastLoadedUrl();
        // the device plays a page whose host can't be reached
        client.onPageStarted(page, url, null);
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        // A finish after the error, as a device sends it, must not clear the error state.
        client.onPageFinished(page, url);
        HintView hint = web.findViewById(R.id.hintView);
        assertEquals(-1, hint.getStatus());
        assertEquals(View.GONE, web.findViewById(R.id.wvContent).getVisibility());

        hint.performClick();
        // One reload shows the tap reached onRefresh.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.wvContent).getVisibility());
    }
}
