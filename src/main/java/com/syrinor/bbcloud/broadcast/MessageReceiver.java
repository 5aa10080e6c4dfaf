/*
 * Receives the message broadcast and handles it one of two ways. Action 1 reports a clicked
 * notification. Any other action passes the "data" count to the handler, and may show a
 * notification that targets the class given at construction. The handler is held softly, and a
 * flag guards registration.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;

import java.lang.ref.SoftReference;

public class MessageReceiver extends BroadcastReceiver {

	private SoftReference<MessageReceiverHandler> mHandler;
	private boolean isRegisted = false;
	/**
	 * Class handed to NotifyUtils.notifyMsg when a notification is shown.
	 */
	private Class<?> mCls;

	public MessageReceiver(MessageReceiverHandler handler, Class<?> notifyJump) {
		mHandler = new SoftReference<MessageReceiverHandler>(handler);
		mCls = notifyJump;
	}

	public void regist(BroadcastRegistImpl act) {
		if (!isRegisted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.syrinor.bbcloud.broadcast.messagebroadcast");
			act.registBroadCast(this, filter);
			isRegisted = true;
		}
	}

	public void unRegist(BroadcastRegistImpl act) {
		if (isRegisted) {
			act.unRegistBroadCast(this, true);
			isRegisted = false;
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (mHandler != null && mHandler.get() != null) {
			// A missing action defaults to 0 and is treated as a count update.
			if (intent.getIntExtra("action", 0) == 1) {
				mHandler.get().onNotifyMessageClicked();
			} else {
				mHandler.get().onReceiveMessageUpdate(
						intent.getIntExtra("data",
								0));
				// A notification needs both the notice preference and the sender's with_notify
				// flag; if either is false, it is skipped.
				if (SpUtil.isNoticeOpened()
						&& intent.getBooleanExtra(
								"with_notify", false)) {
					NotifyUtils.notifyMsg(mCls);
				}
			}
		}
	}

}
