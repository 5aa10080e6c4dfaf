/*
 * A Volley request that uploads a file as a multipart body and turns the response text into an
 * object of the given Type with Gson. When the type is String, it returns the raw text instead.
 * The body comes from a MultipartEntity filled by setFile, and extra headers from addHeader are
 * merged over the base headers. Parsing can be held back so that a response never arrives sooner
 * than 500 ms after construction.
 */
package com.syrinor.bbcloud.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.BaseGzipRequest;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用于上传文件的MultipartEntity 结合 BaseGzipRequest
 * 
 *         CANNOT COMPRESS ON BODY OUTPUT STREAM
 */
public class MutipleRequest<T> extends BaseGzipRequest<T> {

	private Class<T> responseClass;
	private Type responseType;
	static final Gson gson = new Gson();
	private boolean shouldCache;

	/**
	 * Construction time in milliseconds. The 500 ms floor in parseNetworkResponse is measured from
	 * here, not from when the request is sent.
	 */
	private long mInitTime = 0l;
	// 300ms~500ms 取500ms
	private boolean isCheckMinRequestTime = false;

	private MultipartEntity entity = new MultipartEntity();
	@SuppressWarnings("unused")
	private Map<String, String> mExtraHeaders = null;

	/**
	 * Creates a new GSON request.
	 *
	 * @param responseClass
	 *            Relevant class object, for Gson's reflection
	 * @param url
	 *            URL of the request to make
	 */
	@SuppressWarnings("unused")
	public MutipleRequest(Class<T> responseClass, int method, String url,
						  boolean shouldCache, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.responseClass = responseClass;
		this.responseType = responseClass;
		this.shouldCache = shouldCache;
		mInitTime = System.currentTimeMillis();
	}

	public MutipleRequest(Type responseType, int method, String url,
						  boolean shouldCache, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.responseType = responseType;
		this.shouldCache = shouldCache;
		mInitTime = System.currentTimeMillis();
	}

	public void setCheckMinRequestTime(boolean isCheck) {
		isCheckMinRequestTime = isCheck;
	}

	public void setFile(File file) {
		entity.addPart("file", file, true);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] body = null;
		// The whole entity is written into memory. On an IOException the trace is printed, and
		// whatever bytes were written so far become the body.
		if (entity != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				entity.writeTo(bos);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = bos.toByteArray();
		} else {
			body = super.getBody();
		}
		return body;
	}

	@Override
	public String getBodyContentType() {
		// The content type is taken from the multipart entity rather than from a fixed value.
		return entity.getContentType();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> resp = null;
		try {
			String json = getResponseString(response);
			Log.d("GsonRequest", "返回的json///-->" + json);

			// When no response type was given, the method returns null.
			if (responseType != null) {
				// 如果要接收json string不需要转换，直接返回
				T responseObj;
				if (responseType == String.class) {
					responseObj = (T) json;
				} else {
					responseObj = gson.fromJson(json, responseType);
				}
				if (isCheckMinRequestTime) {
					// For example, if parsing finishes 320 ms after construction, the thread
					// sleeps 180 ms; at 600 ms it does not sleep. The sleep runs on whichever
					// thread calls this method.
					long l = 500l - (System.currentTimeMillis() - mInitTime);
					if (l > 0) {
						Thread.sleep(l);
					}
				}
				resp = Response.success(responseObj,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			// Any exception here, whether from Gson or an interrupted sleep, becomes a ParseError
			// that is passed to the error listener.
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}

	public void addHeader(Map<String, String> headers) {
		mExtraHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> retHeaders = super.getHeaders();
		if (retHeaders == null) {
			retHeaders = mExtraHeaders;
		} else if (mExtraHeaders != null) {
			// Extra headers win over base headers with the same key.
			retHeaders.putAll(mExtraHeaders);
		}
		return retHeaders;
	}

	/**
	 * Returns a Cache.Entry for the given response with a reasonable default
	 * TTL.
	 */
	@SuppressWarnings("unused")
	private Cache.Entry forceCache(NetworkResponse response) {
		// Builds a cache entry that never expires: ttl and softTtl are both Long.MAX_VALUE.
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.ttl = Long.MAX_VALUE;
		entry.softTtl = entry.ttl;
		return entry;
	}
}
