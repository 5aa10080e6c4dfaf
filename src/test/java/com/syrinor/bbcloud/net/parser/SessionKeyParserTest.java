/*
 * Builds the recent-files request the app makes and inspects it before it is sent. The private
 * request queue of the HttpRequestUtils singleton is swapped by reflection for a queue that is
 * never started, so the request only waits there. cancelAll then hands it to the test, which
 * checks its URL and Authorization header. The finally block puts back the app's queue, base URL
 * and token, so later tests see the app as before.
 */
package com.syrinor.bbcloud.net.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** A request the app builds (recent files) leaves HttpRequestUtils with "Authorization: SessionKey <stored token>". */
@RunWith(RobolectricTestRunner.class)
public class SessionKeyParserTest {

    @Test
    public void builtRequestCarriesTheStoredSessionKey() throws Exception {
        // Clearing any cached token first makes the header come from the preference written next,
        // not from a value an earlier test left behind.
        TokenManager.getInstance().clearToken();
        SpUtil.saveString(ConstData.TOKEN, "tok-42");
        HttpRequestUtils http = HttpRequestUtils.getInstance();
        Field field = HttpRequestUtils.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        Object appQueue = field.get(http);
        // never started: the request is queued, not sent
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        final Request<?>[] built = new Request<?>[1];
        String base = ServerInfo.REQUEST_URL;
        ServerInfo.REQUEST_URL = "http://session-key.test"; // a base no other test's request can hold in flight
        field.set(http, queue);
        try {
            new RecentDataGenerator().onReq();
            // The predicate is called for each queued request; it records the request it sees and
            // cancels it, so built[0] holds the recent-files request when that is the only one
            // queued.
            queue.cancelAll(r -> {
                built[0] = r;
                return true;
            });
            assertTrue(built[0].getUrl().endsWith("/api/Recently/file/4"));
            assertEquals("SessionKey tok-42", built[0].getHeaders().get("Authorization"));
        } finally {
            field.set(http, appQueue);
            ServerInfo.REQUEST_URL = base;
            TokenManager.getInstance().clearToken();
            if (built[0] != null) {
                built[0].deliverError(new VolleyError()); // frees the URL for later requests
            }
        }
    }
}
