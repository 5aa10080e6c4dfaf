/*
 * Base for sync actions over one entity type: subclasses supply the start, perform and end steps,
 * and the base remembers the network type in effect when the action was created, so checkIsSameNet
 * can compare it with the current network.
 */
package com.syrinor.bbcloud.sync;

import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

public abstract class SyncActionImpl<T> {
	private int mSyncStartNetType = NetChecker
			.getInstance()
			.getNetType(Applications.getmApp());

	public abstract void startSync(T entity);

	public abstract void endSync(T entity, boolean isSuccess,
                                 boolean isInterupt);

	public abstract void performSync(T entity);

	public boolean checkIsSameNet() {
		return Applications.getmApp() != null
				&& NetChecker.getInstance().getNetType(
						Applications.getmApp()) == mSyncStartNetType;
	}

}
