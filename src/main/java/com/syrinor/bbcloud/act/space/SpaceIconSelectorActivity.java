/*
 * Icon picker screen whose view and logic live in a SpaceIconSelectorController. The controller is
 * built with the currently chosen icon from the "data" extra and is created before its content
 * view is requested. It is also told when the activity is destroyed.
 */
package com.syrinor.bbcloud.act.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.controller.space.SpaceIconSelectorController;
import com.syrinor.bbcloud.model.SpaceIcon;

public class SpaceIconSelectorActivity extends BaseActivity {
	
	/**
	 * Request code that callers match in onActivityResult to receive the picked icon.
	 */
	public final static int REQ = 1011;
	SpaceIconSelectorController mController ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new SpaceIconSelectorController(this, getIntent().getSerializableExtra("data"));
		setContentView(mController.getContentView());
	}
	/**
	 * 
	 * @param act 宿主
	 * 
	 */
	public static void start(Activity act, SpaceIcon sp){
		Intent i = new Intent(act, SpaceIconSelectorActivity.class);
		// With no icon, the extra is left out, so the controller gets null.
		if(sp!= null){
			i.putExtra("data", sp);
		}
		act.startActivityForResult(i, REQ);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mController!=null){
			mController.onDestroy();
		}
	}
}
