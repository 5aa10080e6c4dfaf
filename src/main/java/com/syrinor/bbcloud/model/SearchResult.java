/*
 * One search hit whose Type picks the kind of object it stands for: 1 a file, 2 a folder, 3 a root
 * folder, as toZCYXFile and trans2ZCYXSysFile branch on it. equals matches a hit against
 * ZCYXFolder, ZCYXFile and RootFolder objects by their tree and folder or file ids. setSyncInfo
 * sets the sync fields, and getProgress reads them to report transfer progress.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class SearchResult {

	public int Type;
	/**
	 * Boxed and may be null; equals checks for null before comparing it with an int, which would
	 * unbox it.
	 */
	public Integer FileId;
	public Integer FileVersionId;
	public Integer FolderId;
	public RootFolder RootFolder;
	public int TreeId;
	public String Name;
	public int Length;
	public ZCYXFile.FileSecurityLevel FileSecurityLevel;
	public String VirtualPath;
	public String TreeName;
	public int Permission;
	public boolean Shortcut;

	public boolean isSynchronized;
	public int SyncStatus;
	public boolean canSyncOnly;
	public boolean withOpen;
	public long dataTransported;



	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof ZCYXFolder) {

			ZCYXFolder rootFolder = (ZCYXFolder) o;
			// A folder made from a RootFolder carries the root's Id as TreeId and its RootFolderId
			// as FolderId, so this hit's RootFolder, when present, is matched on that pair.
			if (rootFolder.isTransFromRootFolder) {
				if (this.RootFolder != null) {
					equals = this.RootFolder.Id == rootFolder.TreeId
							&& this.RootFolder.RootFolderId == rootFolder.FolderId;
				} else {
					equals = this.TreeId == rootFolder.TreeId
							&& this.FolderId == rootFolder.FolderId;
				}
			} else {
				equals = FolderId == rootFolder.FolderId
						&& this.TreeId == rootFolder.TreeId;
			}
		} else if (o instanceof ZCYXFile) {
			ZCYXFile zcyxFile = (ZCYXFile) o;
			equals = (FileId != null && FileId == zcyxFile.FileId && TreeId == zcyxFile.TreeId);
		} else if (o instanceof RootFolder) {
			RootFolder rootFolder = (RootFolder) o;
			if (null != RootFolder) {

				equals = RootFolder.RootFolderId == rootFolder.RootFolderId
						&& RootFolder.Id == rootFolder.Id;
			} else {
				// Without a RootFolder, the hit's TreeId is compared to the root's RootFolderId,
				// which is the same value toZCYXFile case 3 stores there.
				equals = (TreeId == rootFolder.RootFolderId);
			}
		}

		return equals;
	}

	/**
	 * Sets withOpen or canSyncOnly depending on the flag but never clears the other; a null file
	 * counts as 0 bytes transferred.
	 */
	public void setSyncInfo(ZCYXFile zcyxFile, boolean withOpen, int status) {
		if (withOpen) {
			this.withOpen = true;
		} else
			canSyncOnly = true;
		SyncStatus = status;
		dataTransported = zcyxFile == null ? 0 : zcyxFile.dataTransported;
	}

	public int getProgress() {
		// Whole percent, computed in long before the cast: 512 of 2048 bytes gives 51200 / 2048 =
		// 25. A zero Length yields 0 rather than dividing by zero.
		return Length == 0 ? 0 : (int) (dataTransported * 100 / Length);
	}

	/**
	 * Returns a new ZCYXFile for Type 1, a new ZCYXFolder for Type 2, a RootFolder for Type 3 and
	 * null for any other Type. Space id and name come from getSearchSpace.
	 */
	public Object toZCYXFile() {
		Object zcyx = null;

		Space space = getSearchSpace();
		switch (Type) {
		case 1: {
			ZCYXFile file = new ZCYXFile();
			file.FileId = FileId;
			file.TreeId = TreeId;
			file.parentFolderId = FolderId;
			file.Filename = Name;
			file.Length = Length;
			file.LatestVersionId = FileVersionId;
			file.Spaceid = space.SpaceId;
			file.SpaceName = space.Name;
			// Only permission 2 grants editing.
			file.canEdit = Permission == 2;
			ZCYXFolder parent = new ZCYXFolder();
			parent.TreeId = TreeId;
			parent.FolderId = FolderId;
			parent.Owner = RootFolder != null ? RootFolder.Owner
					: parent.Owner;
			parent.Permission = Permission;
			file.FileSecurityLevel = FileSecurityLevel;
			file.mParentFolder = parent;
			zcyx = file;
			break;
		}
		case 2: {
			ZCYXFolder folder = new ZCYXFolder();
			folder.FolderId = FolderId;
			folder.TreeId = TreeId;
			folder.Name = Name;
			folder.Permission = Permission;
			folder.Shortcut = Shortcut;
			folder.Owner = RootFolder != null ? RootFolder.Owner : folder.Owner;

			folder.Spaceid = space.SpaceId;
			folder.SpaceName = space.Name;

			folder.RootFolderShare = RootFolder != null ? RootFolder.Shared
					: false;
			zcyx = folder;
			break;
		}
		case 3: {
			if (null != RootFolder) {
				// The held RootFolder is returned itself and changed in place, so the new
				// permission and space show wherever that object is shared.
				zcyx = RootFolder;
				RootFolder.Permission = this.Permission;
				RootFolder.Shortcut = Shortcut;
				RootFolder.Spaceid = space.SpaceId;
				RootFolder.SpaceName = space.Name;
			} else {
				RootFolder rootFolder = new RootFolder();
				rootFolder.RootFolderId = TreeId;
				rootFolder.Permission = this.Permission;
				rootFolder.Id = 0;
				rootFolder.Name = Name;
				rootFolder.Shortcut = Shortcut;
				rootFolder.Owner = RootFolder != null ? RootFolder.Owner
						: rootFolder.Owner;
				rootFolder.Spaceid = space.SpaceId;

				rootFolder.SpaceName = space.Name;
				zcyx = rootFolder;
			}
			break;
		}
		default:
			break;
		}

		return zcyx;
	}

	/**
	 * Never returns null; without a root folder space, it falls back to a fresh personal space
	 * instance.
	 */
	public Space getSearchSpace() {
		Space space = null;
		if (RootFolder != null)
			space = RootFolder.Space;
		if (null == space) {
			space = com.syrinor.bbcloud.model.Space.getPersonalSpaceInstance();
		}
		return space;
	}

	/**
	 * A lighter mapping with ids and name only; for Type 3, it returns the held RootFolder after
	 * overwriting its Permission.
	 */
	public Object trans2ZCYXSysFile() {
		Object relevantFile = null;
		switch (Type) {

		case 1:
			ZCYXFile zcyxFile = new ZCYXFile();
			zcyxFile.FileId = FileId;
			zcyxFile.TreeId = TreeId;
			zcyxFile.parentFolderId = FolderId;
			zcyxFile.Filename = Name;
			relevantFile = zcyxFile;
			break;
		case 2:
			ZCYXFolder zcyxFolder = new ZCYXFolder();
			zcyxFolder.FolderId = FolderId;
			zcyxFolder.TreeId = TreeId;
			zcyxFolder.Name = Name;
			zcyxFolder.Permission = Permission;
			relevantFile = zcyxFolder;
			break;
		case 3:
			relevantFile = RootFolder;
			RootFolder.Permission = Permission;
			break;
		default:

			break;
		}
		return relevantFile;
	}

	public static class SearchResultRoot {

		public List<SearchResult> Items;
		public List<SearchResult> Result;
	}
}
