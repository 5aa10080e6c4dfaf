/*
 * Runs one HTTP request over HttpURLConnection and passes a 200 response body to a ZCYXResponse,
 * returning its result cast to T. Without a network, on a non-200 code, with no receiver set, or
 * on most exceptions it returns null. With auth enabled it sends the stored session token; if a
 * request fails with a message containing ConstData.AUTH_FAIL_STR, it fetches a new token
 * synchronously and calls itself once more. The connection is kept in a field while a request runs
 * so that disconnect can close it from another thread.
 */
package com.syrinor.bbcloud.http;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZCYXRequest<T> {
    private String url;
    /**
     * Raw type, so performRequest returns whatever the receiver produces through an unchecked cast
     * to T.
     */
    private ZCYXResponse response; //回调类[1.返回String，2.返回文件]
    private int mConnectTimeout = 30 * 1000;
    private int mReadTimeout = 30 * 1000;
    private JsonObjectMap mBody; //请求的JsonBody
    /**
     * Read only for the log messages in performRequest; setting it does not stop the request.
     */
    private boolean isCancel = false;//中断标记
    private boolean mConsiderAuth = true;
    /**
     * Non-null only while performRequest is running; the finally block resets it.
     */
    private HttpURLConnection conn = null;
    /**
     * Set once and never reset, so each instance refreshes its token and retries at most one time.
     */
    private boolean hasRetryForToken = false;

    public ZCYXRequest(String url) {
        this.url = url;
    }

    public void setConnectionTimeout(int time) {
        mConnectTimeout = time;
    }

    public void setReadTimeout(int time) {
        mReadTimeout = time;
    }

    public void setConsiderAuth(boolean considerAuth) {
        mConsiderAuth = considerAuth;
    }

    public void setBody(JsonObjectMap body) {
        this.mBody = body;
    }

    /**
     * 添加返回接收器
     */
    public void addResponse(ZCYXResponse response) {
        this.response = response;
    }

    public void cancel() {
        isCancel = true;
    }

    /**
     * Synchronized so that one instance runs one request at a time; the token retry re-enters this
     * method on the same thread, which the reentrant lock allows.
     */
    public synchronized T performRequest() {
        Object result = null;
        int code = -1;
        // With no network nothing is sent and the method returns null.
        if (NetChecker.getInstance().isNetworkAvailable(Applications.getmApp())) {
            InputStream is = null;
            try {
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(mConnectTimeout);
                conn.setReadTimeout(mReadTimeout);
                // The Accept, Accept-Encoding and Authorization headers are all skipped when
                // setConsiderAuth(false) was called.
                if (mConsiderAuth) {
                    conn.addRequestProperty("Accept-Encoding", "gzip");
                    conn.addRequestProperty("Accept", "application/json;charset=UTF-8");
                    final String authValue = "SessionKey " + TokenManager.getInstance().getLocaToken();
                    conn.addRequestProperty("Authorization", authValue);
                }
                // A body turns the request into a POST with a JSON payload; without one it is a
                // GET.
                boolean hasBody = mBody != null;
                conn.setRequestMethod(hasBody ? "POST" : "GET");
                conn.setUseCaches(false);
                conn.setDoOutput(hasBody);
                conn.setDoInput(true);
                if (hasBody) {
                    String bodyStr = mBody.get().toString();
                    byte[] bypes = bodyStr.getBytes();
                    if (bodyStr != null) {
                        conn.setDoOutput(true);
                        conn.addRequestProperty("Content-Type", "application/json");
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        out.write(bypes);
                        out.close();
                    }
                }
                if (isCancel) {
                    LogUtil.i("已经取消掉了连接");
                }
                if (conn != null) {
                    is = conn.getInputStream();
                    // getInputStream runs first, so an error status that makes it throw goes to
                    // the catch block instead of this code check.
                    code = conn.getResponseCode();
                    if (code == 200 && response != null) {
                        response.setDataLength(conn.getContentLength());
                        result = response.getResponse(is);
                    }
                }
            } catch (Exception e) {
                // Example: the first auth failure sets hasRetryForToken, refreshes the token and
                // re-enters performRequest; if that retry fails the same way, the flag is already
                // true and the result is null.
                if (e != null && e.getMessage() != null && e.getMessage().contains(ConstData.AUTH_FAIL_STR) && !hasRetryForToken) {
                    hasRetryForToken = true;
                    TokenManager.getInstance().getTokenFromNetSync();
                    result = performRequest();
                } else {
                    result = null;
                }
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    // Clearing conn here makes a later disconnect call do nothing once the request
                    // has ended.
                    conn = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isCancel) {
                LogUtil.i("已经取消掉了连接");
            }
        }
        return (T) result;
    }

    /**
     * Not synchronized, so it can run while performRequest holds the lock and close the connection
     * in progress.
     */
    public void disconnect() {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
