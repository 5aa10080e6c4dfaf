/*
 * Sorts a mixed list of files and folders in place. Entries that carry an upload item go ahead of
 * those that don't. Among entries without one, folders come before files, and entries of the same
 * kind are then compared by SortParam.by: 0 compares names case-insensitively, 1 compares time, 3
 * compares size and 2 compares extension. A shared instance comes from getInstance, and a null
 * list returns false without sorting.
 */
package com.syrinor.bbcloud.utils.sort;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.FileUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: SubFolderSortUtil
 * @Description: 子文件夹排序
 *
 */
public class SubFolderSortUtil implements FileSort<ZCYXFile> {

	private static SubFolderSortUtil instance;

	public static SubFolderSortUtil getInstance() {
		if (instance == null) {
			synchronized (SubFolderSortUtil.class) {
				if (instance == null) {
					instance = new SubFolderSortUtil();
				}
			}
		}
		return instance;
	}

	@Override
	public boolean sort(List<ZCYXFile> list, final SortParam param) {
		if (list == null) {
			return false;
		}

		Collections.sort(list, new Comparator<ZCYXFile>() {

			@Override
			public int compare(ZCYXFile lhs, ZCYXFile rhs) {
				int ret = -1;
				boolean firstIsFolder = lhs instanceof ZCYXFolder;
				boolean secondIsFolder = rhs instanceof ZCYXFolder;
				if (lhs.uploadItem == null && rhs.uploadItem == null) {
					// && binds more loosely than |, so this is true only when exactly one side is
					// a folder, and that folder sorts first.
					if (firstIsFolder | secondIsFolder&& !(firstIsFolder & secondIsFolder)) {
						ret = firstIsFolder ? -1 : 1;
					} else {
						ret = 0;
						switch (param.by) {
						case 0:
							String firtName;
							if (lhs instanceof ZCYXFolder) {
								firtName = ((ZCYXFolder) lhs).Name;
							} else {
								firtName = lhs.Filename;
							}
							String secondName;
							if (rhs instanceof ZCYXFolder) {
								secondName = ((ZCYXFolder) rhs).Name;
							} else {
								secondName = rhs.Filename;
							}
							if (param.type == 0) {
								ret = firtName.compareToIgnoreCase(secondName);
							} else {
								ret = secondName.compareToIgnoreCase(firtName);
							}
							break;
						case 1:
							// Both sides are now the same kind, so checking lhs alone makes both
							// casts valid. Folders compare DateCreatedUtc and files compare
							// LastWriteTimeUtc.
							if (firstIsFolder) {
								if (param.type == 0) {
									ret = ((ZCYXFolder) lhs).DateCreatedUtc
											.compareTo(((ZCYXFolder) rhs).DateCreatedUtc);
								} else {
									ret = ((ZCYXFolder) rhs).DateCreatedUtc
											.compareTo(((ZCYXFolder) lhs).DateCreatedUtc);
								}
							} else {
								if (param.type == 0) {
									ret = lhs.LastWriteTimeUtc
											.compareTo(rhs.LastWriteTimeUtc);
								} else {
									ret = rhs.LastWriteTimeUtc
											.compareTo(lhs.LastWriteTimeUtc);
								}
							}

							break;
						case 3:
							// Folders missing a size total keep the 0 set above and compare as
							// equal, as do folders of equal size and files of equal Length.
							if (lhs instanceof ZCYXFolder) {
								if (((ZCYXFolder) lhs).FolderTotalSize != null
										&& ((ZCYXFolder) rhs).FolderTotalSize != null) {
									long lhsBytes = ((ZCYXFolder) lhs).FolderTotalSize.ActiveBytes;
									long rhsBytes = ((ZCYXFolder) rhs).FolderTotalSize.ActiveBytes;
									// For folders, a type other than 0 or 1 leaves 0, whereas the
									// file branch below treats any non-zero type as descending.
									if (param.type == 0) {
										ret = lhsBytes > rhsBytes ? 1 : (lhsBytes < rhsBytes ? -1 : 0);
									} else if (param.type == 1) {
										ret = rhsBytes > lhsBytes ? 1 : (rhsBytes < lhsBytes ? -1 : 0);
									}
								}
							} else {
								if (param.type == 0) {
									ret = lhs.Length > rhs.Length ? 1 : (lhs.Length < rhs.Length ? -1 : 0);
								} else {
									ret = rhs.Length > lhs.Length ? 1 : (rhs.Length < lhs.Length ? -1 : 0);
								}
							}

							break;
						case 2:
							// Every element is a ZCYXFile, so this branch runs for folders too and
							// compares the lower-cased extension of Filename.
							if (lhs instanceof ZCYXFile) {
								String firtSubfix = FileUtil.getSubfix(
										lhs.Filename).toLowerCase();
								String secondSubfix = FileUtil.getSubfix(
										rhs.Filename).toLowerCase();
								if (param.type == 0) {
									ret = firtSubfix
											.compareToIgnoreCase(secondSubfix);
								} else {
									ret = secondSubfix
											.compareToIgnoreCase(firtSubfix);
								}
							}

							break;
						default:
							break;
						}
					}
					//是上传对象
				} else if(lhs.uploadItem != null && rhs.uploadItem != null) {
					// When both sides are uploading, an lhs whose statu is 2 ranks ahead.
					// Otherwise the pair counts as equal.
					ret = lhs.uploadItem.statu == 2 ? -1: 0;
				} else {
					// Exactly one side has an upload item here, and that side sorts first.
					ret = lhs.uploadItem == null ? 1 : -1;
				}

				return ret;
			}
		});
		return true;
	}

}
