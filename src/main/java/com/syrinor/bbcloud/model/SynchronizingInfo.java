/*
 * ORMLite entity mapped to the tb_syncinfo table. Each row stores a folder id, its root and
 * offline root folder ids, a path and an integer type, and the database generates _id on insert.
 */
package com.syrinor.bbcloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_syncinfo")
public class SynchronizingInfo {
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public int folderId;
	@DatabaseField
	public int rootFolderId;
	@DatabaseField
	public int offlineRootFolderId;
	@DatabaseField
	public String path;
	@DatabaseField
	public int type;

}
