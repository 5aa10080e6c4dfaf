/*
 * Serializable holder for a folder's active byte count.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * @ClassName	 FolderTotalSize 
 *
 */
public class FolderTotalSize implements Serializable
{
	public long ActiveBytes;

}
