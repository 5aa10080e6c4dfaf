/*
 * One-method callback through which a result of type T is handed back.
 */
package com.syrinor.bbcloud.controller;

public interface ControllerCallBack<T> {
	public void onCallBack(T result);
}
