/*
 * getView picks the row layout, reuses the recycled row's ViewModel only when it came from that
 * layout, otherwise inflates a row and lets initContentView set it up once, and then binds the
 * current item. The list is shared with callers: setDatas keeps the given list itself, the add and
 * remove methods change it in place, and notifyDataSetChanged runs only when asked for.
 */
package com.syrinor.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the data list, inflates getLayout(position) per row and
 * binds it through a ViewModel kept as the row's tag.
 */
public abstract class XBaseAdapter<T> extends ViewModelAdapter {

	protected Context context;
	/**
	 * Null counts as empty until something is set or added.
	 */
	protected List<T> datas;

	public XBaseAdapter(Context context) {
		this(context, null);
	}

	public XBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Row layout for the position; rows may use different layouts.
	 */
	protected abstract int getLayout(int position);

	protected abstract void bindData(T item, int position, ViewModel vm);

	/**
	 * Called once for each newly inflated row, before its first bindData.
	 */
	protected void initContentView(ViewModel vm) {
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		// No null check: callers must stay below getCount.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout = getLayout(position);
		// getViewTypeCount stays at BaseAdapter's single type, so the list may hand back a row
		// built from another layout.
		ViewModel vm = convertView == null ? null : (ViewModel) convertView.getTag();
		// A recycled row is reused only when it was inflated from the same layout.
		if (vm == null || vm.layout != layout) {
			// Passing parent with attachToRoot false applies the layout's own params without
			// adding the row to the list.
			vm = new ViewModel(LayoutInflater.from(context).inflate(layout, parent, false), layout);
			initContentView(vm);
		}
		// Runs on every call, new or recycled, so bindData must set every view it touches.
		bindData(getItem(position), position, vm);
		return vm.getView();
	}

	/**
	 * The live list, null when none is set.
	 */
	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		setDatas(datas, false);
	}

	public void setDatas(List<T> datas, boolean isNotify) {
		this.datas = datas;
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public void addData(T data, boolean isNotify) {
		if (datas == null) {
			// The first add creates a list when none was set.
			datas = new ArrayList<T>();
		}
		datas.add(data);
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public void addDatas(List<T> list, boolean isNotify) {
		if (datas == null) {
			datas = new ArrayList<T>();
		}
		// A null list argument throws.
		datas.addAll(list);
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public void removeData(T data) {
		removeData(data, false);
	}

	public void removeData(T data, boolean isNotify) {
		if (datas != null) {
			// Only the first equal element goes.
			datas.remove(data);
		}
		// Notifies when asked even if nothing was removed.
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Hook for subclasses to let go of what they hold when their screen goes away.
	 */
	public void onDestory() {
	}

}
