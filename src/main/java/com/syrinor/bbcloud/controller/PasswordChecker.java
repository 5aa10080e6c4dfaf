/*
 * Abstract base for one passcode entry step. A subclass implements check and may clear
 * mHasNextStep to end the sequence. A failed entry calls onInvalidate, which shakes the dot row
 * and calls Utils.verb. onHint writes feedback into the hint TextView.
 */
package com.syrinor.bbcloud.controller;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.Utils;

public abstract class PasswordChecker {
	protected boolean mHasNextStep = true; 

	private LinearLayout mLLDot;

	private Animation mAnim;

	private Context mContext;

	private TextView mTvHint;
 
	public PasswordChecker(Context ctx, LinearLayout llDot, TextView tvHint) {
		mContext = ctx;
		mLLDot = llDot;
		mTvHint = tvHint;
	}

	public boolean hasNextStep() {
		return mHasNextStep;
	}

	public abstract boolean check(String psw);
 
	protected void onValidate() {
	}

	protected void onInvalidate() {
		// The shake animation is loaded once and reused. Clearing any running animation first lets
		// a quick second failure restart the shake.
		if (mAnim == null) {
			mAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		}
		mLLDot.clearAnimation();
		mLLDot.startAnimation(mAnim);
		Utils.verb(mContext);
	}

	protected void onHint(String txt) {
		mTvHint.setText(txt);
	}
}
