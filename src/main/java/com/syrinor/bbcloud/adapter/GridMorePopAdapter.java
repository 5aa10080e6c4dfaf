/*
 * Shows the more-menu items through MorePopAdapter, passing text colour and gravity on unchanged,
 * but inflates every item from the grid item layout.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;

import java.util.List;

/**
 * 网格样式的更多菜单适配器
 */
public class GridMorePopAdapter extends MorePopAdapter{

    public GridMorePopAdapter(Context context, List<PopItem> datas, int txtColor, int gravity) {
        super(context, datas, txtColor, gravity);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.grid_more_pop_item;
    }
}
