/*
 * Handler that passes each delivered message to a listener given at construction, so callers can
 * handle messages without subclassing Handler.
 */
package com.syrinor.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that hands every message to its listener.
 */
public class MyHandler extends Handler {

	public interface HandleMessageListener {
		void handleMessage(Message msg);
	}

	private HandleMessageListener mListener;

	/**
	 * Bound to the looper of the calling thread.
	 */
	public MyHandler(HandleMessageListener listener) {
		super();
		mListener = listener;
	}

	public MyHandler(Looper looper, HandleMessageListener listener) {
		super(looper);
		mListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs on the thread of the handler's looper; the listener is not null-checked, so it must
		// be given at construction.
		mListener.handleMessage(msg);
	}

}
