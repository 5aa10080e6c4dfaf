/*
 * Restriction subtype listing IP entries as strings.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 IpRestriction 
 *
 */
public class IpRestriction extends Restriction
{
	public String[] Ips;
}
