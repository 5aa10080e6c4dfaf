/*
 * Wraps a file id inside a nested File object, so the id sits one level below the File field.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 CopyOrCutParam 
 *
 */
public class CopyOrCutParam
{
	public File File;
	
	public CopyOrCutParam(int fileId)
	{
		File = new File(fileId);
	}

	public static class File
	{
		public int FileId;
		public File(int fileId)
		{
			 FileId = fileId;
		}
	}
}
