/*
 * Holds a suggestion with its author, title, content, UTC date strings and an optional nested
 * reply. The two date getters parse their string through Utils.UTC2Date on the first call and
 * cache the resulting Date in a package-private field. While that parse yields null, each later
 * call tries the parse again.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

public class Suggestion{
	public int Id;
	public Owner User;
	public String DateCreatedUtc;
	public String DateUpdatedUtc;
	public String Title;
	public String Content;
	public Suggestion Reply;
	
	Date createDate;
	Date updateDate;
	
	public Date getCreateDate(){
		if(createDate == null){
			createDate = Utils.UTC2Date(DateCreatedUtc);
		}
		return createDate;
	}
	
	public Date getUpdateDate(){
		if(updateDate == null){
			updateDate = Utils.UTC2Date(DateUpdatedUtc);
		}
		return updateDate;
	}
}
