/*
 * Record for one recently used file. getDate parses DateCreatedUtc lazily into the inherited
 * dateConverted, while perfomConvert also fills serverTime with epoch milliseconds. toZCYXFile
 * copies the ids, name, size and edit flag into a new ZCYXFile.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

public class RecentFile extends UTCTimeModel {
	public int TreeId;
	public int FileId;
	public int FolderId;
	public int FileVersionId;
	public String ThumbnailUrl;
	public int Length;
	public String Name;
	public boolean canEdit;
	public String DateCreatedUtc;

	public long serverTime;

	public RecentFile() {

	}

	public RecentFile(int treeId, int fileId, int fileVersionId, String name) {
		super();
		TreeId = treeId;
		FileId = fileId;
		FileVersionId = fileVersionId;
		Name = name;
		DateCreatedUtc = "";
	}

	/**
	 * FolderId becomes the parent folder id, and the creation time doubles as the last write time;
	 * ThumbnailUrl and serverTime are not carried over.
	 */
	public ZCYXFile toZCYXFile() {
		ZCYXFile zcyxfile = new ZCYXFile();
		zcyxfile.TreeId = TreeId;
		zcyxfile.FileId = FileId;
		zcyxfile.parentFolderId = FolderId;
		zcyxfile.LatestVersionId = FileVersionId;
		zcyxfile.LastWriteTimeUtc = DateCreatedUtc;
		zcyxfile.Filename = Name;
		zcyxfile.Length = Length;
		zcyxfile.canEdit = canEdit;
		return zcyxfile;
	}

	@Override
	public void perfomConvert() {
		dateConverted = Utils.UTC2Date(DateCreatedUtc);
		if (null != dateConverted) {
			serverTime = dateConverted.getTime();
		}
	}

	public Date getDate() {
		// While the conversion yields null, each call runs it again.
		if (null == dateConverted) {
			perfomConvert();
		}
		return dateConverted;
	}

}
