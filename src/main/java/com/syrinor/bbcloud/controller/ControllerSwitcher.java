/*
 * Keeps one active BaseController and forwards lifecycle calls, back presses, activity results and
 * level pops to it. Switching pauses the old controller before resuming the new one, so only one
 * controller is resumed at a time.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;

public class ControllerSwitcher {
	public BaseController mController;

	public void switchController(BaseController controller) {
		if (mController != null) {
			mController.onPause();
		}
		mController = controller;
		mController.onResume();
	}

	public void onResume() {
		if (mController != null) {
			mController.onResume();
		}
	}
	
	public void onPause(){
		if (mController!=null){
			mController.onPause();
		}
	}
	
    public int onBackpressed() {
        // With no active controller, a back press returns 1.
        return mController!=null?mController.onBackPressed():1;
    }

    public void onPop(int level){
        // Only a FolderLevelController receives pops, and the search starts at depth 1.
        if (mController!=null&&mController instanceof FolderLevelController){
            ((FolderLevelController)mController).onPop(1,level);
        }
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    if (mController!=null){
	        mController.onActivityResult(requestCode, resultCode, data);
	    }
	}
}
