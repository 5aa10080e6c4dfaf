/*
 * Shows share messages as chat rows. getLayout picks the incoming or outgoing layout from the 2
 * bit of mType. bindData fills in the name, size and time, and shows a folder icon when the 1 bit
 * of mType is set or a text-file icon otherwise.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ShareMessage;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ShareIMAdapter extends XBaseAdapter<ShareMessage> {

    public ShareIMAdapter(Context context) {
        super(context);
    }

    public ShareIMAdapter(Context context, List<ShareMessage> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(ShareMessage item, int arg1, ViewModel vm) {
        vm.getViewForResTv(R.id.tvTitle).setText(item.mName);
        // The size is printed as stored with an M suffix, e.g. 3 becomes "3M".
        vm.getViewForResTv(R.id.tvSize).setText(item.mSize + "M");
        vm.getViewForResTv(R.id.tvTime).setText(item.mShareTime);
        vm.getViewForResIv(R.id.ivIcon)
                .setImageResource(
                        ((item.mType & 1) == 1
                                ? R.drawable.list_folder1
                                : R.drawable.file_icon_txt));
    }
    
    @Override
    protected void initContentView(ViewModel vm) {
    	LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTitle));
    	LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvSize));
    	LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));
    }

    @Override
    protected int getLayout(int position) {
        ShareMessage msg = getItem(position);
        // Example: mType 3 uses message_in with the folder icon, while mType 1 uses message_out,
        // also with the folder icon.
        return (msg.mType & 2) == 2 ? R.layout.message_in : R.layout.message_out;
    }
}
