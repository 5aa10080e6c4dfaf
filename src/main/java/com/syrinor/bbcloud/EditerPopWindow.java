/*
 * Shows a popup list with two role choices and builds everything fresh on each call. Each show
 * inflates the layout, fills a two-item adapter and opens a new PopupWindow at the given position,
 * so nothing is reused between calls.
 */
package com.syrinor.bbcloud;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class EditerPopWindow {
	private ListView listview;
	private View layout;

	private MorePopAdapter mpadapter;
	

	/**
	 * Shorthand that delegates to the six-argument overload with a selection index of 0.
	 */
	public void showAtLocation(Context context, View parent, int gravity, int x, int y) {
		showAtLocation(context, parent, gravity, x, y, 0);
	}

	public void showAtLocation(Context context, View parent, int gravity, int x, int y, int selectindex) {

		layout = LayoutInflater.from(context).inflate(R.layout.edit_pop, null);
		listview = (ListView) layout.findViewById(R.id.moreListview);

		List<PopItem> popItems = new ArrayList<>();
		popItems.add(new PopItem("查看者", 1));
		popItems.add(new PopItem("编辑者", 2));

		mpadapter = new MorePopAdapter(context, popItems);
		listview.setAdapter(mpadapter);

		// Width wraps the content and height is fixed at 90dp. The last argument makes the popup
		// focusable, so it takes key and touch input. The transparent drawable gives it a
		// background, which PopupWindow needs in order to close on an outside touch.
		PopupWindow pop = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
                DpUtils.dp2px(context.getResources(), 90), true);
		pop.setTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop.showAtLocation(parent, gravity, x, y);

	}



}
