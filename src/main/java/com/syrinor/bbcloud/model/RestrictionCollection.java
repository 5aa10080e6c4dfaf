/*
 * Groups the file and IP restriction lists, each with an integer field beside it.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class RestrictionCollection {
	public int FileRestrictionValiable;
	public int IPRestrictionValiable;
	public List<FileRestiction> FileRestriction;
	public List<IpRestriction> IPRestriction;
}
