/*
 * Browses the folders of a space inside MainActivity's view and controller switchers. With no
 * folder it shows a root controller for the space, otherwise a subfolder controller, and the space
 * defaults to the personal space. Opening a subfolder slides the new controller in from the right
 * and pushes it on the FolderLevelManager. Back asks the current controller first, then slides the
 * top view out and pops a level, or finishes. File change broadcasts and the select-all checkbox
 * go to the current controller, and the batch buttons pass action codes to the main controller.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.broadcast.FileChangeReceiver;
import com.syrinor.bbcloud.broadcast.FileChangeReceiverHandler;
import com.syrinor.bbcloud.controller.ControllerCallBack;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.controller.MainContentController;
import com.syrinor.bbcloud.controller.RootFolderContentController;
import com.syrinor.bbcloud.controller.SubFolderContentController;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.widget.CheckBox;

import java.util.List;

public class MainFolderAct extends MainActivity implements SyncReceiverRegisterImpl,
		FileChangeReceiverHandler, CheckBox.ToggleSelectListener {
	ZCYXFolder folder;
	Space space;
	private MainContentController mMainFolder;
	FileChangeReceiver receiver = null;
	int shareType;
	public static final int REQ_CODE = 0x15;

	/**
	 * title is ignored; this opens the root of the personal space with share type 0.
	 */
	public static void start(Activity act, String title) {
		start(act, null, 0);
	}

	public static void start(Activity act, ZCYXFolder folder, int shareType) {
		start(act, folder, null, shareType);
	}

	/**
	 * The result comes back to the caller under REQ_CODE; a null folder means root and a null
	 * space falls back to the personal space in onCreate.
	 */
	public static void start(Activity act, ZCYXFolder folder, Space space, int shareType) {
		if (space != null)
			space.checkType();
		Intent intent = new Intent(act, MainFolderAct.class);
		intent.putExtra("data", folder);
		intent.putExtra("space", space);
		intent.putExtra("share_type", shareType);
		act.startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		folder = (ZCYXFolder) getIntent().getSerializableExtra("data");
		space = (Space) getIntent().getSerializableExtra("space");
		shareType = getIntent().getIntExtra("share_type", 0);
		if (space == null)
			space = Space.getPersonalSpaceInstance();
		initView();
		registSyncBroadCast();
	}

	/**
	 * Both controllers receive this value, which is 0 here.
	 */
	public int getSelectorType() {
		return 0;
	}

	private void initView() {
		// The empty strings and true are passed to the controller constructors as they stand.
		mMainFolder = (folder == null) ? new RootFolderContentController(this, getSelectorType(),
				space, "") : new SubFolderContentController(this, folder, shareType,
				getSelectorType(), space, "", true);
		mContentViewSwitcher.switchView(mMainFolder);
		mControllerSwitcher.switchController(mMainFolder);
		mMainFolder.setNewControllerCallBack(mMainContentControllerCallBack);
		mContentViewSwitcher.addAnimationListener(null);
		// The first level is put with true, while each later level from the callback is put with
		// false.
		mMainFolder.getFolderLevelManager().put(mMainFolder, true);
		mMainLinearLayout.setSwitchListener(this);
		// Both menu groups of the shared layout are hidden on this screen.
		rgButtons.setVisibility(View.GONE);
		rgSelectMenus.setVisibility(View.GONE);
		cbAll.setToggleSelectListener(this);
	}

	@Override
	public boolean canSwitchView() {
		// Views may switch only when the switcher exists and no animation is running.
		return mContentViewSwitcher != null && !mContentViewSwitcher.isActioning();
	};

	private void registSyncBroadCast() {
		// The receiver is built once and reused; regist runs on each call.
		if (receiver == null)
			receiver = new FileChangeReceiver(this);
		receiver.regist(this);
	}

	@Override
	public void onReceiveFileChange(int fileId, int treeId, int action) {
		// Changes arrive only at a FolderLevelController and are dropped for any other current
		// controller.
		if (mControllerSwitcher.mController instanceof FolderLevelController)
			((FolderLevelController) mControllerSwitcher.mController).onReceiveFileChange(fileId,
					treeId, action);
	}

	private ControllerCallBack<MainContentController> mMainContentControllerCallBack = new ControllerCallBack<MainContentController>() {
		@Override
		public void onCallBack(MainContentController t) {
			// The new view is added before its level is pushed, so the view stack and the level
			// stack grow together.
			mContentViewSwitcher.addViewFromRight2Left(t);
			mMainFolder.getFolderLevelManager().put(t, false);
		};
	};

	@Override
	public void onBackPressed() {
		// Back presses during a switch animation are ignored.
		if (isActioning())
			return;
		/*
		 * 系统即将返回, 通知各个controller是否需要处理返回事件 等待controller返回后再开始动画
		 */
		int controllerBackPress = mControllerSwitcher.onBackpressed();
		/*
		 * 只有各个controller的处理结果返回成功时才移除view
		 */
		if (controllerBackPress == 1 && mContentViewSwitcher.hasChild()) {
			// For result 1 with a child view on top, that view slides out and the current level is
			// popped; result 2 finishes below, and any other result does nothing.
			mContentViewSwitcher.removeViewFromLeft2Right();
			FolderLevelManager manager = getFolderLevelManager();
			if (manager != null)
				manager.pop();
		}
		if (controllerBackPress == 2)
			finish();
	}

	/**
	 * Returns null when the current controller is not a FolderLevelController.
	 */
	private FolderLevelManager getFolderLevelManager() {
		return !(mControllerSwitcher.mController instanceof FolderLevelController) ? null
				: ((FolderLevelController) mControllerSwitcher.mController)
						.getFolderLevelManager();
	}

	@Override
	public void onPop(int index) {
		FolderLevelManager manager;
		// index must be below the manager's size; the switcher, the main controller and the
		// manager then pop to the same index in this order.
		if ((manager = mMainFolder.getFolderLevelManager()) != null && index < manager.size()) {
			mContentViewSwitcher.onPop(index);
			mMainFolder.onPop(1, index);
			manager.onPop(index);
		}
	};

	@Override
	public void handleMessage(Message msg) {
		// Only what == 1 is handled; it closes the screen.
		switch (msg.what) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Nulled before super.onDestroy, so a later onClick skips reqBatchAction through its null
		// check.
		if (mMainFolder != null) {
			mMainFolder.onDestroy();
			mMainFolder = null;
		}
		super.onDestroy();
		LogUtil.d("onDestory....... in MainActivity");
	}

	@Override
	public List getFolderNames() {
		FolderLevelManager manager = getFolderLevelManager();
		// null when there is no manager.
		return manager == null ? null : manager.getFolderNames();
	}

	@Override
	public SyncReceiverRegisterImpl getSyncRegister() {
		return this;
	}

	@Override
	public void onToggle(boolean isSelected) {
		// isSelected is not passed on; the controller flips its own full-select model.
		updateMutipleSelectInfo(true);
	}

	private void updateMutipleSelectInfo(boolean isUpdateToggle) {
		if (mControllerSwitcher.mController instanceof MainContentController) {
			MainContentController controller = (MainContentController) mControllerSwitcher.mController;
			if (isUpdateToggle)
				controller.toggleFullSelectModel();
		}
	}

	@Override
	public void updateSelectMode(boolean isSelectMode, int type, int offlineType,
			boolean isFullSelect) {
		super.updateSelectMode(isSelectMode, type, offlineType, isFullSelect);
		// All four buttons are hidden first and then chosen by type: type 0 with offlineType 4
		// shows un-offline and batch delete, type 1 shows only restore, and any other type shows
		// none.
		tvOffline.setVisibility(View.GONE);
		tvUnOffline.setVisibility(View.GONE);
		tvBatchDel.setVisibility(View.GONE);
		tvBatchRestore.setVisibility(View.GONE);
		if (type == 0) {
			if (offlineType == 8)
				tvOffline.setVisibility(View.VISIBLE);
			else if (offlineType == 4)
				tvUnOffline.setVisibility(View.VISIBLE);
			tvBatchDel.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			tvBatchRestore.setVisibility(View.VISIBLE);
		}
		cbAll.setSelected(isFullSelect);
	}

	@Override
	public void onClick(View v) {
		// The buttons map to actions 1 to 4; any other view passes 0.
		int action = 0;
		switch (v.getId()) {
		case R.id.tvOffline:
			action = 1;
			break;
		case R.id.tvUnOffline:
			action = 2;
			break;
		case R.id.tvBatchDel:
			action = 3;
			break;
		case R.id.tvBatchRestore:
			action = 4;
			break;
		default:
			break;
		}
		if (mMainFolder != null)
			mMainFolder.reqBatchAction(action);
	}
}
