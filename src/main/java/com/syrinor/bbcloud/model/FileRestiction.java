/*
 * Restriction subtype listing file extensions in a string array.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 FileRestiction 
 *
 */
public class FileRestiction extends Restriction
{
	public String[] Extensions;
}
