/*
 * Keeps a static reference to the running Application, set in onCreate, and a list of activities
 * that callers add and remove, so existApp can finish all of them at once.
 */
package com.syrinor.lib;

import android.app.Activity;
import android.app.Application;

import com.syrinor.lib.model.InitArg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Applications extends Application {

	/**
	 * Null until onCreate has run.
	 */
	private static Applications mApp;

	/**
	 * Set by the app's subclass in onCreate; XBaseActivity reads it on every create.
	 */
	public InitArg mInitArg;

	/**
	 * In the order added; remove drops the first match only, so an activity added twice stays
	 * listed after one removal.
	 */
	private List<Activity> mActivities = new LinkedList<Activity>();

	public static Applications getmApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every registered activity.
	 */
	public void existApp() {
		// A copy, since finish removes the activity from the list.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		// Also drops any activity whose finish did not remove it from the list.
		mActivities.clear();
	}

}
