/*
 * Sorts server-versus-local diff results into uploads and downloads and hands each batch to its
 * service. dealDiff routes each diff by its type, adjusts the files, then starts UploadService or
 * SyncService with the application context. The class is held as a lazily created single instance.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.lib.Applications;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传，更新本地，下载处理
 * 
 */
public class ZCYXDiffUtil {	

	private static ZCYXDiffUtil instance;
	
	private ZCYXDiffUtil(){}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static ZCYXDiffUtil getInstance(){
		if(instance == null)
			instance = new ZCYXDiffUtil();
		return instance;
	}
	
	/**
	 * 对网络和本地对比的结果进行处理
	 * @param diffList
	 */
	public void dealDiff(List<ZCYXDIff> diffList,int parentFolderId){
		dealDiff(diffList,parentFolderId,false);
	}
	
	public void dealDiff(List<ZCYXDIff> diffList,int parentFolderId,boolean considerReloadParentId){
		if(Utils.isListEmpty(diffList))
			return;
		
		List<ZCYXFile> uploadFiles = new ArrayList<ZCYXFile>();
		List<ZCYXFile> downloadFiles = new ArrayList<ZCYXFile>();
		//按差异类型分出需要上传和下载的文件
		for (ZCYXDIff diff : diffList) {
			// Types 1, 2 and 32 go to download and 16 goes to upload; any other type is dropped
			// without action.
			switch (diff.mDiffType) {
			case 1://本地已删除，但服务器判断没有删除
			case 2://事件过期
			case 32://本地有，但服务器有新版本
				downloadFiles.add(diff.mFile);
				break;
			case 16://服务器没有，但本地有
				uploadFiles.add(diff.mFile);
				break;
			}
		}
		
		//上传文件
		if(uploadFiles.size() > 0){
			List<UploadFile> upFiles = new ArrayList<UploadFile>();
			for (ZCYXFile file : uploadFiles) {
				// A parentFolderId of -1 or below keeps each file's own parent; passing 57 moves
				// every upload under folder 57.
				file.parentFolderId = (parentFolderId > -1 ? parentFolderId : file.parentFolderId);
				UploadFile upFile = UploadFile.convertFromZCYXFile(file,considerReloadParentId);
				upFiles.add(upFile);
			}
			UploadService.start(Applications.getmApp(), upFiles);
		}
		
		//下载文件
		if(downloadFiles.size() > 0){
			//强制初始化路径
			for (ZCYXFile down : downloadFiles) {
				// Blanked before the sync starts, as the comment above says, so that each
				// downloaded file's path is initialised again.
				down.path = "";
			}
			SyncService.start(Applications.getmApp(), downloadFiles);
		}
	}
	
	/**
	 * 更新本地
	 * @param diffFiles
	 */
	public void updateDiff(List<ZCYXFile> diffFiles){
		
	}
	
	/**
	 * 需要下载到本地
	 * @param downloadFiles
	 */
	public void downloadDiff(List<ZCYXFile> downloadFiles){
		
	}
	
}
