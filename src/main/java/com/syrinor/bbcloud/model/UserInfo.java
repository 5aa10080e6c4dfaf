/*
 * Describes the signed-in client: client id, auth key, company and version data, plus a nested
 * ClientOwner with the user's profile and update flags. Both classes build a new Gson on each
 * toString call and render themselves as JSON.
 */
package com.syrinor.bbcloud.model;

import com.google.gson.Gson;

public class UserInfo {
	public int ClientId;
	public String DateCreated;
	public String JPushEnterpriceCode;
	public String AuthKey;
	public ClientOwner ClientOwner;
	public String CompanyName;
	public String ClientVersion;

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static class ClientOwner {
		public int UserId;
		public String FirstName;
		public String LastName;
		public String Email;
		public String PhoneNumber;
		public boolean IsWxUser; 
		public String Avatar;
		public boolean HasRegistered;
		
		public String ClientVersion;
		public boolean ForceToUpdate;
		public String ClientDownloadUrl;
		
		/**
		 * Copies only the user id, the two names and the email into a new Owner; phone, avatar and
		 * version fields are left out.
		 */
		public Owner convert2Owner(){
			Owner owner = new Owner();
			owner.UserId = UserId;
			owner.LastName = LastName;
			owner.FirstName = FirstName;
			owner.Email = Email;
			
			return owner;
		}
		@Override
		public String toString() {
			Gson gson = new Gson();
			return gson.toJson(this);
		}
	}
}
