/*
 * Serializable package record with name, shard, token, sharing and password flags, expiry and user
 * list; toReqItem reduces it to a request object with the token, the shard and an Owner.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.model.req.PackageItemReq;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName	 PackageItem 
 *
 */
public class PackageItem implements Serializable
{
	public String Name;
	public int Shard;
	public String Token;
	public boolean IsAllowShare;
	public int Id;
	public String Password;
	public int OwnerId;
	public boolean UpdatePassword;
	public String CreateDate;
	public String AppWxID;
	public String Postscript;
	public  boolean IsPwd;
	public boolean IsExpired;
	public String ExpireInDays;// 文件包过期时间
	public List<PackageUser> Users;
	/**
	 * False until a caller sets it.
	 */
	public boolean IsUpdatePwd = false;

	public  static class PackageUser implements Serializable{
		public int UserId;
		public String NickName;
		public int PackageFileId;
		public String AvatarUrl;
	}
	
	public PackageItemReq toReqItem()
	{
		// The Owner is built from this package's Id, not from OwnerId.
		return new PackageItemReq(Token, Shard, new Owner(Id));
	}
}
