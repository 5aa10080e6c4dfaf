/*
 * Local record for an offline or transfer entry of a file or folder, holding ids, sync state and
 * bytes moved. The object in from supplies the date. Equality matches on id and type, or else on
 * file and folder ids. getProgress turns dataTransported and Length into a percentage.
 */
package com.syrinor.bbcloud.model;

import java.util.Date;

public class OfflineFile
{
	public int id;
	public int type;
	public long localTime;
	public int Status;
	public String ThumbnailUrl;
	public int LatestVersionId;
	public Date dateConverted;
	public long Length;
	public boolean isSynchronized = false;
	public int parentFolderId;
	
	/**
	 * getDate reads the date from a RootFolder, ZCYXFolder or ZCYXFile here; any other type or
	 * null yields null.
	 */
	public Object from;
	public int folderId;
	public String name;
	public String path;
	public boolean isParentRootFolder;
	public long dataTransported;
	/**
	 * Starts at -1 until updateSyncStatu assigns a value.
	 */
	public int SyncStatus = -1;
	public int fileId;

	public void updateSyncStatu(int syncStatu){
		this.SyncStatus = syncStatu;
		// Only status 1 marks the entry as synchronized; for example, updateSyncStatu(2) clears
		// the flag.
		if (syncStatu == 1) {
			isSynchronized = true;
		}else{
			isSynchronized = false;
		}
	}
	public Date getDate()
	{
		if (from instanceof RootFolder)
		{
			return ((RootFolder) from).getDate();
		}
		else if (from instanceof ZCYXFolder)
		{
			return ((ZCYXFolder) from).getDate();
		}
		else if (from instanceof ZCYXFile)
		{
			return ((ZCYXFile) from).getDate();
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof OfflineFile){
			OfflineFile compare = (OfflineFile) o;
			
			// If id or type differ, the fallback still matches; for example, ids 5 and 6 with the
			// same fileId and folderId compare equal.
			boolean ret = (this.id == compare.id) & (this.type == compare.type);
			if (!ret) {
				ret = (this.fileId == compare.fileId) && (this.folderId == compare.folderId);
			}
			
			return ret;
		}else{
			return super.equals(o);
		}
	}

	/**
	 * Percent transferred, multiplied before dividing to keep precision. For example, 512 of 2048
	 * bytes gives 25. A Length of 0 gives 0.
	 */
	public int getProgress()
	{
		return Length == 0 ? 0 : (int) (dataTransported * 100 / Length);
	}
}
