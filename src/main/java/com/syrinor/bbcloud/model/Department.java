/*
 * Serializable department record built on UserGroup, adding member group, department, company,
 * group and parent ids plus a description and an owner.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * @ClassName	 Department 
 *
 */
public class Department extends UserGroup implements Serializable
{
	public int MemberGroupId;
	public int DepartmentId;
	public String Description;
	public int CompanyId;
	public Owner Owner;
	public int GroupId;
	public int ParentId;
}
