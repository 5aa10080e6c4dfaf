/*
 * Adapts MainLeftMenuAdapter.LeftMenuBean entries into an icon-and-label menu list. Each bean's
 * folder drawable becomes the icon background and its desc1 becomes the label.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class AddMenuAdapter extends XBaseAdapter<MainLeftMenuAdapter.LeftMenuBean> {
    public AddMenuAdapter(Context context, List<MainLeftMenuAdapter.LeftMenuBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(MainLeftMenuAdapter.LeftMenuBean item, int position, ViewModel vm) {
        vm.getViewForRes(R.id.icon, View.class).setBackgroundResource(item.folder);
        vm.getViewForResTv(R.id.lable).setText(item.desc1);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // Scales the row layout and the icon, and sets the label's text size, when the content
        // view is set up rather than on each bind.
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.layout, View.class), true);
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.icon, View.class), true);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.lable));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.add_menu_list_item;
    }
}
