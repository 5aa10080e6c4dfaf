/*
 * A lazily created singleton wraps one Volley RequestQueue and sends two kinds of request: JSON
 * requests through request, and multipart file uploads through requestFile, each parsed into the
 * caller's type. Both paths run the same gates in order. They drop a call whose URL is already in
 * flight, call onStart, and fail fast when offline or when a SessionKey-authorised call has no
 * local token. Only then do they queue the request with a 30-second timeout and no retries. The
 * shared mRequestingUrls list gets the URL just before queueing, and the success listener, the
 * error listener or cancelPendingRequests removes it. The error listener answers auth failures by
 * refreshing the token or sending the user to login, and answers a device-invalidation status by
 * reading an Error420 body.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.exception.NoNetWorkException;
import com.syrinor.bbcloud.model.Error420;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * http请求封装
 *
 */
public class HttpRequestUtils {

    /**
     * Set once by getInstance and then shared by every caller in the process.
     */
    private static HttpRequestUtils instance;
    public static final String TAG = HttpRequestUtils.class.getSimpleName();
    /**
     * Built in the constructor from the application object rather than a caller's Context, so one
     * queue serves all callers.
     */
    private RequestQueue requestQueue = null;

    /**
     * 除了POST requestbody无数据
     */
    public static final int GET = 0;
    /**
     * http POST
     */
    public static final int POST = 1;
    /**
     * URLs of queued requests that have had no answer yet. While a URL is listed, any further
     * request or requestFile call for it returns without any callback. Matching uses the full URL
     * including its query, so each page of a PageHelper counts as a different entry.
     */
    private List<String> mRequestingUrls = new ArrayList<String>();

    private HttpRequestUtils() {
        requestQueue = Volley.newRequestQueue(Applications.getmApp());
    }

