/*
 * Binds activity-feed entries (TrendInfo) into list rows grouped by day. bindData shows a day
 * header only on the first row of each date, picks an icon from the action type or the file name,
 * and builds the row title with getActionTitle. The header depends on the item before it, so the
 * adapter's list order decides where day breaks appear.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.TrendInfo;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ActivityFeedListAdapter extends XBaseAdapter<TrendInfo> {
	public ActivityFeedListAdapter(Context context) {
		super(context);
	}

	public ActivityFeedListAdapter(Context context, List<TrendInfo> datas) {
		super(context, datas);
	}

	@Override
	protected void bindData(TrendInfo item, int index, ViewModel vm) {
		if (null != item.dateConverted) {
			// The header and divider are set both ways on each bind, so a recycled row never keeps
			// a header from an earlier item.
			boolean isShowHeader = showTimeHeader(index);
			vm.getViewForRes(R.id.llHeader, View.class).setVisibility(
				isShowHeader ? View.VISIBLE : View.GONE);
			vm.getViewForRes(R.id.vSpit, View.class).setVisibility(
				isShowHeader ? View.VISIBLE : View.GONE);
			if (isShowHeader) {
				vm.getViewForResTv(R.id.tvDay).setText(
					DateUtil.getDateName(item.dateConverted));
				vm.getViewForResTv(R.id.tvDate).setText(
						DateUtil.date2MonthDay(item.dateConverted));
			}
		}
		vm.getViewForResIv(R.id.ivIcon).setImageResource(
			isFolder(item.ActionType) ? R.drawable.folder_deled :
				FileDrawbleParse.getResByName(item.FileName, -1));
		vm.getViewForResTv(R.id.tvName).setText(getActionTitle(item));
		vm.getViewForResTv(R.id.tvInfo).setText(DateUtil.date2Y_M_d_H_m_s(item.dateConverted));

	}

	/**
	 * Shows the header for index 0 and for any row whose date is not the same day as the row above
	 * it. For example, rows dated day A, day A, day B show headers at indexes 0 and 2 only.
	 */
	private boolean showTimeHeader(int pos){
		boolean show = true;
		TrendInfo current = getItem(pos);
		if(pos != 0){
			TrendInfo preItem = getItem(pos - 1);
			if(DateUtil.isOneDate(current.dateConverted, preItem.dateConverted)){
				show = false;
			}
		}
		return show;
	}

	/**
	 * Action types 5 and 6 get the fixed folder icon instead of an icon looked up by file name.
	 */
	private boolean isFolder(int actionType){
		return actionType == 5 || actionType == 6;
	}



	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDay));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDate));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvInfo));
	}

	@Override
	protected int getLayout(int arg0) {
		return R.layout.activity_feed_list_item;
	}

	/**
	 * Returns "FirstName LastName label FileName" joined by single spaces. An action type outside
	 * 1 to 8 leaves the label empty, so two spaces sit side by side in its place.
	 */
	public String getActionTitle(TrendInfo info){
		String ret = "";
		switch (info.ActionType){
			case 1:
				ret = "创建文件";
				break;
			case 2:
				ret = "更新文件";
				break;
			case 3:
				ret = "恢复文件";
				break;
			case 4:
				ret = "删除文件";
				break;
			case 5:
				ret = "创建文件夹";
				break;
			case 6:
				ret = "删除文件夹";
				break;
			case 7:
				ret = "删除文件历史版本";
				break;
			case 8:
				ret = "恢复文件夹";
				break;
			
			default:
				break;
		}
		return info.ActionUserFirstName + " " + 
			info.ActionUserLastName + " " + ret + " " + info.FileName;
	}

}
