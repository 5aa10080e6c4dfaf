/*
 * Base for screen controllers hosted by an Activity. It holds the root content view and the
 * Activity, and tracks pause, destroy and in-flight request flags that subclasses read through the
 * getters. setContentView(int) inflates with the Activity, so it has to be called before onDestroy
 * clears act.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity Controller
 */
public abstract class BaseController {

	private boolean mIsPause = false;
	protected View content;
	protected Activity act;
    private boolean mIsRequesting = false;

	public BaseController(Activity act) {
		this.act = act;
	}

	protected boolean isOnPause() {
		return mIsPause;
	}

	public void onResume() {
		mIsPause = false;
	}

	public void onPause() {
		mIsPause = true;
	}

	/**
	 * Default result is 2; subclasses such as AttentionController pass this value on from their
	 * overrides.
	 */
	public int onBackPressed() {
		return 2;
	}

    private boolean mIsDestory = false;
	/**
	 * Afterwards act is null, so setContentView(int) and startActivity would throw
	 * NullPointerException; nothing here resets the destroyed flag.
	 */
	public void onDestroy() {
        mIsDestory = true;
        this.act = null;
	}

    public boolean isDestoryed() {
        return mIsDestory;
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setContentView(int layout) {
		setContentView(LayoutInflater.from(act).inflate(layout, null));
	}

	public void setContentView(View view) {
		this.content = view;
	}

	public void startActivity(Intent intent) {
		act.startActivity(intent);
	}

	/**
	 * content must already have been set through setContentView, or this throws
	 * NullPointerException.
	 */
	public View findViewById(int id) {
		return content.findViewById(id);
	}

    public void onRefresh() {

    }

    /**
     * Only subclasses change this flag through setOnNetRequesting and setOnNetRequested; nothing
     * here sets it by itself.
     */
    protected boolean checkIsRequesting() {
        return mIsRequesting;
    }

    protected void setOnNetRequesting() {
        mIsRequesting = true;
    }

    protected void setOnNetRequested() {
        mIsRequesting = false;
    }

    public View getContentView() {
        return content;
    }

}
