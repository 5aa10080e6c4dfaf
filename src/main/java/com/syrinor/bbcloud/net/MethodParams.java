/*
 * A fluent holder for request settings. Each add method stores one value and returns this so calls
 * can chain, and the getters read the values back. fromCache and shouldCache start as true, and
 * method starts at 0, the same value as HttpRequestUtils.GET.
 */
package com.syrinor.bbcloud.net;

import android.app.Activity;

import java.lang.reflect.Type;

/**
 * HttpRequestUtils.request(...)的参数封装类
 * 
 */
public class MethodParams {
	private Activity context;
	private int method;
	private Type type;
	private boolean fromCache = true;
	private boolean shouldCache = true;

	public Activity getContext() {
		return context;
	}

	public MethodParams addContext(Activity context) {
		this.context = context;
		return this;
	}

	public int getMethod() {
		return method;
	}

	public MethodParams addMethod(int method) {
		this.method = method;
		return this;
	}

	public Type getType() {
		return type;
	}

	public MethodParams addType(Type type) {
		this.type = type;
		return this;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public MethodParams addFromCache(boolean fromCache) {
		this.fromCache = fromCache;
		return this;
	}

	public boolean isShouldCache() {
		return shouldCache;
	}

	public MethodParams addShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
		return this;
	}
}
