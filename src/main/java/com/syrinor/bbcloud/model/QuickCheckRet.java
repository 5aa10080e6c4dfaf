/*
 * Holds an existence flag and an integer UseUrl value.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 QuickCheckRet 
 *
 */
public class QuickCheckRet
{
	public boolean IsExist;
	public int UseUrl;
}
