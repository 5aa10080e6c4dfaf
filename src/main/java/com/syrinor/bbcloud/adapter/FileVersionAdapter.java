/*
 * Lists the versions of one file, treating position 0 as the current version, with who did what,
 * the date, the size and a syncing indicator. The file name given at construction picks the icon
 * for every row. Drop-down taps carry the row position to an OnAdapterMoreClickListener, and
 * updateItemStatus refreshes a version's status when it changes elsewhere.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.animation.ZCYXFileSyncingAnimation;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class FileVersionAdapter extends XBaseAdapter<FileVersion> implements
		View.OnClickListener {
	@Override
	protected void initContentView(ViewModel view) {
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.tvVersion));
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.tvDate));
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.tvSize));
	}

	private String fileName;

	public FileVersionAdapter(Context context, String fileName) {
		super(context);
		this.fileName = fileName;
	}

	public FileVersionAdapter(Context context, List<FileVersion> datas,
			String fileName) {
		super(context, datas);
		this.fileName = fileName;
	}

	private OnAdapterMoreClickListener<FileVersion> mOnMenuClickListener;

	public void setOnAdapterMoreClickListener(
			OnAdapterMoreClickListener<FileVersion> listener) {
		mOnMenuClickListener = listener;
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.file_version_item;
	}

	@Override
	protected void bindData(FileVersion item, int position, ViewModel vm) {
		vm.getViewForResIv(R.id.list_folder_img).setImageResource(
				FileDrawbleParse.getResByName(fileName, 0));
		// Versions are numbered from the bottom, so with 3 items position 0 reads 版本3(当前) and
		// position 2 reads 版本1.
		String name = "版本" + (getCount() - position) + (position == 0 ? "(当前)" : "");
		String user = item.UserInfo.FirstName + item.UserInfo.LastName
				+ " " + getActionPrefix(item.Action) + " " + name;
		vm.getViewForResTv(R.id.tvVersion).setText(user);
		vm.getViewForResTv(R.id.tvDate).setText(
				DateUtil.date2Y_M_d_H_m_s(item.getDate()));
		vm.getViewForResTv(R.id.tvSize).setText(
				Utils.getFileSize(item.Length));
		// Status 0 means the version is still syncing. The animation is also stopped explicitly
		// for other statuses because a recycled row may still be running it.
		boolean isShowSyncing = item.status == 0;
		vm.getViewForRes(R.id.llSyncing, LinearLayout.class).setVisibility(
				isShowSyncing ? View.VISIBLE : View.GONE);
		if (isShowSyncing) {
			ZCYXFileSyncingAnimation.getInstance(context).startAnim(
					vm.getViewForResIv(R.id.ivSyncing));
		}else{
			ZCYXFileSyncingAnimation.getInstance(context).stopAnim(
					vm.getViewForResIv(R.id.ivSyncing));
		}

		// The drop-down is optional in the layout, and it only gets a tag and click handler when a
		// menu listener is already set at bind time.
		if (vm.getViewForRes(R.id.llDropDown, View.class) != null) {
			vm.getViewForRes(R.id.llDropDown, View.class).setVisibility(
					View.VISIBLE);
			if (mOnMenuClickListener != null) {
				vm.getViewForRes(R.id.llDropDown, View.class).setTag(
						R.id.llDropDown, position);
				vm.getViewForRes(R.id.llDropDown, View.class)
						.setOnClickListener(this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llDropDown:
			int position = (Integer) v.getTag(R.id.llDropDown);
			if (mOnMenuClickListener != null) {
				mOnMenuClickListener.onMoreClicked(position, getItem(position));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Finds the stored version by equality and copies only its status. Nothing happens when the
	 * version is absent or there is no data.
	 */
	public void updateItemStatus(FileVersion item) {
		int pos = datas == null ? -1 : datas.indexOf(item);
		if (pos > -1) {
			datas.get(pos).status = item.status;
			notifyDataSetChanged();
		}
	}

	/**
	 * Maps actions 1 to 4 to create, update, restore and delete labels; any other value gives an
	 * empty prefix.
	 */
	public String getActionPrefix(int action) {
		String prefix = "";
		switch (action) {
		case 1:
			prefix = "创建";
			break;
		case 2:
			prefix = "更新";
			break;
		case 3:
			prefix = "恢复";
			break;
		case 4:
			prefix = "删除";
			break;
		default:
			break;
		}
		return prefix;
	}
}
