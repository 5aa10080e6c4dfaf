/*
 * Binds a list of RootFolder items into rows of main_content_list_item. Each row shows a folder
 * icon chosen by whether the folder is shared, the folder name, an empty first description, and
 * the converted date formatted from year down to seconds. Text sizes are adjusted in
 * initContentView, while bindData runs for each position. MainBean is a plain holder of one int
 * and three strings.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class MainListAdapter extends
		XBaseAdapter<RootFolder> {

	public MainListAdapter(Context context) {
		super(context);
	}

	public MainListAdapter(Context context, List<RootFolder> datas) {
		super(context, datas);
	}

	@Override
	protected void bindData(RootFolder item, int index,
			ViewModel vm) {
		// The icon is looked up by the name "dir" with a second argument of 1 for shared folders
		// and 0 otherwise, so shared and unshared folders can get different drawables.
		vm.getViewForResIv(R.id.list_folder_img).setImageResource(
				FileDrawbleParse.getResByName("dir",item.Shared? 1 : 0));
		vm.getViewForResTv(R.id.title).setText(item.Name);
		vm.getViewForResTv(R.id.desc1).setText("");
		vm.getViewForResTv(R.id.desc2).setText(
				DateUtil.date2Y_M_d_H_m_s(item.dateConverted));
	}

	@Override
	protected int getLayout(int viewType) {
		return R.layout.main_content_list_item;
	}
	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
	}
	
	/**
	 * Holds an icon value and three display strings for one row, all four set together by the
	 * constructor.
	 */
	public static class MainBean{
		public int folder;
		public String title;
		public String desc1;
		public String desc2;
		public MainBean(int folder, String title, String desc1, String desc2) {
			super();
			this.folder = folder;
			this.title = title;
			this.desc1 = desc1;
			this.desc2 = desc2;
		}
	}
}
