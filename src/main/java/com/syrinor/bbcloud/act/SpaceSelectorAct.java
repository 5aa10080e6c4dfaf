/*
 * Picks a space through a SpaceSelectorController built from the "action" extra, which defaults to
 * 1. The outcome goes back to whoever launched it for result, and both start helpers use REQ_CODE.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.controller.SpaceSelectorController;

public class SpaceSelectorAct extends BaseActivity {
	SpaceSelectorController mSelectorController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectorController = new SpaceSelectorController(this, getIntent()
				.getIntExtra("action", 1));
		setContentView(mSelectorController.getContent());
	}

	public static final int REQ_CODE = 2101;

	public static void start(Activity act) {
		act.startActivityForResult(new Intent(act, SpaceSelectorAct.class),
				REQ_CODE);
	}

	public static void start(Activity act, int action) {
		Intent intent = new Intent(act, SpaceSelectorAct.class);
		intent.putExtra("action", action);
		act.startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result from a screen it started, whatever its request code, is passed straight
		// back to the caller. Other results leave this screen open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
