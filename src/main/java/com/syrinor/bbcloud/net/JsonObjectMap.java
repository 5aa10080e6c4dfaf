/*
 * A HashMap that keeps one value under the fixed key "list_map". The value is set through the
 * constructor or put(Object) and read back with get().
 */
package com.syrinor.bbcloud.net;

import java.util.HashMap;

/**
 * 
 * 防止在json对象反序列化以后成了string
 * 
 */
public class JsonObjectMap<T> extends HashMap<String, Object> {
	public JsonObjectMap() {
		super();
	}

	public JsonObjectMap(Object value) {
		super();
		super.put("list_map", value);
	}

	public Object put(Object value) {
		return super.put("list_map", value);
	}

	public Object get() {
		return super.get("list_map");
	}
}
