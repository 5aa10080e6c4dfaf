/*
 * Comment on a package file, with its text, timestamp strings and the posting user as a
 * PackageItem.PackageUser.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 PackageComment 
 *
 */
public class PackageComment 
{

	public int Id;
	public int PackageFileId;
	public String Content;
	public String DateUpdate;
	public String DateCreatedUtc;
	
	public PackageItem.PackageUser User;
}
