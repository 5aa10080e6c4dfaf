/*
 * Plain result holder with a message string and an integer code.
 */
package com.syrinor.bbcloud.model;

/**
 * 修改密码
 *
 */
public class ChangPassword {
	public String msg;
	public int code;
}
