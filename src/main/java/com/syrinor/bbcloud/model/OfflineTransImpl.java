/*
 * Lets an object expose the OfflineFile record behind it through getOffline.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 OfflineTransImpl 
 *
 */
public interface OfflineTransImpl
{
	public OfflineFile getOffline();
}
