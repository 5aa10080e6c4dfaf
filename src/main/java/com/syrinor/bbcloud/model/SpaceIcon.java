/*
 * Serializable holder for an icon's id, name and file URL, filled field by field or through the
 * three-argument constructor.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

public class SpaceIcon implements Serializable{
	public int Id;
	public String Name;
	public String FileUrl;
	
	public SpaceIcon(){
		
	}
	public SpaceIcon(int id , String name , String fileUrl){
		Id = id;
		Name = name;
		FileUrl = fileUrl;
	}
}
