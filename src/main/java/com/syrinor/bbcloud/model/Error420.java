/*
 * Holds an integer Action and a Message string as plain data.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 Error420 
 *
 */
public class Error420
{
	public int Action;
	public String Message;
}
