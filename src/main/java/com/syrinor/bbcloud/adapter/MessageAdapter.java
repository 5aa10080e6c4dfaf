/*
 * Shows ZCYXMessage rows in msg_item, each with an icon chosen from the task type, a numbered
 * header image set to the message's size, the title, a date formatted as month, day, hour and
 * minute, and the description. Text sizes, including the tbNumber view, are adjusted when the row
 * view is set up.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.widget.NumberedImageView;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

/**
 * 消息适配器
 */
public class MessageAdapter extends XBaseAdapter<ZCYXMessage>{

    public MessageAdapter(Context context) {
        super(context);
    }

    public MessageAdapter(Context context, List<ZCYXMessage> datas) {
        super(context, datas);
    }

    /**
     * 获取图片
     */
    private int getImageResourceByEventType(int eventType) {
        // Maps type 100 to icon_review, 200 to icon_device and 300 to icon_meeting. Any other
        // value, including 0, falls back to icon_msg_default.
        int ret = R.drawable.icon_msg_default;
        switch (eventType) {
        case 100:
            ret = R.drawable.icon_review;
            break;
        case 200:
            ret = R.drawable.icon_device;
            break;
        case 300:
            ret = R.drawable.icon_meeting;
            break;
        }
        return ret;
    }

    @Override
	protected void bindData(ZCYXMessage item, int index, ViewModel vm) {
        // The header view is cast to NumberedImageView, so the ivHeader view in msg_item must be
        // that widget for the cast and setNumber to succeed.
        NumberedImageView ivHeader = (NumberedImageView) vm.getViewForResIv(R.id.ivHeader);
        ivHeader.setImageResource(getImageResourceByEventType(item.TaskType));
        // The number shown on the header comes from item.size and is set again on every bind.
        ivHeader.setNumber(item.size);
        vm.getViewForResTv(R.id.title).setText(item.Title);
        vm.getViewForResTv(R.id.desc1).setText(
                DateUtil.date2M_D_H_m(item.getDate()));
        vm.getViewForResTv(R.id.desc2).setText(item.Descrtion);
	}
	
	@Override
	protected int getLayout(int viewType) {
		return R.layout.msg_item;
	}
	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tbNumber));
	}
	
}
