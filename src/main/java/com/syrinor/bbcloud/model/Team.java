/*
 * Plain holder for a team's ids, name, description and owner.
 */
package com.syrinor.bbcloud.model;

public class Team {
	public int TeamId;
	public int CompanyId;
	public String Name;
	public String Description;
	public Owner Owner;
}
