/*
 * Security level record with a name, an importance and a default flag.
 */
package com.syrinor.bbcloud.model;

public class SecurityLevel {

	public int Id;
	public String Name;
	public int Importance;
	public boolean IsDefault;

	public SecurityLevel(String name, int importance) {
		super();
		Name = name;
		Importance = importance;
	}

	public SecurityLevel() {
	}

	public static SecurityLevel getCancelSecurity() {
		// A fresh level with importance 0 and id 0, built on every call.
		SecurityLevel level = new SecurityLevel("取消密级", 0);
		return level;
	}
}
