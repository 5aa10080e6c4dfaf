/*
 * Wraps a Volley error so callers can read the HTTP status, a server error code and a display
 * message, and reports the wrapped error to the crash reporter as soon as it is built. The message
 * comes from the response body's JSON Code field, mapped together with the status through
 * ErrorMsgHelper.
 */
package com.syrinor.bbcloud.exception;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tencent.bugly.crashreport.CrashReport;
import com.syrinor.bbcloud.net.ErrorMsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求error
 * <p/>
 */
public class HttpRequestError extends VolleyError {

    /**
     * The wrapped error; every lookup here reads its networkResponse, not this object's own
     * fields.
     */
    private VolleyError mProxy;
    int errorCode;

    public HttpRequestError(VolleyError error) {
        mProxy = error;
        CrashReport.postCatchedException(error);
    }

    public HttpRequestError(String msg) {
        this(new VolleyError(msg));
    }

    /**
     * Returns 0 when the wrapped error has no network response.
     */
    public int getStatuCode() {
        return mProxy.networkResponse != null ? mProxy.networkResponse.statusCode : 0;
    }

    public String getErrorMsg() {
        String error_str = mProxy.networkResponse != null ? new String(mProxy.networkResponse.data) : null;
        // Reset on each call, so if the body is missing or lacks a readable Code, getErrorCode
        // returns 0 afterwards; before the first call it also reads 0.
        errorCode = 0;
        if (!TextUtils.isEmpty(error_str)) {
            JSONObject object = null;
            try {
                object = new JSONObject(error_str);
                if (object != null) {
                    errorCode = object.getInt("Code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when JSON parsing failed, in which case the code passed is 0.
            error_str = ErrorMsgHelper.getErrorMsgByCode(getStatuCode(), errorCode);
        }
        if (TextUtils.isEmpty(error_str))
            error_str = "网络请求失败，请重试!";
        return error_str;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
