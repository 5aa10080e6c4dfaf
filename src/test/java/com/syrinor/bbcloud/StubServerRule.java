package com.syrinor.bbcloud;

import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.utils.SpUtil;

import org.junit.rules.ExternalResource;

import server.StubServer;

/**
 * Starts the server replacement on a free loopback port and points the app at it through its own
 * settings (prefs "bbm": server_url, file_url, web_url), as the server-address dialog stores them.
 */
public class StubServerRule extends ExternalResource {

    public static final String EMAIL = "zhang.wei@example.com";
    public static final String PASSWORD = "Passw0rd1";

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer(0, null).start();
        point(server.url());
    }

    /** Stores the server's address as the server-address dialog does. */
    public static void point(String url) {
        SpUtil.saveString("server_url", url);
        SpUtil.saveString("file_url", url);
        SpUtil.saveString("web_url", url);
        ServerInfo.REQUEST_URL = "";
        ServerInfo.FILE_URL = "";
        ServerInfo.WEB_URL = "";
    }

    @Override
    protected void after() {
        server.stop();
    }
}
