package com.syrinor.bbcloud.utils.sort;

import java.util.List;

/**
 * @ClassName: FileSort
 * @Description: 文件排序   
 *
 */
public interface FileSort<T> {
	/**
	 * 
	 * @Title: sort 
	 * @Description: 排序
	 * @param list
	 * @param param
	 * @return
	 */
	public boolean sort(List<T> list,SortParam param);
}
