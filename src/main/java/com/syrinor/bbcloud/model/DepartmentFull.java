/*
 * Department variant whose first constructor sets Name and GroupId, while the second copies Name
 * and Id from a UserGroup; other fields keep their defaults.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * @ClassName	 DepartmentFull 
 *
 */
public class DepartmentFull extends Department implements Serializable
{
	public DepartmentFull(int groupId, String name)
	{
		Name = name;
		GroupId = groupId;
	}
	
	public DepartmentFull(UserGroup group)
	{
		Name = group.Name;
		Id = group.Id;
	}
}
