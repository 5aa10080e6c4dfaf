/*
 * Base for one level in a chain of nested folder views; each level can hold the next deeper level
 * in mSubFoder and carries a title, a level number and a FolderLevelManager. Subclasses provide
 * the views, file-change handling and the resume step for the sub-level. onPop walks down the
 * chain and trims it below the requested depth.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syrinor.bbcloud.factory.FolderLevelManager;

public abstract class FolderLevelController extends BaseController {
	protected FolderLevelController mSubFoder;
	private String mFolderTitle;
	private int mFolderLevel;
	private FolderLevelManager mFolderLevelManager;

	public String getFolderTitle() {
		return mFolderTitle;
	}

	public void setFolderTitle(String mFolderTitle) {
		this.mFolderTitle = mFolderTitle;
	}

	public int getFolderLevel() {
		return mFolderLevel;
	}

	public void setFolderLevel(int mFolderLevel) {
		this.mFolderLevel = mFolderLevel;
	}

	public void setFolderLevelManager(FolderLevelManager levelManager) {
		mFolderLevelManager = levelManager;
	}

	public FolderLevelManager getFolderLevelManager() {
		return mFolderLevelManager;
	}

	public FolderLevelController(Activity act) {
		super(act);
	}

	public abstract void onReceiveFileChange(int action, int TreeId, int FolderId);

	public abstract View getCurrentView();

	public abstract View getContent();

	/**
	 * Counts depth from startIndex at this level. At the matching level it destroys the sub-level
	 * and returns 1; if the chain ends first it returns 2. Example: root.onPop(0, 2) passes
	 * through the sub-level at 1 to the level at 2, which drops its own sub-level and returns 1.
	 */
	public int onPop(int startIndex, int findIndex) {
		int ret = -1;
		if (startIndex == findIndex) {
			if (mSubFoder != null) {
				mSubFoder.onDestroy();
				mSubFoder = null;
			}
			ret = 1;
		} else {
			if (mSubFoder != null) {
				int tempIndex = mSubFoder.onPop(startIndex + 1, findIndex);
				ret = tempIndex;
			} else {
				ret = 2;
			}
		}
		return ret;
	}

	public abstract void onResumeSubView(ViewGroup parent);
}
