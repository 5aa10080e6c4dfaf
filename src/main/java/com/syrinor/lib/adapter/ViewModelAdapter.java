/*
 * Each ViewModel tags itself onto its row's root view and caches child lookups by id, so a
 * recycled row reaches its views without searching the tree again.
 */
package com.syrinor.lib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Declares XBaseAdapter's ViewModel in a class without type parameters, so that
 * XBaseAdapter.ViewModel and XBaseAdapter<T>.ViewModel name the same type.
 */
public abstract class ViewModelAdapter extends BaseAdapter {

	/**
	 * One row: its root view and the views looked up in it so far.
	 */
	public class ViewModel {
		private View view;
		/**
		 * Package-visible so XBaseAdapter can compare it with the layout a row is about to need.
		 */
		int layout;
		private SparseArray<View> views = new SparseArray<View>();

		ViewModel(View view, int layout) {
			this.view = view;
			this.layout = layout;
			// The tag is how getView finds this holder again on a recycled convertView.
			view.setTag(this);
		}

		public View getView() {
			return view;
		}

		/**
		 * null when the row has no view with this id.
		 */
		@SuppressWarnings("unchecked")
		public <V extends View> V getViewForRes(int id, Class<V> cls) {
			// A stored null looks the same as an empty slot, so a missing id is searched again on
			// every call.
			View v = views.get(id);
			if (v == null) {
				v = view.findViewById(id);
				views.put(id, v);
			}
			// cls only fixes the type; the cast is unchecked, so a wrong class fails with
			// ClassCastException where the result is used.
			return (V) v;
		}

		public TextView getViewForResTv(int id) {
			return getViewForRes(id, TextView.class);
		}

		public ImageView getViewForResIv(int id) {
			return getViewForRes(id, ImageView.class);
		}
	}

}
