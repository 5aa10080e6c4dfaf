/*
 * Wraps the storageFile returned after an upload. trans2ZCYXFile copies its name, ids, version,
 * length, write time and hash into a new ZCYXFile, mapping RootFolderId to TreeId, FolderId to
 * parentFolderId and FileVersionId to LatestVersionId.
 */
package com.syrinor.bbcloud.model;

public class UploadRetFile {
	public FileRet storageFile;
	
	public static class FileRet{
		public String FileName;
		public String LastWriteTimeUtc;
		public String Hash;
		public int FileId;
		public int Length;
		public int FileVersionId;
		public int RootFolderId;
		public int FolderId;
		
		public ZCYXFile trans2ZCYXFile(){
			ZCYXFile file = new ZCYXFile();
			file.Filename = FileName;
			file.FileId = FileId;
			file.LatestVersionId = FileVersionId;
			file.Length = Length;
			file.TreeId = RootFolderId;
			file.parentFolderId = FolderId;
			file.LastWriteTimeUtc = LastWriteTimeUtc;
			file.Hash = Hash;
			return file;
		}
	}
}
