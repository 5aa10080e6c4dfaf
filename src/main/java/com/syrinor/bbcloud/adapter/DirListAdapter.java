/*
 * Shows MainBean entries as directory rows, each with an icon and its title.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class DirListAdapter extends XBaseAdapter<MainListAdapter.MainBean> {
	public DirListAdapter(Context context, List<MainListAdapter.MainBean> datas) {
		super(context, datas);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.dir_list_item;
	}

	@Override
	protected void bindData(MainListAdapter.MainBean item, int position, ViewModel vm) {
		// The icon resource is looked up from the title together with the folder value, so both
		// decide which picture appears.
		vm.getViewForResIv(R.id.diricon).setImageResource(
				FileDrawbleParse.getResByName(item.title, item.folder));
		vm.getViewForResTv(R.id.dirName).setText(item.title);

	}
}
