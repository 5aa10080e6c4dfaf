/*
 * Lists finished uploads and updates when UploadBaseController reports an upload event; only
 * action 1, a completed upload, is handled. While paused, it appends the file to the adapter
 * without a redraw and sets hasDataChanged. onResume then redraws once and clears the flag.
 */
package com.syrinor.bbcloud.controller;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;

public class FinishTransportController extends UploadBaseController {
	public boolean hasDataChanged = false;

	public FinishTransportController(MainActivity act) {
		super(act);
		if (hintView != null) {
			hintView.setEmptyTxt("暂无上传完成的文件");
			hintView.setHintTxt("暂无上传完成的文件");
		}
	}

	@Override
	public void onReceiveUpload(UploadFile data, int action) {
		switch (action) {
		// 有上传任务完成
		case 1:
			// Adds the file while paused and flags a redraw, which onResume performs; otherwise
			// reloads the list at once.
			if (isOnPause()) {
				mAdapter.addData(data, false);
				hasDataChanged = true;
			} else {
				// While visible, it reloads every stored upload from the DAO instead of appending
				// the single file.
				mAdapter.setDatas(DaoFactory.getUploadDao().getAll(), true);
			}
			setBottonBtnStatus(true);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hasDataChanged) {
			mAdapter.notifyDataSetChanged();
		}
		hasDataChanged = false;
	}
}
