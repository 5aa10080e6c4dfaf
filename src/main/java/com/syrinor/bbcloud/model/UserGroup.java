/*
 * Serializable holder for a user group's id, name and integer type.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

public class UserGroup implements Serializable{
	public int Id;
	public String Name;
	public int Type;
}
