/*
 * Lists plain strings as path levels, each shown as a title. The first entry gets the root-level
 * icon and every later entry gets the sub-level icon.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class MainXlAdapter extends XBaseAdapter<String> {

    public MainXlAdapter(Context context, List<String> datas, boolean isFolderLevel) {
        super(context, datas);
    }

    @Override
    protected void bindData(String item, int index, ViewModel vm) {
        vm.getViewForResTv(R.id.title).setText(item);
        // Only position 0 is treated as root, so the list must put the root level first.
        vm.getViewForResIv(R.id.ivIcon).setImageResource(index == 0 ? R.drawable.icon_level_root : R.drawable.icon_level_sub);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.main_xl_list_item;
    }

}
