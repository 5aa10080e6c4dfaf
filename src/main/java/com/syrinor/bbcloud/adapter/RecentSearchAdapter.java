/*
 * Shows recent search keywords one per row, treating the root view of recent_search_item as the
 * TextView itself.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

public class RecentSearchAdapter extends XBaseAdapter<String>{


    public RecentSearchAdapter(Context context) {
        super(context);
    }
    @Override
    protected int getLayout(int position) {
        return R.layout.recent_search_item;
    }

    @Override
    protected void bindData(String keyword, int position, ViewModel vm) {
        ((TextView) vm.getView()).setText(keyword);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        super.initContentView(vm);
        // Base setup runs first, then sp text sizing is applied to the whole row view, which is
        // cast to TextView.
        LayoutUtils.setTextSizeForSp((TextView) vm.getView());
    }
}
