/*
 * Callback that receives a clicked item's position and data for a secondary action.
 */
package com.syrinor.bbcloud.adapter.listener;

public interface OnAdapterMoreClickListener<T>{
	 void onMoreClicked(int position, T data);
}