    /**
     * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
     * and the second test inside the lock stops two threads from both constructing one.
     */
    public static HttpRequestUtils getInstance() {
        if (instance == null) {
            synchronized (HttpRequestUtils.class) {
                if (instance == null) {
                    instance = new HttpRequestUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 请求接收数据模型为泛型的方法
     *
     * @param ctx
     * @param reqBag
     * @param callback
     * @param <T>
     */
    public <T> void request(Context ctx, ReqBag reqBag,
                            RequestCallBack<T> callback) {
        // Uses false for isCheckTime, so fast responses are not padded to the 500 ms minimum.
        request(ctx, reqBag, callback, false);
    }

    /**
     * @param ctx
     * @param reqBag
     * @param callback
     * @param isCheckTime 如果为true,则返回的reqeuest如果<500millis,
     *                    则让当前线程sleep(500-请求耗时millis)
     * @param <T>
     */
    public <T> void request(Context ctx, ReqBag reqBag,
                            RequestCallBack<T> callback, boolean isCheckTime) {
        // Attaches no before-return handler and no net-to-DB handler.
        request(ctx, reqBag, callback, null, null, isCheckTime);
    }

    /**
     * @param ctx
     * @param reqBag
     * @param callback
     * @param returnHandler
     * @param net2DbHandler
     * @param isCheckMinTime true时为做500ms延时判断
     * @param <T>
     */
    public <T> void request(Context ctx, ReqBag reqBag, RequestCallBack<T> callback, ReqeustBeforeReturnHandler returnHandler, NetToDBHandler<T> net2DbHandler, boolean isCheckMinTime) {
        // The URL comes from reqBag.getUrl(), so a subclass that prefixes a server address, such
        // as RawFilePostReqBag, decides the final URL. That URL is also the key for the duplicate
        // check.
        request(ctx, reqBag.getUrl(), reqBag.getParam(), reqBag.getMethod(), reqBag.getType(), reqBag.getTag(),
                callback, reqBag.getHeaderMap(), returnHandler, net2DbHandler, isCheckMinTime);
    }

    /**
     * Removes one matching entry, so each successful add is balanced by one removal from a
     * listener or from cancelPendingRequests.
     */
    private void removeRequestingUrl(String url) {
        if (mRequestingUrls.contains(url)) {
            mRequestingUrls.remove(url);
        }
    }


    /**
     * 请求封装入口
     *
     * @param context
     * @param url
     * @param params
     * @param method
     * @param responseType
     * @param tag
     * @param headers
     * @param <T>          返回模型泛型类型
     * @param isCheckMinRequestTime 是否对时间做最小请求判断
     */
    private <T, K> void request(Context context, final String url,
                                final Map<String, Object> params, final int method, final Type responseType,
                                final String tag, final RequestCallBack<T> callback,
                                final Map<String, String> headers, final ReqeustBeforeReturnHandler returnHandler,
                                final NetToDBHandler<T> net2DbHandler, boolean isCheckMinRequestTime) {
        // The duplicate guard returns before onStart, so a dropped call gets no callback of any
        // kind.
        if (mRequestingUrls.contains(url)) {
            LogUtil.d("is submiting...");
            return;
        }
        // onStart fires before the network check, so an offline call sees onStart followed by
        // onErrorResponse.
        if (callback != null) {
            callback.onStart();
        }
        if (!NetChecker.getInstance().isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onErrorResponse((new NoNetWorkException("请检查网络是否可用!")));
            }
            return;
        }

        String authValue;
        if (headers == null) {
            authValue = "";
        } else {
            // Appending a missing header yields the text "null". For example, a map with no
            // Authorization entry gives "null", which fails the SessionKey prefix test below.
            authValue = new StringBuilder().append(headers.get("Authorization")).toString();
        }
        // A null headers map counts as no user-action auth.
        boolean isAdAuth = headers != null && headers.containsKey("auth_type");//是否为用户动作验证
        // The auth_type marker header turns off the local-token check. Without it, any
        // Authorization value beginning with SessionKey needs a stored token.
        final boolean isCheckSessionKey = isAdAuth ? false : authValue.startsWith("SessionKey");
        if (isAdAuth) {
            // Removes the marker from the caller's own map before that map becomes the request
            // headers, so the marker is not sent.
            headers.remove("auth_type");
        }
        // 请求本地authcode
        if (isCheckSessionKey && TextUtils.isEmpty(TokenManager.getInstance().getLocaToken())) {
            // Starts fetching a token and fails this call at once with AUTH_FAIL_MSG. The request
            // is neither queued nor retried, so the caller has to ask again later.
            TokenManager.getInstance().getToken(context, null);
            if (callback != null) {
                callback.onErrorResponse(new HttpRequestError(ConstData.AUTH_FAIL_MSG));
            }
            return;
        }
        /**
         * 200
         */
        com.android.volley.Response.Listener<T> listener = new com.android.volley.Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // The URL is cleared before dispatch, so onResult can issue the same URL again
                // without it being dropped as a duplicate.
                removeRequestingUrl(url);
                // A batch callback also receives the URL, which lets one callback tell several
                // concurrent requests apart.
                if (callback instanceof BatchActionCallBack) {
                    ((BatchActionCallBack<T>) callback).onResult(response, url);
                } else {
                    callback.onResult(response);
                }
            }
        };
        /**
         * 非200，及Http exception
         */
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared first for every kind of failure, before any toast or navigation.
                removeRequestingUrl(url);
                // Only the device-removal branch below sets this to false. Every other failure
                // reaches onErrorResponse, auth failures included.
                boolean shouldDispatchErrorCallBack = true;

                // A null message becomes "null", so the contains test below never runs on a null
                // string.
                String error_msg = new StringBuilder().append(error.getMessage())
                        .toString();
                // 0 stands for a failure with no HTTP response, such as a timeout or a connection
                // error.
                int statuCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                boolean isCreateInterface = false;
                if (!TextUtils.isEmpty(url)
                        && url.contains("/api/Client/Create")) {
                    isCreateInterface = true;
                }

                boolean isSessionKeyInterface = false;
                if (!TextUtils.isEmpty(url)
                        && url.contains("/api/SessionKey/Get?shortToken=false")) {
                    isSessionKeyInterface = true;
                }

                /**
                 * (ConstData.AUTH_FAIL_STR)只做用户动作验证之用
                 * (statuCode == ConstData.REMOVE_DEVICE
                 * 、statuCode == ConstData.INVALIDATE_DEVICE)为资源验证保留
                 */
                boolean isAuthInvalidate = false;
                // A failure counts as an auth failure when any of three checks holds: the status
                // is AUTH_FAIL, the error is a Volley AuthFailureError, or the message contains
                // AUTH_FAIL_STR.
                if (statuCode == ConstData.AUTH_FAIL
                        || (error instanceof AuthFailureError)
                        || (error_msg.contains(ConstData.AUTH_FAIL_STR))) {
                    isAuthInvalidate = true;
                }
                if (isAuthInvalidate) {// AUTH FAIL
                    int status = statuCode;
                    // On the session-key URL the user gets a toast, the cache is cleared and the
                    // app goes to login; the toast names device removal when the status is
                    // REMOVE_DEVICE. The client-create URL gets nothing extra. Any other URL
                    // forces a token refresh so that a later call can succeed.
                    if (isSessionKeyInterface || isCreateInterface) {// 获取clienttoken接口时发现过期，提示重新登录
                        if (isSessionKeyInterface) {
                            ToastUtil.toast((status == ConstData.REMOVE_DEVICE) ? "设备已被移除"
                                    : "登录已失效，请重新登录");

                            Utils.cleanCache();
                            Utils.go2Login(Applications.getmApp(),
                                    Applications.getmApp().mInitArg.loginActCls,
                                    true, false);
                        }
                    } else {
                        // 非创建门阵非申请AUTHCODE-- > 业务接口，直接申请一个AUTHCODE。
                        TokenManager.getInstance().forceUpdateToken(
                                Applications.getmApp(), false);
                    }
                } else if (statuCode == ConstData.INVALIDATE_DEVICE) {
                    Gson gson = new Gson();
                    Error420 error420 = null;

                    // Reads the raw error body as JSON into Error420. If Action is 1, the user
                    // gets the device-removed toast, the cache is cleared, the app goes to login,
                    // and the error callback is skipped. Any other Action falls through to the
                    // normal error callback.
                    error420 = gson.fromJson(new StringBuilder().append(
                            new String(error.networkResponse.data)).toString(), Error420.class);
                    if (error420 != null && error420.Action == 1) {
                        ToastUtil.toast("设备已被移除");
                        Utils.cleanCache();
                        Utils.go2Login(Applications.getmApp(),
                                Applications.getmApp().mInitArg.loginActCls,
                                true, false);
                        shouldDispatchErrorCallBack = false;
                    }
                } else if (error instanceof NoConnectionError) {
                    // Only shows a toast; the error callback still follows below.
                    ToastUtil.toast("请检查网络是否可用");// 接收到HTTP错误时，弹出没网提示
                }
                if (shouldDispatchErrorCallBack) {
                    callback.onErrorResponse(new HttpRequestError(error));
                }
            }
        };
        // Responses are not cached: shouldCache is false here and again in addToRequestQueue.
        GsonRequest<T> gsonRequest = new GsonRequest<T>(responseType, method, url, false, listener, errorListener);
        // The URL is marked in flight only after every early return, so none of those paths can
        // leave a URL blocked.
        mRequestingUrls.add(url);
        LogUtil.d(url);
        gsonRequest.addBeforeReturnHandler(returnHandler);
        gsonRequest.addNet2DbHandler(net2DbHandler);
        gsonRequest.addHeader(headers);
        gsonRequest.setTimeout(60);// 设置请求的超时时间
        gsonRequest.setParams(params);
        gsonRequest.setContentType("application/json");
        // Sets a 30 000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a timed-out
        // request fails once and is not resent.
        gsonRequest
                .setRetryPolicy(new DefaultRetryPolicy(
                        30000, 0, 1.0F));// 设置重发次数
        // When true, a response that arrives sooner than about 500 ms after the request object was
        // built is held back until then.
        gsonRequest.setCheckMinRequestTime(isCheckMinRequestTime);
        // An empty tag falls back to TAG, so cancelPendingRequests(TAG) cancels these calls.
        addToRequestQueue(gsonRequest, false, tag);
    }


    /**
     * Unpacks the ReqBag the same way as request, but the request params are not used. The file
     * becomes the body instead.
     */
    public <T> void requestFile(Context ctx, ReqBag reqBag,
                                RequestCallBack<T> callback, File file) {
        requestFile(ctx, reqBag.getUrl(), reqBag.getHeaderMap(), file,
                reqBag.getMethod(), reqBag.getType(), reqBag.getTag(), callback);
    }

    /**
     * Runs the same gate sequence as request but builds a multipart MutipleRequest. It attaches no
     * before-return handler, no DB handler and no minimum-time check.
     */
    private <T, K> void requestFile(Context context, final String url,
                                    final Map<String, String> headers, File file, final int method,
                                    final Type responseType, final String tag,
                                    final RequestCallBack<T> callback) {
        if (mRequestingUrls.contains(url)) {
            LogUtil.d("is submiting...");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        if (!NetChecker.getInstance().isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onErrorResponse((new NoNetWorkException("请检查网络是否可用!")));
            }
            return;
        }

        String authValue;
        if (headers == null) {
            authValue = "";
        } else {
            authValue = new StringBuilder().append(headers.get("Authorization"))
                    .toString();
        }
        boolean isAdAuth = headers != null && headers.containsKey("auth_type");//是否为用户动作验证
        final boolean isCheckSessionKey = isAdAuth ? false : authValue.startsWith("SessionKey");
        if (isAdAuth) {
            headers.remove("auth_type");
        }
        // 请求本地authcode
        if (isCheckSessionKey && TextUtils.isEmpty(TokenManager.getInstance().getLocaToken())) {
            TokenManager.getInstance().getToken(context, null);
            if (callback != null) {
                callback.onErrorResponse(new HttpRequestError(ConstData.AUTH_FAIL_MSG));
            }
            return;
        }
        /**
         * 200
         */
        com.android.volley.Response.Listener<T> listener = new com.android.volley.Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback instanceof BatchActionCallBack) {
                    ((BatchActionCallBack<T>) callback).onResult(response, url);
                } else {
                    callback.onResult(response);
                }
                // Here the URL is cleared after the callback, unlike in request. A call for the
                // same URL made inside onResult is therefore still seen as in flight and is
                // skipped.
                removeRequestingUrl(url);
            }
        };
        /**
         * 非200，及Http exception
         */
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                boolean shouldDispatchErrorCallBack = true;

                String error_msg = new StringBuilder().append(error.getMessage())
                        .toString();
                int statuCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                boolean isCreateInterface = false;
                if (!TextUtils.isEmpty(url)
                        && url.contains("/api/Client/Create")) {
                    isCreateInterface = true;
                }

                boolean isSessionKeyInterface = false;
                if (!TextUtils.isEmpty(url)
                        && url.contains("/api/SessionKey/Get?shortToken=false")) {
                    isSessionKeyInterface = true;
                }

                /**
                 * (ConstData.AUTH_FAIL_STR)只做用户动作验证之用
                 * (statuCode == ConstData.REMOVE_DEVICE
                 * 、statuCode == ConstData.INVALIDATE_DEVICE)为资源验证保留
                 */
                boolean isAuthInvalidate = false;
                if (statuCode == ConstData.AUTH_FAIL
                        || (error instanceof AuthFailureError)
                        || (error_msg.contains(ConstData.AUTH_FAIL_STR))) {
                    isAuthInvalidate = true;
                }
                if (isAuthInvalidate) {// AUTH FAIL
                    int status = statuCode;
                    if (isSessionKeyInterface || isCreateInterface) {// 获取clienttoken接口时发现过期，提示重新登录
                        if (isSessionKeyInterface) {
                            ToastUtil.toast((status == ConstData.REMOVE_DEVICE) ? "设备已被移除"
                                    : "登录已失效，请重新登录");
                            Utils.cleanCache();
                            Utils.go2Login(Applications.getmApp(),
                                    Applications.getmApp().mInitArg.loginActCls,
                                    true, false);
                        }
                    } else {
                        // 非创建门阵非申请AUTHCODE-- > 业务接口，直接申请一个AUTHCODE。
                        TokenManager.getInstance().forceUpdateToken(
                                Applications.getmApp(), false);
                    }
                } else if (statuCode == ConstData.INVALIDATE_DEVICE) {
                    Gson gson = new Gson();
                    Error420 error420 = null;

                    error420 = gson.fromJson(new StringBuilder().append(
                            new String(error.networkResponse.data)).toString(), Error420.class);
                    if (error420 != null && error420.Action == 1) {
                        ToastUtil.toast("设备已被移除");
                        Utils.cleanCache();
                        Utils.go2Login(Applications.getmApp(),
                                Applications.getmApp().mInitArg.loginActCls,
                                true, false);
                        shouldDispatchErrorCallBack = false;
                    }
                } else if (error instanceof NoConnectionError) {
                    ToastUtil.toast("请检查网络是否可用");// 接收到HTTP错误时，弹出没网提示
                }
                if (shouldDispatchErrorCallBack) {
                    callback.onErrorResponse(new HttpRequestError(error));
                }
                // Cleared after all error handling, so the same holds for a retry made inside
                // onErrorResponse.
                removeRequestingUrl(url);
            }
        };
        MutipleRequest<T> gsonRequest = new MutipleRequest<T>(responseType, method, url, false, listener, errorListener);

        mRequestingUrls.add(url);
        LogUtil.d(url);
        gsonRequest.addHeader(headers);
        gsonRequest.setTimeout(60);// 设置请求的超时时间
        // Adds the file to the multipart body as the part named "file".
        gsonRequest.setFile(file);
        gsonRequest.setContentType("application/json");
        gsonRequest
                .setRetryPolicy(new DefaultRetryPolicy(
                        30000, 0, 1.0F));// 设置重发次数
        addToRequestQueue(gsonRequest, false, tag);
    }

    /**
     * Tags the request and sets its cache flag; the tag is what cancelPendingRequests matches on.
     */
    public <T> void addToRequestQueue(Request<T> req, boolean shouldCache,
                                      String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        req.setShouldCache(shouldCache);
        requestQueue.add(req);
    }

    /**
     * Tags with TAG whatever the caller, so only cancelPendingRequests(TAG) reaches these
     * requests.
     */
    public <T> void addToRequestQueue(boolean shouldCache, Request<T> req) {
        req.setTag(TAG);
        req.setShouldCache(shouldCache);
        requestQueue.add(req);
    }

    public void cancelPendingRequests(final Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Tags are compared by reference, so the caller must pass the same object it
                    // used when queueing, as PageHelper does with its TAG field. A matched request
                    // also leaves mRequestingUrls, so its URL can be sent again.
                    if (request.getTag() == tag) {
                        removeRequestingUrl(request.getUrl());
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
