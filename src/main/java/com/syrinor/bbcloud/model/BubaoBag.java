/*
 * Holds three integer fields, Id, Name and Shard, as plain data.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 BubaoBag 
 *
 */
public class BubaoBag
{
	public int Id;
	public int Name;
	public int Shard;
}
