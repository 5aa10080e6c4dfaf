/*
 * A FileObserver subclass that watches the single path passed at construction.
 */
package com.syrinor.bbcloud.sync;

import android.os.FileObserver;

public class ZCYXObserver extends FileObserver {

	public ZCYXObserver(String path) {
		super(path);
	}

	@Override
	public void onEvent(int event, String path) {
	}
}
