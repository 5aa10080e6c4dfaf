/*
 * Department variant carrying a fixed display name; both constructors set Name and Id, taking Id
 * from a member group id or from a UserGroup.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * @ClassName	 DepartmentHalf 
 *
 */
public class DepartmentHalf extends Department implements Serializable
{
	public  String displayName = "直属成员";
	
	public DepartmentHalf(int memberGroupId, String name)
	{
		Name = name;
		Id = memberGroupId;
	}
	
	public DepartmentHalf(UserGroup group)
	{
		Name = group.Name;
		Id = group.Id;
	}
}
