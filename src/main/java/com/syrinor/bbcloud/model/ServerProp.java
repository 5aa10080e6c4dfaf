/*
 * Server entry holding its address, name, id, token and type code.
 */
package com.syrinor.bbcloud.model;

public class ServerProp {


	public String Address;
	public String Name;
	public int Id;
	public String Token;
	public int Type;
}
