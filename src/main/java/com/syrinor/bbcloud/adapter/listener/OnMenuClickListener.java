/*
 * Callback that receives a clicked item's position and its data object.
 */
package com.syrinor.bbcloud.adapter.listener;

public interface OnMenuClickListener<T>{
	 void onMenuClicked(int position, T data);
}
