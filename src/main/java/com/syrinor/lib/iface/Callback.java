package com.syrinor.lib.iface;

/**
 * 回调
 *
 * @param <T>
 */
public interface Callback<T> {
	/**
	 * @param t 注意，T可能为null，需要做非空判断
	 */
	public void onSuccess(T t);
}
