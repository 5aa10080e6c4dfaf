/*
 * Sorts a list of root folders in place, with the comparator chosen by SortParam.by: 0 compares
 * Name, 1 compares DateCreatedUtc, 2 ranks by ownership and sharing, and 3 compares folder size.
 * SortParam.type 0 gives ascending order. For name and time any other type reverses the order,
 * while the size and ownership helpers reverse only for type 1. A single shared instance comes
 * from getInstance, and sort mutates the caller's list rather than returning a new one.
 */
package com.syrinor.bbcloud.utils.sort;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: RootFolderSortUtil
 * @Description: 根目录文件夹排序
 *
 */
public class RootFolderSortUtil implements FileSort<RootFolder> {

	private static RootFolderSortUtil instance;
	
	public static RootFolderSortUtil getInstance() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from each creating an instance.
		if(instance == null){
			synchronized (RootFolderSortUtil.class) {
				if(instance == null){
					instance = new RootFolderSortUtil();
				}
			}
		}
		return instance;
	}

	@Override
	public boolean sort(List<RootFolder> list, final SortParam param) {
		// A null list is reported with false. Any other list, including an empty one, is sorted in
		// place and yields true.
		if(list == null){
			return false;
		}
		
		Collections.sort(list, new Comparator<RootFolder>() {

			@Override
			public int compare(RootFolder lhs, RootFolder rhs) {
				int ret = 0;
				// An unknown by value leaves ret at 0 for every pair, so the stable
				// Collections.sort keeps the existing order.
				switch (param.by) {
				case 1:
					if(param.type == 0){
						ret = lhs.DateCreatedUtc.compareTo(rhs.DateCreatedUtc);
					}else{
						ret = rhs.DateCreatedUtc.compareTo(lhs.DateCreatedUtc);
					}
					break;
				case 0:
					if(param.type == 0){
						ret = lhs.Name.compareTo(rhs.Name);
					}else{
						ret = rhs.Name.compareTo(lhs.Name);
					}
					break;
				case 3:
					ret = getSizeValue(lhs,rhs,param.type);
					break;
				case 2:
					ret = getCompareValue(lhs,rhs,param.type);
					break;
				default:
					break;
				}
				return ret;
			}
		});
		return true;
	}
	
	
	/**
	 * 
	 * @param lhs
	 * @param rhs
	 * @return 升序时自己创建的文件夹排在前面，同为自己创建时未分享的排在前面；降序相反
	 */
	private int getCompareValue(RootFolder lhs,RootFolder rhs,int sort){
		// Own folders come before others when sort is 0, and among own folders unshared ones come
		// before shared ones. Example: lhs is own and shared, rhs is own and unshared, sort 0
		// gives 1, so rhs goes first. Two folders not owned by the current user compare equal.
		int ret = 0;
		boolean isLhsCreaterSelf = UserInfoManager.isSelf(lhs.Owner);
		boolean isRhsCreaterSelf = UserInfoManager.isSelf(rhs.Owner);
		if(isLhsCreaterSelf && isRhsCreaterSelf){
			if(lhs.Shared && !rhs.Shared){
				if(sort == 0){
					ret = 1;
				}else{
					ret = -1;
				}
			}else if(!lhs.Shared && rhs.Shared){
				if(sort == 0){
					ret = -1;
				}else{
					ret = 1;
				}
			}else{//同等级
				ret = 0;
			}
		}else if(isLhsCreaterSelf || isRhsCreaterSelf){
			if(isLhsCreaterSelf  && !isRhsCreaterSelf){
				if(sort == 0){
					ret = -1;
				}else{
					ret = 1;
				}
			}else if(!isLhsCreaterSelf  && isRhsCreaterSelf){
				if(sort == 0){
					ret = 1;
				}else{
					ret = -1;
				}
			}
		}else{//同级
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * 按文件夹内容大小排列
	 * @param lhs
	 * @param rhs
	 * @param sort
	 * @return
	 */
	private int getSizeValue(RootFolder lhs,RootFolder rhs,int sort){
		int ret = 0;
		// A folder with no size total counts as smaller than any folder that has one, and equal
		// sizes compare as equal. Sort 0 is ascending, sort 1 descending.
		if(lhs.FolderTotalSize != null && rhs.FolderTotalSize != null){
			if(lhs.FolderTotalSize.ActiveBytes > rhs.FolderTotalSize.ActiveBytes){
				ret = 1;
			}else if(lhs.FolderTotalSize.ActiveBytes < rhs.FolderTotalSize.ActiveBytes){
				ret = -1;
			}
		}else if(lhs.FolderTotalSize != null){
			ret = 1;
		}else if(rhs.FolderTotalSize != null){
			ret = -1;
		}
		// Example: ActiveBytes of 500 against 200 gives 1, and sort 1 negates it to -1, so the
		// larger folder goes first. Sort values other than 0 or 1 make every pair equal.
		if(sort == 1){
			ret = -ret;
		}else if(sort != 0){
			ret = 0;
		}
		return ret;
	}

}
