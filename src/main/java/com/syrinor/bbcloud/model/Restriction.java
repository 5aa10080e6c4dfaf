/*
 * Named restriction entry holding its id and the owning company id.
 */
package com.syrinor.bbcloud.model;

public class Restriction {
	public int Id;
	public String Name;
	public int CompanyId;
}
