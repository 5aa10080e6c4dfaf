/*
 * Binds ZCYXMessage items into share_user_item rows, filling icon, name, title and time in one of
 * three ways chosen from the message's EventType and TaskType. bindData stores each row's position
 * as a tag on its llDropDown view and registers the adapter itself as the click handler. onClick
 * then reads that position back and passes it, with the matching item, to the listener set through
 * setOnAdapterMoreClickListener. initContentView gives the three text views sp text sizes.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.widget.NumberedImageView;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ShareUserAdapter extends XBaseAdapter<ZCYXMessage> implements View.OnClickListener{
	
	public ShareUserAdapter(Context context) {
		super(context);
	}

    private OnAdapterMoreClickListener<ZCYXMessage> mOnMenuClickListener;
    public void setOnAdapterMoreClickListener(
            OnAdapterMoreClickListener<ZCYXMessage> menuClickListener) {
        this.mOnMenuClickListener = menuClickListener;
    }

	public ShareUserAdapter(Context context, List<ZCYXMessage> datas) {
		super(context, datas);
	}
	
	/**
	 * Maps a task type to an icon: 100, 200 and 300 each get their own drawable, and anything else
	 * falls back to icon_msg_default. bindData only calls it for those three types, so that call
	 * never reaches the default.
	 */
	private int getImageResourceByEventType(int eventType){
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
		default:
			break;
		}
		
		return ret;
	}

	@Override
	protected void bindData(final ZCYXMessage item, final int position,
			XBaseAdapter<ZCYXMessage>.ViewModel vm) {
		
		// EventType is compared as a string. A "99" message shows the notice icon with the item's
		// size as its badge number, and the plain Descrtion as its title.
		if ("99".equals(item.EventType)) {
			NumberedImageView ivHeader = (NumberedImageView) vm
					.getViewForResIv(R.id.ivIcon);
			ivHeader.setImageResource(R.drawable.icon_notice);
			ivHeader.setNumber(item.size);
			vm.getViewForResTv(R.id.tvName).setText(item.Title);
			vm.getViewForResTv(R.id.tvTime).setText(
					DateUtil.date2Y_M_d_H_m(item.getDate()));
			vm.getViewForResTv(R.id.tvTitle).setText(
					item.Descrtion);
		} else if (item.TaskType != 100 
				&& item.TaskType != 200
				&& item.TaskType != 300) {
			
			// Any TaskType other than 100, 200 or 300 is shown as a file row. Type 4 gets
			// list_folder2, and any other type asks FileDrawbleParse for an icon from Descrtion,
			// with -1 as the second argument.
			vm.getViewForResIv(R.id.ivIcon).setImageResource(
					item.TaskType == 4 ? 
							R.drawable.list_folder2 :
							FileDrawbleParse.getResByName
							(item.Descrtion
									, -1));
			((NumberedImageView) vm
					.getViewForResIv(R.id.ivIcon)).setNumber(item.size);
			vm.getViewForResTv(R.id.tvName).setText(item.Title);
			if (item.TaskType == 4) {
			}
			// Built as HTML so that, once Html.fromHtml parses it, the source name keeps the
			// default colour and Descrtion is drawn in grey; SourceName "A" and Descrtion "b.txt"
			// give "A <font color='#7A797B'>b.txt</font>".
			String content = item.SourceName + " <font color='#7A797B'>"
					+ item.Descrtion + "</font>";
			vm.getViewForResTv(R.id.tvTitle).setText(
					Html.fromHtml(content));
			vm.getViewForResTv(R.id.tvTime).setText(
					DateUtil.date2Y_M_d_H_m(item.getDate()));
		} else {
			NumberedImageView ivHeader = (NumberedImageView) vm
					.getViewForResIv(R.id.ivIcon);
			ivHeader.setImageResource(getImageResourceByEventType(item.TaskType));
			ivHeader.setNumber(item.size);
			vm.getViewForResTv(R.id.tvName).setText(item.Title);
			vm.getViewForResTv(R.id.tvTime).setText(
					DateUtil.date2M_D_H_m(item.getDate()));
			vm.getViewForResTv(R.id.tvTitle).setText(
					item.Descrtion);
		}
		
		vm.getViewForRes(R.id.llDropDown, View.class).setTag(
		                R.id.llDropDown, position);
        vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.share_user_item;
	}

	@Override
	protected void initContentView(
			XBaseAdapter<ZCYXMessage>.ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTitle));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                // The tag holds the position written in bindData, and every bind rewrites it, so a
                // recycled row reports the item it currently shows.
                int index = (Integer) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
        }
    }	
}
