/*
 * Space list for the index screen. It puts the personal space first and, for company accounts, the
 * archive space second, then hands the list to SpaceAdapter. Rows get a white background, a
 * next-level arrow and left padding.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;

import java.util.ArrayList;
import java.util.List;

public class IndexSpaceAdapter extends SpaceAdapter{
    int padding;
    public IndexSpaceAdapter(Context context) {
        super(context);
        // The dp15 dimension is read once in pixels and truncated to an int.
        padding = (int) context.getResources().getDimension(R.dimen.dp15);
    }

    @Override
    public void setDatas(List<Space> datas) {
        setDatas(datas, false);
    }

    @Override
    public void setDatas(List<Space> datas, boolean isNotify) {
        // A null list is replaced by an empty one, so the personal space (and archive space) still
        // show.
        if(datas == null){
            datas = new ArrayList<Space>();
        }
        // The inserts go into the caller's own list, so that list gains these entries too.
        datas.add(0, Space.getPersonalSpaceInstance());
        if(UserInfoManager.isCompanyAccount()){
            datas.add(1, Space.getArchiveSpaceInstance());
        }
        super.setDatas(datas, isNotify);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        super.initContentView(vm);
        vm.getView().setBackgroundResource(R.color.white);
    }

    @Override
    protected void bindData(Space item, int position, ViewModel vm) {
        super.bindData(item, position, vm);
        vm.getViewForResIv(R.id.ivArray).setImageResource(R.drawable.list_next_level);
        vm.getView().setPadding(padding, 0, 0, 0);
    }
}
