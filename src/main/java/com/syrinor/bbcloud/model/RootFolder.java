/*
 * Root folder entry persisted by ORMLite in tb_rootfolder, with a locally generated _id beside the
 * server Id. Sync state lives in SyncStatus and isSynchronized, which updateSyncStatu keeps in
 * step, and copy merges fresh server data into a stored row without touching its ids. getOffline
 * and trans2ZCYXFolder project the folder onto OfflineFile and ZCYXFolder, both keeping a back
 * reference to this object.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_rootfolder")
public class RootFolder extends UTCTimeModel implements Serializable,
		OfflineTransImpl, SearchFieldGetter {

	@DatabaseField(generatedId = true)
	public int _id;

	/**
	 * -1 is the default before any status is set; copy treats -1 as no value and keeps the
	 * target's status.
	 */
	@DatabaseField
	public int SyncStatus = -1;

	@DatabaseField
	public boolean isSynchronized = false;

	@DatabaseField
	public String SpaceName;
	@DatabaseField
	public int Spaceid;
	@DatabaseField
	public int Id;
	@DatabaseField
	public int RootFolderId;

	@DatabaseField
	public boolean IsSubfolder;

	@DatabaseField
	public int Permission;

	@DatabaseField
	public String Name;

	/**
	 * Stored as a foreign reference, so ORMLite keeps the owner's id column here rather than the
	 * whole owner.
	 */
	@DatabaseField(foreign = true)
	public Owner Owner;

	@DatabaseField
	public long serverTime;

	@DatabaseField
	public String DateCreatedUtc;

	@DatabaseField
	public boolean Shared;

	@DatabaseField
	public boolean Shortcut;

	public boolean HasSubFolderShared;

	public Space Space;
	public FolderTotalSize FolderTotalSize;

	/**
	 * Only fills dateConverted, and only when the string is non-empty; serverTime is set by
	 * perfomConvert alone.
	 */
	public Date getDate() {
		if (dateConverted == null && !TextUtils.isEmpty(DateCreatedUtc)) {
			dateConverted = Utils.UTC2Date(DateCreatedUtc);
		}
		return dateConverted;
	}

	@Override
	public void perfomConvert() {
		dateConverted = Utils.UTC2Date(DateCreatedUtc);
		if (null != dateConverted) {
			serverTime = dateConverted.getTime();
		}
	}

	/**
	 * Only state 1 counts as synchronized; for example, 0 or 2 set SyncStatus but clear
	 * isSynchronized.
	 */
	public void updateSyncStatu(int state) {
		SyncStatus = state;
		if (state == 1) {
			isSynchronized = true;
		} else
			isSynchronized = false;
	}

	/**
	 * Ids, dates, Shortcut, Space and FolderTotalSize stay as they are. The source can only raise
	 * isSynchronized, never clear it, and SyncStatus is taken only when the source's value is
	 * above -1.
	 */
	public void copy(RootFolder folder) {
		if (folder == null) {
			return;
		}
		this.Permission = folder.Permission;
		this.Name = folder.Name;
		this.Shared = folder.Shared;
		this.Owner = folder.Owner;
		this.Spaceid = folder.Spaceid;
		this.SpaceName = folder.SpaceName;
		this.isSynchronized = folder.isSynchronized ? folder.isSynchronized
				: this.isSynchronized;
		this.SyncStatus = folder.SyncStatus > -1 ? folder.SyncStatus
				: this.SyncStatus;
		this.HasSubFolderShared = folder.HasSubFolderShared;
		this.IsSubfolder = folder.IsSubfolder;
	}

	@Override
	public OfflineFile getOffline() {
		OfflineFile offlineFile = new OfflineFile();
		offlineFile.name = Name;
		// The offline date comes from serverTime, so it is epoch 0 unless perfomConvert or a
		// stored value has set it.
		offlineFile.dateConverted = new java.sql.Date(serverTime);
		offlineFile.fileId = Id;
		offlineFile.folderId = RootFolderId;
		offlineFile.id = _id;
		offlineFile.Length = 0;
		offlineFile.localTime = serverTime;
		offlineFile.parentFolderId = 0;
		offlineFile.path = "";
		offlineFile.Status = 1;
		offlineFile.type = 1;

		offlineFile.SyncStatus = SyncStatus;
		offlineFile.isSynchronized = isSynchronized;

		offlineFile.from = this;
		return offlineFile;
	}

	/**
	 * The names swap here: the server Id becomes TreeId and RootFolderId becomes FolderId, which
	 * is the same pairing SearchResult.equals checks.
	 */
	public ZCYXFolder trans2ZCYXFolder() {
		ZCYXFolder zcyxFolder = new ZCYXFolder();
		zcyxFolder.Name = Name;
		zcyxFolder.FolderId = RootFolderId;
		zcyxFolder.TreeId = Id;
		zcyxFolder.Owner = Owner;
		zcyxFolder.serverTime = serverTime;
		zcyxFolder.isTransFromRootFolder = !IsSubfolder;
		zcyxFolder.updateSyncStatu(SyncStatus);
		zcyxFolder._id = _id;
		zcyxFolder.Shared = Shared;
		zcyxFolder.canSyncOnly = isSynchronized;
		zcyxFolder.Shortcut = Shortcut;
		// Offline when synchronized or when SyncStatus is 0, 1 or 2; with the default -1 and no
		// sync, it is false.
		zcyxFolder.isOffline = isSynchronized | SyncStatus == 0
				| SyncStatus == 1 | SyncStatus == 2;
		zcyxFolder.Permission = Permission;
		zcyxFolder.DateCreatedUtc = DateCreatedUtc;
		zcyxFolder.Spaceid = Spaceid;
		zcyxFolder.SpaceName = SpaceName;
		zcyxFolder.Shortcut = Shortcut;
		zcyxFolder.FolderTotalSize = FolderTotalSize;
		zcyxFolder.dateConverted = dateConverted;
		zcyxFolder.RootFolder = this;
		return zcyxFolder;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;

		if (o instanceof RootFolder) {
			RootFolder rootFolder = (RootFolder) o;
			// Either the server Id or the local _id matching is enough; an _id of 0 marks an
			// unsaved folder and is not matched. hashCode is not overridden.
			if (this.Id == rootFolder.Id || (_id != 0 && _id == rootFolder._id)) {
				equals = true;
			}
		} else if (o instanceof SearchResult) {
			// Hands the comparison to SearchResult, whose RootFolder branch decides.
			equals = o.equals(this);
		}

		return equals;
	}

	@Override
	public String getSearchField() {
		StringBuilder sb = new StringBuilder(String.valueOf(Name));

		return sb.toString();
	}
}
