/*
 * Lists SecurityLevel choices in secret_pop_item rows, each showing the level's Name;
 * initContentView scales the label with LayoutUtils and bindData sets its text.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.SecurityLevel;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

/**
 * 选择密级
 */
public class SecretItemAdapter extends XBaseAdapter<SecurityLevel> {
    public SecretItemAdapter(Context context) {
        super(context);
    }

    public SecretItemAdapter(Context context, List<SecurityLevel> datas) {
        super(context, datas);
    }

    @Override
    public void setDatas(List<SecurityLevel> datas, boolean isNotify) {
        super.setDatas(datas, isNotify);
    }

    @Override
    protected void bindData(SecurityLevel item, int position, ViewModel vm) {
        vm.getViewForResTv(R.id.lable).setText(item.Name);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.lable));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.secret_pop_item;
    }
}
