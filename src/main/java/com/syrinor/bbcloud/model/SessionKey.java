/*
 * Session key string with its validity end as a UTC string.
 */
package com.syrinor.bbcloud.model;

public class SessionKey {
	public String SessionKey;
	public String ValidaTillUtc;
}
