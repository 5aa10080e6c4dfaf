/*
 * Pairs an integer diff type with the ZCYXFile it applies to.
 */
package com.syrinor.bbcloud.model;

public class ZCYXDIff {
	public int mDiffType;
	public ZCYXFile mFile;
	public ZCYXDIff(int diffType , ZCYXFile file){
		mDiffType = diffType;
		mFile = file;
	}
	
	@Override
	public boolean equals(Object o) {
		ZCYXDIff diff = (ZCYXDIff)o;
		boolean ret = true;
		if(mFile instanceof ZCYXFolder && diff.mFile instanceof ZCYXFolder){
			ret &= ((ZCYXFolder)mFile).FolderId == ((ZCYXFolder)diff.mFile).FolderId;
			ret &= ((ZCYXFolder)mFile).TreeId == ((ZCYXFolder)diff.mFile).TreeId;
		}else{
			ret &= mFile.FileId == diff.mFile.FileId;
			ret &= mFile.TreeId == diff.mFile.TreeId;
		}
		return ret;
	}
}
