/*
 * Holds one Name string, set by the constructor.
 */
package com.syrinor.bbcloud.net;

/**
 * 生成 "key" : "value"这样的键值对
 * 
 *
 */
public class KeyValueParam {
	public String Name;

	public KeyValueParam(String name) {
		Name = name;
	}
}
