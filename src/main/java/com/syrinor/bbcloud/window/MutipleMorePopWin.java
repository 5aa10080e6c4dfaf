/*
 * Shows a list of PopItem entries in a grid inside a full-screen, focusable PopupWindow with a
 * translucent background. setListData only stores the items, and they reach the MorePopAdapter
 * when show or showAtBottom runs. onDestory releases every reference, so no other call may follow
 * it.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.lib.panim.ViewUtils;

import java.util.List;

/**
 * 更多item
 * 
 */
public class MutipleMorePopWin {

	private PopupWindow pop;
	private Context context;
	private GridView mListview;
	private MorePopAdapter mpadapter;

	private List<PopItem> mItems;

	/**
	 * Attached to the rlContent view, so any tap on it closes the popup.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public MutipleMorePopWin(Context ctx) {
		context = ctx;
		View layout = LayoutInflater.from(context).inflate(
				R.layout.mutiple_more_pop, null);
		mListview = ViewUtils.getViewForRes(layout, R.id.moreListview,
				GridView.class);

		ViewUtils.getViewForRes(layout, R.id.rlContent, View.class)
				.setOnClickListener(clickListener);
		// The adapter starts with no data; items are pushed in at each show.
		mpadapter = new MorePopAdapter(context, null);
		mListview.setAdapter(mpadapter);
		pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources()
				.getColor(R.color.transparent20)));
		pop.setTouchable(true);
	}

	public void setListData(List<PopItem> items) {
		mItems = items;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
		mListview.setOnItemClickListener(itemClick);
	}

	public void show(View drop) {
		// Dismissing before showing means a call made while the popup is already open closes and
		// re-opens it with the fresh data.
		mpadapter.setDatas(mItems, true);
		dismiss();
		pop.showAsDropDown(drop);
	}

	public void showAtBottom(View drop) {
		mpadapter.setDatas(mItems, true);
		dismiss();
		pop.showAtLocation(drop.getRootView(), Gravity.TOP, 0, 0);
	}

	public void dismiss() {
		if (pop != null && pop.isShowing())
			pop.dismiss();
	}

	public void onDestory() {
		dismiss();
		// Because setListData keeps the caller's list itself, clearing it here also empties the
		// list the caller passed in.
		if (mItems != null) {
			mItems.clear();
		}
		pop = null;
		context = null;
		mListview = null;
		mpadapter = null;
		mItems = null;
	}
}
