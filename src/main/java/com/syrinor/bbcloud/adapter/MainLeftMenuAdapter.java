/*
 * Side menu list: each LeftMenuBean pairs a drawable used as the icon background with a label. The
 * row at mSelectedIndex has both icon and label marked selected, so selector resources can
 * highlight it.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class MainLeftMenuAdapter extends XBaseAdapter<MainLeftMenuAdapter.LeftMenuBean>{
    public static class LeftMenuBean{
        /**
         * A drawable resource id, passed to setBackgroundResource in bindData.
         */
        public int folder;
        public String desc1;

        public LeftMenuBean(int folder, String desc1){
            this.folder = folder;
            this.desc1 = desc1;
        }
    }

    /**
     * Compared with each row's position in bindData; only that row is marked selected.
     */
    private int mSelectedIndex = 0;

    public MainLeftMenuAdapter(Context context, List<LeftMenuBean> datas, int selectedIndex) {
        super(context, datas);
        mSelectedIndex = selectedIndex;
    }

    /**
     * Does not redraw; rows change only after the next notifyDataSetChanged.
     */
    public void setSelectedIndex(int index){
        mSelectedIndex = index;
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
    }

    @Override
    protected void bindData(LeftMenuBean item, int index, ViewModel vm) {
        vm.getViewForRes(R.id.item_icon, View.class)
                .setBackgroundResource(item.folder);
        vm.getViewForResTv(R.id.desc1).setText(item.desc1);

        vm.getViewForRes(R.id.item_icon, View.class).setSelected(index == mSelectedIndex);
        vm.getViewForResTv(R.id.desc1).setSelected(index == mSelectedIndex);
    }

    @Override
    protected int getLayout(int layout) {
        return R.layout.main_left_menu_item;
    }
}
