/*
 * Shows a list of PopItem entries in a full-screen, focusable PopupWindow with a translucent
 * background. It appears either as a drop-down under a view or anchored to the bottom of that
 * view's root. The shorter constructors fall through to the full one with null items and zero
 * style and gravity. Items come from the constructor or setListData and are handed to the
 * MorePopAdapter at each show, and taps on vSpace or rlContent close the popup.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.lib.panim.ViewUtils;

import java.util.List;

/**
 * 更多item
 */
public class TopPopWindow implements View.OnClickListener {

    private PopupWindow pop;
    private Context context;
    private ListView mListview;
    private MorePopAdapter mpadapter;

    private List<PopItem> mItems;

    public TopPopWindow(Context ctx) {
        this(ctx, null);
    }

    public TopPopWindow(Context ctx, List<PopItem> items) {
        this(ctx, items, 0, 0);
    }

    public TopPopWindow(Context ctx, List<PopItem> items, int textStyleRes, int gravity) {
        context = ctx;
        View layout = LayoutInflater.from(context).inflate(
                R.layout.top_pop, null);
        mListview = ViewUtils.getViewForRes(layout, R.id.moreListview, ListView.class);
        ViewUtils.getViewForRes(layout, R.id.vSpace, View.class).setOnClickListener(this);
        ViewUtils.getViewForRes(layout, R.id.rlContent, View.class).setOnClickListener(this);
        mpadapter = new MorePopAdapter(context, null, textStyleRes, gravity);
        mListview.setAdapter(mpadapter);
        pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources()
                .getColor(R.color.transparent20)));
        pop.setTouchable(true);
        // Items are only stored here; the adapter receives them on the first show.
        mItems = items;
    }

    public void setListData(List<PopItem> items) {
        mItems = items;
    }
    /**
     * Renames one entry in place and redraws. With no list set, or an index at or past the size,
     * nothing happens: with 3 items, updateItem(3, name) is ignored.
     */
    public void updateItem(int index, String name) {
        if (mItems != null && mItems.size() > index) {
            mItems.get(index).mName = name;
            mpadapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
        mListview.setOnItemClickListener(itemClick);
    }

    public void show(View drop) {
        mpadapter.setDatas(mItems, true);
        // Dismissing first makes a call while open re-show the popup with the refreshed data.
        dismiss();
        pop.showAsDropDown(drop);
    }

    public void showAtBottom(View drop) {
        mpadapter.setDatas(mItems, true);
        dismiss();
        pop.showAtLocation(drop.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (pop != null && pop.isShowing())
            pop.dismiss();
    }

    /**
     * Afterwards show, showAtBottom and setOnItemClickListener would reach null fields, so the
     * object must not be reused; updateItem becomes a no-op.
     */
    public void onDestory() {
        dismiss();
        pop = null;
        context = null;
        mListview = null;
        mItems = null;
    }


    @Override
    public void onClick(View v) {
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.vSpace:
            case R.id.rlContent:
                dismiss();
                break;
        }
    }
}
