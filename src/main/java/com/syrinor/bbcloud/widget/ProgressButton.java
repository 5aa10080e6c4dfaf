/*
 * Drives a login button that swaps its text for a spinning progress image while a login is under
 * way, and swaps back when it ends. The two views come from the @Resize fields, looked up under
 * the given root view. login, cancelLogin and loginComplate all set the flag and go through one
 * switch of visibility and animation.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class ProgressButton implements FindView {
	private Animation mProgressAnim;
	@Resize(enable = true, id = R.id.ivProgress, onClick = true)
	protected ImageView ivProgress;
	@Resize(enable = true, id = R.id.tvText)
	protected TextView tvText;
	private boolean mIsLoging = false;
	private View mRootView;

	public ProgressButton(Activity context, View rootView) {
		// mRootView is stored first because IfindView, the lookup this object offers, reads it.
		mRootView = rootView;
		// ivProgress is used straight after this call and is not assigned anywhere in this class,
		// so reSize must have filled it.
		LayoutUtils.reSize(context, this);
		mProgressAnim = AnimationUtils.loadAnimation(context,
				R.anim.login_btn_rotate);
		ivProgress.setAnimation(mProgressAnim);
	}

	private void switchViewState(boolean isLogin) {
		// Only one of the two views is visible at a time: the text while idle, the progress image
		// while logging in.
		tvText.setVisibility(isLogin ? View.GONE : View.VISIBLE);
		ivProgress.setVisibility(isLogin ? View.VISIBLE : View.GONE);
		if (isLogin) {
			mProgressAnim.startNow();
		} else {
			mProgressAnim.cancel();
		}
	}

	public void login() {
		mIsLoging = true;
		switchViewState(mIsLoging);
	}

	public void cancelLogin() {
		mIsLoging = false;
		switchViewState(mIsLoging);
	}

	public void loginComplate() {
		mIsLoging = false;
		switchViewState(mIsLoging);
	}

	public boolean isLoging() {
		return mIsLoging;
	}

	@Override
	public View IfindView(int id) {
		return mRootView.findViewById(id);
	}
}
