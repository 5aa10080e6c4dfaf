/*
 * Lists shared links (ShareFile), each with an icon, a name, the landing URL and a time, and
 * reports taps on a row's drop-down area to an OnAdapterMoreClickListener. bindData tags the
 * drop-down view with the row index and makes the adapter its click handler. onClick reads that
 * tag back and passes the index and the item at that index to the listener. The drop-down is wired
 * only if a listener is already set when the row is bound.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ActivityShrareLinkAdapter extends XBaseAdapter<ShareFile> implements View.OnClickListener {
    /**
     * Shown instead of the file name when FileName is null or empty; it is set through
     * setDefaultTitle.
     */
    private String mDefaultTitle = "";
    private String lastDate = "";
    private OnAdapterMoreClickListener mOnMenuClickListener;


    public ActivityShrareLinkAdapter(Context context) {
        super(context);
    }

    public ActivityShrareLinkAdapter(Context context, List<ShareFile> datas) {
        super(context, datas);
    }

    public void setDefaultTitle(String title) {
        mDefaultTitle = title;
    }

    public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<ShareFile> onMoreListener) {
        mOnMenuClickListener = onMoreListener;
    }

    @Override
    protected void bindData(ShareFile item, int index, ViewModel vm) {
        vm.getViewForResIv(R.id.ivIcon).setImageResource(FileDrawbleParse.getResByName(item.FileName, -1));
        vm.getViewForResTv(R.id.tvName).setText(TextUtils.isEmpty(item.FileName) ? mDefaultTitle : item.FileName);
        vm.getViewForResTv(R.id.tvUrl).setText(item.LandingUrl);
        vm.getViewForResTv(R.id.tvTime).setText(DateUtil.date2Y_M_d_H_m(item.dateConverted));
        // The drop-down view is optional in the layout, so it is checked for null before it is
        // used.
        if (null != vm.getViewForRes(R.id.llDropDown, View.class)) {
            vm.getViewForRes(R.id.llDropDown, View.class).setVisibility(View.VISIBLE);
            if (null != mOnMenuClickListener) {
                // The index is stored under the view's own id as the tag key, the same key onClick
                // reads, so a recycled view carries the position it was last bound to.
                vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, index);
                vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                // Unboxes the tag written in bindData. The listener is checked again because it
                // may have been cleared after the row was bound.
                int index = (Integer) v.getTag(R.id.llDropDown);
                if (null != mOnMenuClickListener) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDay));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDate));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvUrl));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDownload));

    }

    @Override
    protected int getLayout(int arg0) {
        return R.layout.activity_share_list_item;
    }
}
