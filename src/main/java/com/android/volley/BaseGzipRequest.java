/*
 * Base for Volley requests that always ask the server for gzip and give subclasses a helper to
 * turn a gzip-encoded or plain body into text. The caller sets the timeout, params and content
 * type before queueing the request. Volley then reads them back through getParams and
 * getBodyContentType, and deliverResponse passes the parsed result to the listener given at
 * construction.
 */
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Base of the app's requests: asks for gzip, unpacks a gzip body, and holds the timeout, the
 * params and the body content type that the caller sets.
 */
public abstract class BaseGzipRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private Map<String, Object> mParams;
    private String mContentType;

    public BaseGzipRequest(int method, String url, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * One attempt with the given socket timeout in seconds.
     */
    public void setTimeout(int seconds) {
        // Timeout is converted to milliseconds with zero retries and a backoff multiplier of 1.0,
        // so setTimeout(15) gives a single 15000 ms attempt.
        setRetryPolicy(new DefaultRetryPolicy(seconds * 1000, 0, 1.0f));
    }

    public void setParams(Map<String, Object> params) {
        mParams = params;
    }

    /**
     * The params as set, values not turned into strings; subclasses build the body from them.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected Map getParams() throws AuthFailureError {
        // Stays null until setParams is called, and the map is handed out as given rather than
        // copied here.
        return mParams;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public String getBodyContentType() {
        // When no type was set, Volley's own default is used, which is form-urlencoded with the
        // params encoding.
        return mContentType != null ? mContentType : super.getBodyContentType();
    }

    /**
     * A new map each time, so subclasses may add their own headers to it.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Because of this header the body may arrive gzip-encoded, and getResponseString undoes
        // that.
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }

    /**
     * The body as text: unpacked when the server sent it gzip-encoded, decoded with the charset of
     * the Content-Type (UTF-8 when none is given).
     */
    public String getResponseString(NetworkResponse response) throws IOException {
        // A null body is treated as empty, so the method returns an empty string instead of
        // failing.
        byte[] data = response.data == null ? new byte[0] : response.data;
        String encoding = response.headers.get("Content-Encoding");
        // The match ignores case and looks for a substring, so "x-gzip" also counts. An empty body
        // is never fed to GZIPInputStream, because that stream throws on input with no gzip
        // header.
        if (data.length > 0 && encoding != null && encoding.toLowerCase().contains("gzip")) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            data = out.toByteArray();
        }
        // The charset comes from the charset parameter of the Content-Type header, with UTF-8 as
        // the fallback.
        return new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
