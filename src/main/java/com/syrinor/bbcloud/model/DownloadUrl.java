/*
 * Share link payload with expiry days, target file, owner, landing URL, password and token.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 DownloadUrl 
 *
 */
public class DownloadUrl
{
	
public int ExpireInDays;
public ZCYXFile File;
public String  LandingUrl;
public Owner Owner;
public String Password;
public String Token;

}
