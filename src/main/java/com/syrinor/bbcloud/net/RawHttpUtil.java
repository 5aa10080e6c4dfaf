/*
 * Runs blocking HTTP calls through ZCYXRequest and keeps every request it starts in a map, so that
 * it can be cancelled later. For string replies it parses the JSON with Gson into the type the
 * caller asks for. For downloads it writes the body to a file and returns true or false. One
 * shared instance comes from getInstance. getLocker and unlock hand out one monitor object per
 * key, so callers can serialize work on the same key.
 */
package com.syrinor.bbcloud.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.http.ZCYXFileResponse;
import com.syrinor.bbcloud.http.ZCYXRequest;
import com.syrinor.bbcloud.http.ZCYXStringResponse;
import com.syrinor.bbcloud.model.ZCYXDownLoadUrl;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.MobileDifferences;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * http请求util
 * 
 */
public class RawHttpUtil {
    /**
     * One monitor per key. getLocker creates it on first use, and unlock drops it. Guarded by
     * lock.
     */
    private Map<String, Object> mLockers = new HashMap<String, Object>();
    private Object lock = new Object();
    private static RawHttpUtil instance;
    private RawHttpUtil() {
    }

    private Object requestLocker = new Object();
    /**
     * In-flight requests, keyed by the URL string each method was given (for request, the full URL
     * after prefixing). A second request under the same key replaces the first entry, so
     * cancel(String) reaches only the latest one. Guarded by requestLocker.
     */
    private Map<String, ZCYXRequest> mRequests = new HashMap<String, ZCYXRequest>();

    private void addRequest2Queue(String uid, ZCYXRequest req) {
        synchronized (requestLocker) {
            mRequests.put(uid, req);
        }
    }

    private void removeRequestFromQueue(String uid) {
        synchronized (requestLocker) {
            mRequests.remove(uid);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RawHttpUtil getInstance() {
        if (instance == null) {
            instance = new RawHttpUtil();
        }
        return instance;
    }
    
    public void cancel(){
        if(MobileDifferences.getInstance().canCancelDownload()){
            // The disconnect loop runs on a new thread, so cancel returns before the disconnects
            // finish. While the loop holds requestLocker, addRequest2Queue and
            // removeRequestFromQueue block.
            new Thread(){
                public void run() {
                    synchronized (requestLocker) {
                        for (ZCYXRequest req : mRequests.values()) {
                            req.disconnect();
                        }
                    }
                };
            }.start();
        }
    }

    public void cancel(String filePath) {
        ZCYXRequest req = mRequests == null ? null : mRequests.get(filePath);
        if (req != null) {
            req.disconnect();
        }
    }

    /**
     * Returns the same object for a key until unlock removes it. The next call after unlock makes
     * a fresh object.
     */
    public Object getLocker(String key) {
        synchronized (lock) {
            Object locker = mLockers.get(key);
            if (locker == null) {
                locker = new Object();
                mLockers.put(key, locker);
            }
            return locker;
        }
    }

    public void unlock(String key) {
        synchronized (lock) {
            mLockers.remove(key);
        }
    }
    /**
     * Prefixes the path with ServerInfo.getRequestUrl(), fetches it and returns the DownloadUrl
     * field of the JSON reply. Returns "" when the reply is null or empty.
     */
    public String getDownloadUrl(String url){
        ZCYXRequest<String> request = new ZCYXRequest<String>(ServerInfo.getRequestUrl() + url);
        addRequest2Queue(url, request);
        request.addResponse(new ZCYXStringResponse());
        String responseStr = request.performRequest();
        String realDownUrl = "";
        if(!TextUtils.isEmpty(responseStr)){
            Gson gson = new Gson();
            ZCYXDownLoadUrl downLoadUrl = gson.fromJson(responseStr, ZCYXDownLoadUrl.class);
            removeRequestFromQueue(url);
            realDownUrl = downLoadUrl.DownloadUrl;
        }
        return realDownUrl;
    }

    public <T> T request(String url, Type type) {
        return request(url, null, type, false);
    }

    public <T> T request(String url, JsonObjectMap map, Type type,
            boolean withBody) {
        // Anything not starting with "http" (which covers "https") is treated as relative. For
        // example, "/list" becomes ServerInfo.getRequestUrl() + "/list".
        if (!url.startsWith("http")) {
            url = ServerInfo.getRequestUrl() + url;
        }
        LogUtil.d(url);
        ZCYXRequest<String> request = new ZCYXRequest<String>(url);
        request.setBody(map);
        addRequest2Queue(url, request);
        request.addResponse(new ZCYXStringResponse());
        String responseStr = request.performRequest();
        T t = null;
        // A null or empty reply returns null without parsing.
        if (TextUtils.isEmpty(responseStr)) {
        } else {
            LogUtil.d(responseStr);
            Gson gson = new Gson();
            t = gson.fromJson(responseStr, type);
            removeRequestFromQueue(url);
        }
        return t;
    }

    /**
     * For {a=1, b=2} the loop builds "&a=1&b=2", the leading "&" is cut, and the URL becomes
     * url?a=1&b=2. Order follows map iteration, and nothing is URL-encoded. A null map leaves the
     * URL unchanged, while an empty map appends "?".
     */
    public <T> T request(String url, Map<String, String> map, Type type) {
        String params = "";
        if (map != null) {
            Set<String> keys = map.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = "" + it.next();
                params = params + "&" + key + "=" + map.get(key);
            }
            if (params.startsWith("&")) {
                params = params.substring(1);
            }
            url = url + "?" + params;
        }

        return request(url, type);
    }

    /**
     * Uses true for both considerEncryp and considerAuth.
     */
    public boolean downloadFile(String realDownloadUrl, String savePath,
            long totalSize, RawProgressCallBack callBack) {
        return downloadFile(realDownloadUrl, savePath, totalSize, callBack,
                true, true);
    }

    /**
     * ZCYXFileResponse writes to savePath and reports progress to callBack. The result is true
     * when performRequest returns non-null.
     */
    public boolean downloadFile(String realDownloadUrl, String savePath,
            long totalSize, RawProgressCallBack callBack, boolean considerEncryp,
            boolean considerAuth) {
        ZCYXRequest<Boolean> request = new ZCYXRequest<Boolean>(realDownloadUrl);
        addRequest2Queue(realDownloadUrl, request);
        request.addResponse(new ZCYXFileResponse(savePath, callBack));
        request.setConsiderAuth(considerAuth);
        boolean result = false;
        result = request.performRequest() != null;
        // The entry is removed whatever the outcome, so a later cancel(realDownloadUrl) does not
        // reach a finished request.
        removeRequestFromQueue(realDownloadUrl);
        return result;
    }

}
