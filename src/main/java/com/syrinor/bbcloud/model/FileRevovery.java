/*
 * Holds id, tree id, length and revision age as plain data.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 FileRevovery 
 *
 */
public class FileRevovery
{
	public int Id;
	public int TreeId;
	public int Length;
	public String RevisionAge;

}
