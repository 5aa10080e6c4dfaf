/*
 * Holds a list of ZCYXFile entries under Files.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * @ClassName	 PackageDetail 
 *
 */
public class PackageDetail 
{
	public List<ZCYXFile> Files;
	
}
