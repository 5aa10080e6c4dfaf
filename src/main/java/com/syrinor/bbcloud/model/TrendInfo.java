/*
 * Activity record saying which user did which action on which file, path and root folder. It
 * implements the UTCTimeModel contract: perfomConvert parses the ActionDate string into the
 * inherited dateConverted field, which stays null until that method is called.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

public class TrendInfo extends UTCTimeModel {
	public int EventId;
	public int ActionType;
	public String ActionUserEmail;
	public String ActionUserFirstName;
	public String ActionUserLastName;
	public String FileName;
	public String FilePath;
	public int RootFolderId;
	public String OwnerLastName;
	public String OwnerFirstName;
	public String RootFolderName;
	public String ActionDate;

	public TrendInfo() {
	}

	@Override
	public void perfomConvert() {
		dateConverted = Utils.UTC2Date(ActionDate);
	}

}
