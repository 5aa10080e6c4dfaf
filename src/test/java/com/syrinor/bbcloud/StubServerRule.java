/*
 * Test rule plus helpers shared by the app's tests. before starts a StubServer on port 0 with the
 * default or a given accounts file and writes its address into the app's preferences; after stops
 * it. Static helpers drive the app as its users would: waiting on the main looper, signing in,
 * switching to Wi-Fi, running started services and picking menu entries. Device makes direct REST
 * calls as another client, authenticating from Basic credentials to a client key to a session key.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Starts the server replacement on a free loopback port and points the app at it through its own
 * settings (prefs "bbm": server_url, file_url, web_url), as the server-address dialog stores them.
 */
public class StubServerRule extends ExternalResource {

    public static final String EMAIL = "zhang.wei@example.com";
    public static final String PASSWORD = "Passw0rd1";

    /**
     * Public so tests can read its URL and call it directly; assigned only in before.
     */
    public StubServer server;
    private final String accounts;

    public StubServerRule() {
        this(null);
    }

    /** With another data file of accounts and company data (null: the default one). */
    public StubServerRule(String accountsFile) {
        accounts = accountsFile;
    }

    @Override
    protected void before() throws Throwable {
        server = new StubServer(0, accounts).start();
        point(server.url());
    }

    /** Stores the server's address as the server-address dialog does. */
    public static void point(String url) {
        SpUtil.saveString("server_url", url);
        SpUtil.saveString("file_url", url);
        SpUtil.saveString("web_url", url);
        // ServerInfo's static fields are set alongside the preferences because they are separate
        // state that saving preferences does not touch.
        ServerInfo.REQUEST_URL = "";
        ServerInfo.FILE_URL = "";
        ServerInfo.WEB_URL = "";
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until done holds (the replies of the server are in), failing after 300 rounds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 100 ms looper time plus 20 ms of sleep; done is evaluated before
        // every round and once more for the assertion, so it must be safe to call repeatedly.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Signs in through LoginActivity as the user types it, and takes the start of the main screen
     * that follows (screens started earlier are dropped). Each account signs in as on its own phone,
     * with an empty store: the app's account switch would reset the server address to the built-in one.
     */
    public static void signIn(String email, String password) throws Exception {
        // Empties the DB and the stored email first, so the sign-in sees no earlier account.
        Utils.cleanDB();
        SpUtil.saveString("login_email", "");
        final LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains the activities LoginActivity started on creation, so the next one found is the
        // one that follows sign-in.
        while (shadowOf(act).getNextStartedActivity() != null) {
        }
        ((TextView) act.findViewById(R.id.login_inputemail)).setText(email);
        ((TextView) act.findViewById(R.id.login_input_pwd)).setText(password);
        act.findViewById(R.id.loginBtn).performClick();
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(MainIndexAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    public static void wifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the active network with a connected Wi-Fi one; only code that asks
        // ConnectivityManager afterwards sees it.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The signed-in user's own root folder 我的文件, as the app reads the list. */
    public static RootFolder personalRoot() {
        // Goes through the app's RawHttpUtil, so a user must already be signed in; the first entry
        // is taken as the personal root, and an empty list throws.
        List<RootFolder> roots = RawHttpUtil.getInstance().request("/api/RootFolder/List",
                new TypeToken<List<RootFolder>>() {}.getType());
        return roots.get(0);
    }

    /** Runs the next service of that class that the app started, as the system would (Robolectric runs none). */
    public static <T extends Service> T runService(Class<T> cls) {
        Intent started;
        do {
            // A service of that class must have been started: starts of other classes are consumed
            // and dropped, and once none are left the null intent makes the loop throw.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(cls.getName()));
        // Runs create and then onStartCommand with flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
    }

    /** Taps the menu button of a file list's row (0 = first item), then the menu entry of that name. */
    public static void menu(ListView list, int row, String entry) {
        // Header views take the first positions, so the row index is offset by the header count:
        // with one header, row 0 is adapter position 1.
        list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.llDropDown).performClick();
        pick(entry);
    }

    /** Taps the entry of that name in the menu popup that shows. */
    public static void pick(String entry) {
        // Reads the latest popup window the application saw, so the menu must have been opened
        // just before.
        AdapterView<?> items = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.moreListview);
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.equals(((PopItem) items.getItemAtPosition(i)).mName)) {
                // Names are matched exactly against PopItem.mName; the click passes the position
                // as the id.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Another user's own device: that user's REST calls, made outside this app. */
    public Device device(String email, String password) throws Exception {
        return new Device(email, password);
    }

    /**
     * An inner class rather than a static one, because it uses the enclosing rule's server for its
     * URL.
     */
    public class Device {
        private String auth;

        /**
         * Each step authenticates with the value the previous one produced: Basic credentials
         * create a client key, the client key gets a session key, and the session key is kept for
         * later calls.
         */
        Device(String email, String password) throws Exception {
            auth = "Basic " + Base64.getEncoder().encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
            auth = "Client " + call("POST", "/api/Client/Create", "{}").getAsJsonObject().get("AuthKey").getAsString();
            auth = "SessionKey " + call("GET", "/api/SessionKey/Get", null).getAsJsonObject().get("SessionKey").getAsString();
        }

        /** Uploads a small text file into a folder ("treeId-folderId"). */
        public JsonElement upload(String dirId, String name, String text) throws Exception {
            // dirId is inserted as given; only the file name is URL-encoded.
            return call("POST", "/api/file?dirId=" + dirId + "&Filename=" + URLEncoder.encode(name, "UTF-8"),
                    text.getBytes(StandardCharsets.UTF_8));
        }

        /** A call with a JSON body (a String as it is, else the object through Gson) or raw bytes; the reply as JSON. */
        public JsonElement call(String method, String path, Object body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", auth);
            if (body != null) {
                c.setDoOutput(true);
                // byte[] bodies are sent as octet-stream, everything else as JSON.
                c.setRequestProperty("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body instanceof byte[] ? (byte[]) body : (body instanceof String ? (String) body
                            : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 300 or above fails the test, with method, path and code in the
            // message.
            assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // An empty reply body gives null instead of a JSON value, so callers reading the
                // result must allow for it.
                return text.isEmpty() ? null : JsonParser.parseString(text);
            }
        }
    }
}
