/*
 * Lets SyncDao reset a queued item's sync state by id without knowing which dao owns it.
 */
package com.syrinor.bbcloud.dao;

public interface SyncResetImpl{
	public Object resetSyncStatus(int id);
}
