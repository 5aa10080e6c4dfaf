/*
 * Builds a full-screen PopupWindow from the bottom_pop layout, holding a list or a four-column
 * grid of PopItems, an optional title and a cancel view. Items given at construction or through
 * setListData reach the adapter only when show or showAtBottom runs, and each of those first
 * dismisses a visible popup. Tapping rlContent or cancel dismisses it. onDestory nulls every
 * reference, so only dismiss and onDestory stay usable afterwards.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.GridMorePopAdapter;
import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;

import java.util.List;

public class BottomPopWindow implements View.OnClickListener {
    private PopupWindow pop;
    private Context context;
    private GridView mListview;
    private MorePopAdapter mpadapter;
    private List<PopItem> mItems;
    private final static int COL_NUM = 4;
    private TextView tvTitle;
    private TextView tvCancel;

    /**
     * Uses 0 for both colorRes and gravity in the adapter.
     */
    public BottomPopWindow(Context ctx, List<PopItem> items, String titleStr, boolean userCol) {
        this(ctx, items, 0, 0, titleStr, userCol);
    }

    /**
     * Same as the full constructor with an empty title, which leaves the title view untouched.
     */
    public BottomPopWindow(Context ctx, List<PopItem> items, int colorRes, int gravity, boolean userCol) {
        this(ctx, items, colorRes, gravity, "", userCol);
    }

    public BottomPopWindow(Context ctx, List<PopItem> items, int colorRes, int gravity, String titleStr, boolean useCol) {
        context = ctx;

        View popcontentView = LayoutInflater.from(context).inflate(R.layout.bottom_pop, null);
        mListview = ViewUtils.getViewForRes(popcontentView, R.id.moreListview, GridView.class);

        ViewUtils.getViewForRes(popcontentView, R.id.rlContent, View.class).setOnClickListener(this);
        ViewUtils.getViewForRes(popcontentView, R.id.tvCancel, TextView.class).setOnClickListener(this);

        LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(popcontentView, R.id.tvCancel, TextView.class));
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle = (TextView) popcontentView.findViewById(R.id.tvTitleBotPop);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }

        // Only the first item's icon decides the cancel styling: an icon above 0 adds LEFT to the
        // gravity. Otherwise, or for a null or empty list, its compound drawables are cleared.
        PopItem oneOfPopItem = Utils.isListEmpty(items) ? null : items.get(0);
        ViewUtils.getViewForRes(popcontentView, R.id.tvCancel, TextView.class)
                .setGravity(Gravity.CENTER | ((oneOfPopItem != null && oneOfPopItem.mIcon > 0) ? Gravity.LEFT : Gravity.CENTER));

        if(oneOfPopItem == null || oneOfPopItem.mIcon <=0){
            ViewUtils.getViewForRes(popcontentView, R.id.tvCancel, TextView.class).setCompoundDrawables(null, null, null, null);
        }

        // Both adapters start with null data; useCol picks the grid adapter and a four-column
        // white grid.
        mpadapter = (useCol) ? new GridMorePopAdapter(context, null, colorRes, gravity) : new MorePopAdapter(context, null, colorRes, gravity);
        if (useCol)
            setGridParameter();

        mListview.setAdapter(mpadapter);
        // Fills the screen in both directions and is created focusable.
        pop = new PopupWindow(popcontentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.transparent20)));
        pop.setTouchable(true);
        // Keeps the caller's list itself, so onDestory later clears that same list.
        mItems = items;
    }


    private void setGridParameter() {
        mListview.setNumColumns(COL_NUM);
        mListview.setBackgroundResource(R.color.white);
    }

    public void setListData(List<PopItem> items) {
        this.mItems = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
        mListview.setOnItemClickListener(itemClick);
    }

    public void show(View drop) {
        // Data is pushed on each show, so setListData changes appear at the next show.
        mpadapter.setDatas(mItems, true);
        dismiss();
        pop.showAsDropDown(drop);
    }

    public void showAtBottom(View drop) {
        mpadapter.setDatas(mItems, true);
        dismiss();
        // Places the popup at the bottom of drop's root view with no offset.
        pop.showAtLocation(drop.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (pop != null && pop.isShowing())
            pop.dismiss();
    }

    public void onDestory() {
        dismiss();
        // Empties the list that was passed in before dropping the references.
        if (mItems != null)
            mItems.clear();

        pop = null;
        context = null;
        mListview = null;
        mpadapter = null;
        mItems = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlContent:
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }
}
