/*
 * Shows downloaded files as rows built on SubFolderListAdapter, with size, date and a thumbnail,
 * and with the drop-down menu hidden.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;

public class DownloadAdapter extends SubFolderListAdapter {

	public DownloadAdapter(Context context) {
		super(context,0,1);
	}

	@Override
	protected void bindData(ZCYXFile item, int position, ViewModel vm) {
		// A recycled row may still have a thumbnail load pending. Cancelling it first keeps an old
		// image from landing on this row after the type icon is set.
		ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.list_folder_img));
		vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageIcon(item));
		vm.getViewForResTv(R.id.title).setText(item.Filename);
		vm.getViewForRes(R.id.llDesp, LinearLayout.class).setVisibility(View.VISIBLE);
		vm.getViewForResTv(R.id.desc1).setText(Utils.getFileSize(item.Length));
		vm.getViewForResTv(R.id.desc2).setText(DateUtil.date2Y_M_d_H_m_s(item.dateConverted));
		// Status 3 or 4 shows the title and both descriptions in the deleted color; other statuses
		// use the theme color.
		int color = vm.getView().getResources().getColor(item.Status == 3 || item.Status == 4 ?  R.color.txt_del : R.color.theme_tv_color);
		vm.getViewForResTv(R.id.title).setTextColor(color);
		vm.getViewForResTv(R.id.desc1).setTextColor(color);
		vm.getViewForResTv(R.id.desc2).setTextColor(color);
		vm.getViewForResIv(R.id.ivDropMenu).setVisibility(View.GONE);

		if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
			ImageLoader.getInstance().displayImage(item.ThumbnailUrl,
					vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getLogoOption());
		}
		// The parent binding runs last, so anything it sets on these views wins.
		super.bindData(item, position, vm);
	}
}
