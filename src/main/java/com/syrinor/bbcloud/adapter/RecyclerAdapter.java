/*
 * Binds ZCYXFile items into FolderListAdapter rows with a plain icon, name, size and date. All
 * sync and progress views are hidden and the text colours reset before FolderListAdapter finishes
 * the row. isHim never matches any item.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;

public class RecyclerAdapter extends FolderListAdapter<ZCYXFile> {


    public RecyclerAdapter(Context context) {
        super(context);
    }

    protected int getImageIcon(ZCYXFile item) {
        // Every folder uses list_folder1; files resolve by Filename with 0.
        return item instanceof ZCYXFolder ? R.drawable.list_folder1 : FileDrawbleParse.getResByName(item.Filename, 0);
    }

    @Override
    protected void bindData(ZCYXFile item, int position, ViewModel vm) {
        String name;
        boolean isFolder = item instanceof  ZCYXFolder;
        if (isFolder) {
            ZCYXFolder folder = (ZCYXFolder) item;
            name = folder.Name;
        } else {
            name = item.Filename;
        }
        // 各种赋值
        ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.list_folder_img));
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageIcon(item));
        // The sync mark, the progress and description blocks, and the text colours are set
        // explicitly on every bind, so a recycled row keeps no state from an earlier item.
        vm.getViewForResIv(R.id.ivSynced).setVisibility(View.INVISIBLE);
        // 进度view隐藏/显示
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(View.GONE);
        // descView隐藏/显示
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(View.VISIBLE);

        vm.getViewForResTv(R.id.title).setText(name);
        vm.getViewForResTv(R.id.desc1).setText(isFolder ? "" : Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));

        vm.getViewForResTv(R.id.title).setTextColor(vm.getView().getResources().getColor(R.color.theme_tv_color));
        vm.getViewForResTv(R.id.desc1).setTextColor(vm.getView().getResources().getColor(R.color.list_qiantv_color));
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(R.color.list_qiantv_color));

        // 缩略图地址,显示缩略图
        if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
            // A non-empty ThumbnailUrl replaces the default icon asynchronously, using the logo
            // display options.
            ImageLoader.getInstance().displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getLogoOption());
        }
        // FolderListAdapter's binding runs after all the assignments above.
        super.bindData(item, position, vm);

    }

    @Override
    protected boolean isHim(ZCYXFile item, int id, int type, ZCYXFile file) {
        // Returns false for every argument combination.
        return false;
    }
}
