/*
 * Binds RecentFile entries into SimpleFileInfoAdapter rows, showing a thumbnail or icon, the name
 * and the date, and forwards dropdown taps with the row position to a listener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

public class RecentFileAdapter extends SimpleFileInfoAdapter<RecentFile> implements View.OnClickListener{

    /**
     * Set only through setOnMenuClickListener; rows bound while it is null get no dropdown
     * listener.
     */
    private OnAdapterMoreClickListener<RecentFile> mOnMenuClickListener;

    public RecentFileAdapter(Context context) {
        super(context);
    }

    public void setOnMenuClickListener(OnAdapterMoreClickListener menuClickListener) {
        this.mOnMenuClickListener = menuClickListener;
    }

    @Override
    protected void bindData(RecentFile item, int position, XBaseAdapter.ViewModel vm) {
        // With no thumbnail URL, any pending load is cancelled so the recycled row keeps the icon
        // chosen from Name; otherwise the thumbnail loads with the file display options.
        if (TextUtils.isEmpty(item.ThumbnailUrl)) {
            
            ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.list_folder_img));
            vm.getViewForResIv(R.id.list_folder_img).setImageResource(FileDrawbleParse.getResByName(item.Name, -1));
        } else {
            ImageLoader.getInstance().displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getFileOption());
        }
        vm.getViewForResTv(R.id.title).setText(item.Name);
        // The tvSize view receives the item date formatted by date2Y_M_d_H_m, not a size.
        vm.getViewForResTv(R.id.tvSize).setText(DateUtil.date2Y_M_d_H_m(item.getDate()));
        //常规操作
        // 设置监听器
        if (mOnMenuClickListener != null) {

            // The position tag lets onClick find the tapped item; it is rewritten on every bind of
            // a recycled row.
            vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
            vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown: {
                // Recovers the tagged position and passes it with the item at that index to the
                // listener.
                int index = (int) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
            }
        }
    }
}
