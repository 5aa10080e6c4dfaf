/*
 * Abstract XBaseAdapter base for drop-menu lists, with two hooks subclasses may override: item
 * height, which defaults to -2 (wrap content), and whether a position can swipe, which defaults to
 * true.
 */
package com.syrinor.lib.dropmenu;

import android.content.Context;

import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public abstract class BaseDropListAdapter<T> extends XBaseAdapter<T> {


	public BaseDropListAdapter(Context context) {
		super(context);
	}

	public BaseDropListAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	/**
	 * 设置布局高度，-1表示填充，-2表示自适应wrapcontent
	 */
	public int getItemHeight() {
		return -2;
	}

	/**
	 * 每一个item是否可以侧划
	 */
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}
