/*
 * Reuses MainFolderAct with selector type 2 to let the user pick a file from the given Space.
 * start() launches it for a result under REQ_CODE, and onConfirm returns the chosen ZCYXFile under
 * "data" with RESULT_OK, then finishes.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;

public class FileSelectorAct extends MainFolderAct {
	
	public static final int REQ_CODE=2201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getSelectorType() {
		return 2;
	}
	
	public static void start(Activity act, Space space) {
		Intent intent = new Intent(act, FileSelectorAct.class);
		intent.putExtra("space", space);
		act.startActivityForResult(intent, REQ_CODE);
	}

	public void onConfirm(ZCYXFile file) {
		Intent intent = new Intent();
		intent.putExtra("data", file);
		setResult(RESULT_OK, intent);
		finish();
	}

}
