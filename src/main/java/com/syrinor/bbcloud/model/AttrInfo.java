package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

/**
 * File attribute payload; perfomConvert parses LastWriteTimeUtc into the inherited dateConverted
 * and leaves it unchanged when the string is null.
 */
public class AttrInfo extends UTCTimeModel {
	public String Filename;
	public String LastWriteTimeUtc;
	public Space Space;
	public Owner Owner;
	public long Length;
	public boolean IsLink;
	public boolean Share;

	@Override
	public void perfomConvert() {
		if (LastWriteTimeUtc != null) {
			dateConverted = Utils.UTC2Date(LastWriteTimeUtc);
		}
	}
}
