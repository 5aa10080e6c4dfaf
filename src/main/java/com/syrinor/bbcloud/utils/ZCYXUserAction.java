/*
 * Reads and writes the user's choices for showing deleted items and for sort order in preferences
 * through SpUtil.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.utils.sort.SortParam;

public class ZCYXUserAction {
	
	/**
	 * 显示删除文件
	 * @return
	 */
	public static boolean isShowDelItem(){
		return SpUtil.readBoolean("is_show_del", false);
	}
	
	public static void saveShowDelItem(boolean isShowDelItem){
		SpUtil.saveBoolean("is_show_del", isShowDelItem);
	}
	
	/**
	 * The stored order fields, each defaulting to 0, overwrite those of the given object, which is
	 * reused; a new SortParam is made only when none is passed.
	 */
	public static SortParam getSortParam(SortParam sortParam){
		int orderBy = SpUtil.readInt("order_by", 0);
		int orderType = SpUtil.readInt("order_type", 0);
		if(sortParam == null){
			sortParam = new SortParam(orderBy, orderType,0);
		}
		sortParam.by = orderBy;
		sortParam.type = orderType;
		return sortParam;
	}
	
	public static void saveSortParam(SortParam sortParam){
		SpUtil.saveInt("order_by", sortParam.by);
		SpUtil.saveInt("order_type", sortParam.type);
	}
}
