/*
 * Lets the user pick share recipients from three root selectors (contacts, departments and
 * groups), shown one at a time in the content frame. A ViewSwitcher animates the views while a
 * ControllerSwitcher tracks the active controller and receives back presses, resume and pause. The
 * picked recipients live in one list, seeded from the "contactors_selected" intent extra, which
 * controllers read and edit through getSelectedContactors.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.controller.ControllerCallBack;
import com.syrinor.bbcloud.controller.ControllerSwitcher;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.controller.ViewSwitcher;
import com.syrinor.bbcloud.controller.selector.ContactorSelectorImpl;
import com.syrinor.bbcloud.controller.selector.RootContactorSelectController;
import com.syrinor.bbcloud.controller.selector.RootDepartmentSelectController;
import com.syrinor.bbcloud.controller.selector.RootGroupSelectController;
import com.syrinor.bbcloud.controller.selector.SelectContactorController;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.model.DepartmentFull;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.MainTouchLinearLayout;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactorsActivity extends BaseActivity implements ContactorSelectorImpl,MainTouchLinearLayout.SwitchListener{


	/**
	 * Shared with every selector controller. It stays null when the extra is absent, until
	 * getSelectedContactors or reBuildContactorsSelected creates it.
	 */
	private List<ShareContactor> contactorsSelected;

	@Resize(id = R.id.content)
	private FrameLayout content;
	
	RootContactorSelectController mContactorController;
	RootDepartmentSelectController mDepartmentController;
	RootGroupSelectController mGroupController;
	
	protected ViewSwitcher  mContentViewSwitcher;
	
	protected ControllerSwitcher mControllerSwitcher;

	/**
	 * Called when the department selector opens a child level. The child view slides in from the
	 * right and is recorded on the department folder stack so onBackPressed can later pop it.
	 */
	private ControllerCallBack<SelectContactorController> mMainContentControllerCallBack = new ControllerCallBack<SelectContactorController>() {

		@Override
		public void onCallBack(SelectContactorController ctr) {
			mContentViewSwitcher.addViewFromRight2Left(ctr);
			mDepartmentController.getFolderLevelManager()
					.put(ctr, false);

		}
	};
	
	
	boolean hasChanged=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contactorsSelected =  (List<ShareContactor>) getIntent().getSerializableExtra("contactors_selected");

		setContentView(R.layout.act_contactor_selector);
		LayoutUtils.reSize(this, this);
		
		// Runs after setContentView and LayoutUtils.reSize because the switcher is built on the
		// content field, which this class never assigns directly.
		initContentSwitcher();
	}

	/**
	 * Appends the given entries and converts groups by Type. Type 0 is kept as is. DEPARTMENT_FULL
	 * and DEPARTMENT_HALF become a new ShareContactor around a DepartmentFull or DepartmentHalf
	 * with the same Id and Name. Any other type, or an entry with neither User nor Group, is
	 * dropped. Null or empty input returns before any list is created, and duplicates are not
	 * filtered.
	 */
	void reBuildContactorsSelected(List<ShareContactor> contactorsSelectedAdd) {
		if(Utils.isListEmpty(contactorsSelectedAdd)){
			return;
		}
		if(this.contactorsSelected==null){
			this.contactorsSelected=new ArrayList<ShareContactor>();
		}
		for (ShareContactor contactor : contactorsSelectedAdd) {
			if (contactor.User != null) {
				this.contactorsSelected.add(contactor);
			} else if (contactor.Group != null) {
				if (contactor.Group.Type == 0) {
					this.contactorsSelected.add(contactor);
				}else if(contactor.Group.Type == ConstData.DEPARTMENT.DEPARTMENT_FULL){
					ShareContactor ct=new ShareContactor(new DepartmentFull(contactor.Group.Id, contactor.Group.Name));
					this.contactorsSelected.add(ct);
				}else if(contactor.Group.Type == ConstData.DEPARTMENT.DEPARTMENT_HALF){
					ShareContactor ct=new ShareContactor(new DepartmentHalf(contactor.Group.Id, contactor.Group.Name));
					this.contactorsSelected.add(ct);
				}
			}
		}
		
	}
	

	void initContentSwitcher() {
		mContentViewSwitcher = new ViewSwitcher(this, content);
		mControllerSwitcher = new ControllerSwitcher();
		mContentViewSwitcher.addAnimationListener(null);
		// The contacts selector is the first screen shown.
		switchContactorView();
	}

	public boolean isActioning() {
		// Reports whether a view animation is running, and false before the switcher is built.
		return mContentViewSwitcher==null?false:mContentViewSwitcher.isActioning();
	}

	@Override
	public void onBackPressed() {
		if (!isActioning()) {
			// 1: go back one level inside the controller, 2: leave the screen
			int res = mControllerSwitcher.onBackpressed();
			// A pop happens only when there is a child view to remove. The current controller's
			// folder stack is popped alongside so both stay at the same depth.
			if (res == 1&&mContentViewSwitcher.hasChild()) {
				mContentViewSwitcher.removeViewFromLeft2Right();
				FolderLevelManager mgr = getFolderLevelManager();
				if (mgr != null) {
					mgr.pop();
				}
			}
			if (res == 2) {
				finish();
			}
		}
	}

	/**
	 * Null when the active controller has no folder levels, including when none is active, since
	 * instanceof fails on null.
	 */
	private FolderLevelManager getFolderLevelManager() {
		if (!(mControllerSwitcher.mController instanceof FolderLevelController)) {
			return null;
		}
		return ((FolderLevelController) mControllerSwitcher.mController)
				.getFolderLevelManager();
	}

	@Override
	public View getCurrentView() {
		// A folder-level controller reports its own current view. Otherwise the switcher's view is
		// used, or null before the switcher exists.
		return mControllerSwitcher.mController instanceof FolderLevelController ? ((FolderLevelController) mControllerSwitcher.mController)
				.getCurrentView() : mContentViewSwitcher==null?null:mContentViewSwitcher.getCurrentView();
	}

	@Override
	public boolean canSwitchView() {
		// Switching is allowed only when a child view is stacked and no animation is running.
		return mContentViewSwitcher!=null&&mContentViewSwitcher.hasChild()
				&& !mContentViewSwitcher.isActioning();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mControllerSwitcher.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mControllerSwitcher.onPause();
	}
	



	@Override
	public List<ShareContactor> getSelectedContactors() {
		// Created lazily so callers never get null and all controllers share the same list
		// instance.
		if(contactorsSelected==null){
			contactorsSelected=new ArrayList<ShareContactor>();
		}
		return contactorsSelected;
	}
	
	public void switchContactorView() {
		// Each root controller is built once and reused, so its state survives switching between
		// selectors.
		if (mContactorController == null) {
			mContactorController = new RootContactorSelectController(this, this);
		}
		mContentViewSwitcher.switchView(mContactorController);
		mControllerSwitcher.switchController(mContactorController);
	}

	public void switchDepartmentView() {
		if (mDepartmentController == null) {
			mDepartmentController = new RootDepartmentSelectController(this, this);
		}
		// Set on every switch so child levels opened from departments go through
		// mMainContentControllerCallBack.
		mDepartmentController.setNewControllerCallBack(mMainContentControllerCallBack);
		mContentViewSwitcher.switchView(mDepartmentController);
		mControllerSwitcher.switchController(mDepartmentController);
	}

	public void switchGroupView() {
		if (mGroupController == null) {
			mGroupController = new RootGroupSelectController(this, this);
		}
		mContentViewSwitcher.switchView(mGroupController);
		mControllerSwitcher.switchController(mGroupController);
	}
	
	
	
	 @Override
	public void markChanged(){
		 this.hasChanged=true;
	 }
	
	@Override
	public boolean hasChanged(){
		return this.hasChanged;
	}

	
}
