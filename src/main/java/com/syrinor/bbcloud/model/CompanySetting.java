/*
 * Company settings payload with the company id and name and a nested policy whose
 * AccountConfiguration holds boolean switches for department spaces, groups, share policies, team
 * spaces and resharing.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 CompanySetting
 *
 */
public class CompanySetting
{
	public int CompanyId;
	public String CompanyName;
	public CompanyPolicy CompanyPolicy;
	/**
	 * Both nested classes are static, so instances can be created without an enclosing
	 * CompanySetting.
	 */
	public static class CompanyPolicy{
		public AccountConfiguration AccountConfiguration;
	}
	public static class AccountConfiguration{
		public boolean EnableDepartmentSpace;
		public boolean EnableGroup;
		public boolean EnableShareSecurityPolicy;
		public boolean EnableShareRolePolicy;
		public boolean EnableShareIPPolicy;
		public boolean EnableDepartmentSpaceManagePolicy;
		public boolean EnableTeamSpace;
		public String CompanyName;
		public boolean ShareAgain;
	}
}
