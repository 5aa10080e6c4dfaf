/*
 * Screen whose whole view comes from an ArchiveSpaceController built with this activity; onCreate
 * creates the controller before asking it for the content view, and start opens the screen from
 * any host activity.
 */
package com.syrinor.bbcloud.act.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.FolderFilterActivity;
import com.syrinor.bbcloud.controller.ArchiveSpaceController;

public class ArchiveSpaceActivity extends BaseActivity {

	private ArchiveSpaceController mController;
	/**
	 * Appends the creation time in milliseconds to a class name, so each instance gets its own tag
	 * value.
	 */
	protected String TAG = FolderFilterActivity.class.getSimpleName() + System.currentTimeMillis();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new ArchiveSpaceController(this);
		setContentView(mController.getContentView());
	}
	/**
	 * 
	 * @param act 宿主
	 */
	public static void start(Activity act){
		Intent i = new Intent(act, ArchiveSpaceActivity.class);
		act.startActivity(i);
	}
}
