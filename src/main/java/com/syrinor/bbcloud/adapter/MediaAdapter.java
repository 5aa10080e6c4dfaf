/*
 * Extends the folder list adapter for choosing media files. After the parent binds a row, this
 * class replaces the icon, name, size and formatted date with values from the ZCYXFile and colors
 * the text by status. Chooser mode is switched on in the constructor.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

/**
 * 多媒体适配器
 */
public class MediaAdapter extends FolderListAdapter<ZCYXFile>{

    public MediaAdapter(Context context, List<ZCYXFile> datas) {
        super(context, datas);
        // mIsChooser is set after the parent constructor runs, so it is already true before any
        // row is bound.
        mIsChooser = true;
    }

    @Override
    protected void bindData(ZCYXFile item, int index, ViewModel vm) {
        // The parent binds first, so every view set below overrides what the parent wrote to the
        // same view.
        super.bindData(item, index, vm);
        String fileName = item.Filename;
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(
                FileDrawbleParse.getResByName(fileName, -1));
        // llDesp is made visible because this row always shows a size and a date.
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(View.VISIBLE);
        vm.getViewForResTv(R.id.title).setText(fileName);
        vm.getViewForResTv(R.id.desc1).setText(Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setText(
                DateUtil.date2Y_M_d_H_m_s(item.getDate()));

        // Status 3 or 4 turns the title and the size text to txt_del, and other statuses use the
        // theme and list colors. The date text keeps list_qiantv_color in every case.
        int color = vm.getView().getResources().getColor((item.Status == 3 || item.Status == 4) ? 
                R.color.txt_del : R.color.theme_tv_color);
        int desColor = vm.getView().getResources().getColor((item.Status == 3 || item.Status == 4) ? 
                R.color.txt_del : R.color.list_qiantv_color);
        vm.getViewForResTv(R.id.title).setTextColor(color);
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(R.color.list_qiantv_color));
        vm.getViewForResTv(R.id.desc1).setTextColor(desColor);
    }


    /**
     * Returns false for every pair, so this comparison never matches any item.
     */
    @Override
    protected boolean isHim(ZCYXFile item, int id, int type, ZCYXFile compareItem) {
        return false;
    }

}
