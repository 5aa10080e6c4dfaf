/*
 * Builds Volley requests whose response text is turned into T with Gson, or returned raw when T is
 * String. Hooks can act on the parsed value before it is delivered, and a request can be held so
 * that it takes at least 500 ms. For JSON content types the body is built from getParams(), and
 * extra headers are merged into the base headers.
 */
package com.syrinor.bbcloud.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.BaseGzipRequest;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrinor.bbcloud.dao.NetToDBHandler;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Example:
 * {@code GsonRequest<Weather> myReq = new GsonRequest<Weather>(Weather.class, Method.GET, url, true, successListener,
 * errorListener);}
 */
public class GsonRequest<T> extends BaseGzipRequest<T> {

	/**
	 * A single Gson instance is shared by all requests for parsing; Gson is thread-safe.
	 */
	static final Gson gson;
	static {
		gson = new Gson();
	}

	public static final String KEY_LIST_MAP = "list_map";

	private ReqeustBeforeReturnHandler mReturnHandler;
	private NetToDBHandler<T> mNet2DbHandler;
	/**
	 * Construction time, used as the start point for the minimum-duration check.
	 */
	private long mInitTime = 0;
	private boolean isCheckMinRequestTime = false;
	private Map<String, String> mExtraHeaders = null;

	public void addBeforeReturnHandler(ReqeustBeforeReturnHandler handler) {
		mReturnHandler = handler;
	}

	public void addNet2DbHandler(NetToDBHandler<T> handler) {
		mNet2DbHandler = handler;
	}

	private Class<T> responseClass;
	private Type responseType;

	private boolean shouldCache;

	public GsonRequest(Class<T> responseClass, int method, String url, boolean shouldCache,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);

		this.responseClass = responseClass;
		this.responseType = responseClass;
		this.shouldCache = shouldCache;
		mInitTime = System.currentTimeMillis();
	}

	public GsonRequest(Type responseType, int method, String url, boolean shouldCache,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);

		this.responseType = responseType;
		this.shouldCache = shouldCache;
		mInitTime = System.currentTimeMillis();
	}

	public void setCheckMinRequestTime(boolean isCheckMinRequestTime) {
		this.isCheckMinRequestTime = isCheckMinRequestTime;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (getParams() != null) {
			// A JsonObjectMap sends only the value under KEY_LIST_MAP, so a list can be the
			// top-level JSON. If serialising fails, the code falls through to the parent body.
			if (super.getBodyContentType().contains("application/json")) {
				try {
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					Map<String, Object> object = getParams();
					String json = null;
					if (object instanceof JsonObjectMap) {
						json = gson.toJson(object.get(KEY_LIST_MAP));

					} else {
						json = gson.toJson(object);
					}
					return json.getBytes(getParamsEncoding());
				} catch (Exception e) {
					VolleyLog.e("GsonRequest body parse json failed", "");
				}
			}
		}
		return super.getBody();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> retResponse = null;
		try {
			String json = getResponseString(response);
			Log.d("GsonRequest", "返回的json///-->" + json);
			try {
				// Both constructors set responseType; the Class constructor uses the class as the type.
				if (responseType != null) {
					// If responseType is null, nothing is parsed and the method returns null.
					T retValue;
					if (responseType == String.class) {
						retValue = (T) json;

					} else {
						retValue = gson.fromJson(json, responseType);
					}
					// Both hooks receive the parsed value in order, before it is delivered to the
					// listener; an exception in either becomes a ParseError.
					if (mReturnHandler != null) {
						mReturnHandler.onHandler(retValue);
					}

					if (mNet2DbHandler != null) {
						mNet2DbHandler.onHandler(retValue);
					}

					// Make the request take at least 500 ms
					if (isCheckMinRequestTime) {
						// Example: parsing at 320 ms after construction sleeps for 180 ms.
						long costTime = 500 - (System.currentTimeMillis() - mInitTime);
						if (costTime > 0) {
							Thread.sleep(costTime);
						}
					}
					retResponse = Response.success(retValue, HttpHeaderParser.parseCacheHeaders(response));

				}
			} catch (Exception jsonException) {
				retResponse = Response.error(new ParseError(jsonException));
			}
		} catch (Exception jsonException) {
			retResponse = Response.error(new ParseError(jsonException));
		}
		return retResponse;
	}

	/**
	 * Replaces any earlier map instead of adding to it.
	 */
	public void addHeader(Map<String, String> headers) {
		mExtraHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> retHeaders = super.getHeaders();

		// With no base headers, the extra map is returned as it is. Otherwise it is merged in, and
		// its values win on duplicate keys.
		if (retHeaders == null) {
			retHeaders = mExtraHeaders;
		} else if (mExtraHeaders != null) {
			retHeaders.putAll(mExtraHeaders);
		}
		return retHeaders;
	}

	/**
	 * Builds a cache entry holding only the body, with ttl and softTtl at Long.MAX_VALUE so it
	 * never counts as expired.
	 */
	private Cache.Entry forceCache(NetworkResponse response) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.ttl = Long.MAX_VALUE;
		entry.softTtl = entry.ttl;
		return entry;
	}
}
