/*
 * Compares one server file with its local record and returns the diff that ZCYXDiffUtil.dealDiff
 * acts on, or null when nothing needs doing.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

public class ZCYXNetLocalDiffUtil {

	/**
	 * 文件夹下获取的文件列表 与数据库文件夹下的列表对比
	 * */
	public static ZCYXDIff compareNetAndLocal(ZCYXFolder parent,ZCYXFile net,ZCYXFile local) {
		// A diff found by the local scan is returned as is; the server comparison runs only when
		// the scan finds nothing.
		ZCYXDIff diff = FileScanUtil.checkFileIsUpdate(parent,local,false);
		if(diff == null){
			if (net.Status == 3) {
				//本地已被删除，服务器已被标记为删除的
				//不提示任何处理结果
			} else {

				boolean hasNewVersion = (local.SyncStatus == 1 && (net.LatestVersionId != local.LatestVersionId 
						|| local.hasChange));
				boolean canOfflineButNoOffline = local.SyncStatus == -1 && local.isSynchronized;
				//待传那儿出现了失败的已同步的文件，尝试让他后面进行同步
				if(hasNewVersion | canOfflineButNoOffline) {
					try {
						// If cloning fails, the stack trace is printed and null is returned.
						diff = new ZCYXDIff(2, (ZCYXFile)net.clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return diff;
	}
}
