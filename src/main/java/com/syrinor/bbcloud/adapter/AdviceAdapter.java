/*
 * Shows user feedback entries (Suggestion) with their creation time and content. When an entry has
 * a reply, the reply's time and content appear below a divider.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.Suggestion;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

public class AdviceAdapter extends XBaseAdapter<Suggestion> {


    public AdviceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(Suggestion item, int index, ViewModel vm) {
        vm.getViewForResTv(R.id.tvAdviceTime).setText(DateUtil.date2Y_M_d_H_m_s(item.getCreateDate()));
        vm.getViewForResTv(R.id.tvAdviceContent).setText(item.Content);

        // The divider and both reply views are shown or hidden together on each bind, so a
        // recycled row that last held a reply is cleared for an entry without one.
        boolean showReply = item.Reply != null ? true : false;
        vm.getViewForRes(R.id.vSpit, View.class).setVisibility(showReply ? View.VISIBLE : View.GONE);
        vm.getViewForResTv(R.id.tvReflyAdviceTime).setVisibility(showReply ? View.VISIBLE : View.GONE);
        vm.getViewForResTv(R.id.tvReflyAdviceContent).setVisibility(showReply ? View.VISIBLE : View.GONE);
        if(showReply){
            // The reply time is prefixed with a fixed label before the formatted date.
            vm.getViewForResTv(R.id.tvReflyAdviceTime).setText("反馈回复  " + DateUtil.date2Y_M_d_H_m_s(item.Reply.getCreateDate()));
            vm.getViewForResTv(R.id.tvReflyAdviceContent).setText(item.Reply.Content);
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // Calls the base setup first, then sets sp text sizes on the four text views.
        super.initContentView(vm);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvAdviceTime));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvAdviceContent));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvReflyAdviceTime));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvReflyAdviceContent));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.advice_item;
    }
}
