/*
 * Keeps one shared rotating animation that runs on at most one view at a time. startAnim moves the
 * animation to a new view and stops the previous one. It then posts a message, and handleMessage
 * attaches and starts the animation on the handler's thread. stopAnim clears a view and forgets it
 * if it is the current one.
 */
package com.syrinor.bbcloud.animation;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.utils.MyHandler;

public class ZCYXFileSyncingAnimation implements MyHandler.HandleMessageListener {

	private static ZCYXFileSyncingAnimation instance;
	private Animation mAnim;
	private View mCurrentView;

	MyHandler mHander = null;
	private ZCYXFileSyncingAnimation(Context ctx) {
		mAnim = AnimationUtils.loadAnimation(ctx,
				R.anim.rotate_loading);
		mHander = new MyHandler(this);
	}

	/**
	 * The first caller's Context loads the animation; later calls ignore their argument.
	 */
	public static synchronized ZCYXFileSyncingAnimation getInstance(
			Context ctx) {
		if (instance == null) {
			instance = new ZCYXFileSyncingAnimation(ctx);
		}
		return instance;
	}

	public void startAnim(View v) {
		// Calling again with the current view does nothing, so a running animation is not
		// restarted.
		if (v != mCurrentView) {
			stopAnim(mCurrentView);
			v.clearAnimation();
			mCurrentView = v;
			mHander.sendEmptyMessage(0);
		}
	}

	public void stopAnim(View v) {
		if(v!=null)v.clearAnimation();
		if(v==mCurrentView)mCurrentView=null;
	}

	@Override
	public void handleMessage(Message message) {
		// Drops any still-queued start messages, so several quick startAnim calls start the
		// animation only once.
		mHander.removeMessages(0);
		if(mCurrentView!=null)
		{
			mCurrentView.setAnimation(mAnim);
			mCurrentView.startAnimation(mAnim);
		}
	}

}
