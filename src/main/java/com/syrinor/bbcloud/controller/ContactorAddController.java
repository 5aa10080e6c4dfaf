/*
 * Manages the recipients chosen for a share. There is a text field for free typing, an
 * AutoFlowLayout that shows chips through a ContactorEmailAdapter, and a button that opens
 * SelectContactorsActivity. Typed text becomes a ShareContactor when Enter, comma or semicolon is
 * pressed, when the list is read for submission, or when another chip is opened for editing. Each
 * chip records whether its text is a valid email. The adapter starts from the manager's added
 * contactors, and setOnReceiveShareContactors merges in new ones; onDestory detaches the adapter
 * and the activity.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.SelectContactorsActivity;
import com.syrinor.bbcloud.adapter.ContactorEmailAdapter;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.AutoFlowLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 里面维护了ContactorEmailAdapter
 * 
 * @Description 添加分享人
 */
public class ContactorAddController implements View.OnClickListener, View.OnKeyListener {

	private Activity mActivity;
	private View mAddContactor;
	private AutoFlowLayout mLvContactor;
	private EditText mEtContactor;

	private ContactorEmailAdapter mAdapter;

	MemberMangerCallback mMemberManager;

	/**
	 * Time of the last accepted separator key; a separator within 100 ms of it is ignored.
	 */
	private long preActionTime = 0;
	
	public ContactorAddController(Activity act, View add,
			AutoFlowLayout lvContactor, EditText etContactor,
			MemberMangerCallback memberManager) {
		mActivity = act;
		mAddContactor = add;
		mLvContactor = lvContactor;
		mEtContactor = etContactor;
		mMemberManager = memberManager;
		init();
	}

	public void init() {
		mAddContactor.setOnClickListener(this);
		mAdapter = new ContactorEmailAdapter(mActivity,
				mMemberManager.getAddedContactors());
		mLvContactor.setAdapter(mAdapter);
		mAdapter.setAutoFlowLayout(mLvContactor);
		mAdapter.addOnEditListener(onEditListener);
		mEtContactor.setOnKeyListener(this);
		// Company accounts can type recipients only when the policy allows sharing outside the
		// company; other accounts can always type.
		mEtContactor
				.setEnabled(UserInfoManager.isCompanyAccount() ? PolicyManager
						.getInstance().isEnableShareOutCompany() : true);
	}

	ContactorEmailAdapter.OnEditListener onEditListener = new ContactorEmailAdapter.OnEditListener() {

		@Override
		public void onEdit(View v, int index) {
			reqEdit(index);
		}
	};

	/**
	 * Moves a chip back into the text field for editing. Any text already in the field is first
	 * saved as its own chip, then the chosen chip is removed and its email is put in the field.
	 * Group chips and chips with a valid email are skipped, so only invalid entries can be edited
	 * this way.
	 */
	public void reqEdit(int position) {

		ShareContactor removeItem = mAdapter.getItem(position);
		if (removeItem.Group == null // 组不能编辑
				&&!ValidationUtil.isEmailValidate(removeItem.User.Email)) {
			String s = removeItem.User == null ? "" : removeItem.User.Email;
			String s2 = mEtContactor.getText() + "";
			if (!TextUtils.isEmpty(s2)) {
				mAdapter.addIfNotExist(buildCurrentContactor(s2));
			}
			mAdapter.removeData(removeItem);
			mEtContactor.setText(s);
			mAdapter.notifyDataSetChanged();
			mEtContactor.requestFocusFromTouch();
		}
	}

	/**
	 * Turns leftover text into a chip and clears the field, so text typed without a separator is
	 * not lost; both getShareContactors and hasShareContactors call this first.
	 */
	private void checkInputContactorBeforeSubmit() {
		String s2 = mEtContactor.getText() + "";
		if (!TextUtils.isEmpty(s2)) {
			mAdapter.addIfNotExist(buildCurrentContactor(s2));
		}
		mEtContactor.setText("");
	}

	public List<ShareContactor> getShareContactors() {
		checkInputContactorBeforeSubmit();
		return mAdapter == null ? null : mAdapter.getDatas();
	}
	/**
	 * @return false 表示目前为空
	 */
	public boolean hasShareContactors(){
	    checkInputContactorBeforeSubmit();
	    return mMemberManager.getContactors()!=null&&mMemberManager.getContactors().size()>0;
	}

	/**
	 * True as soon as one chip has failed email validation; an empty list gives false.
	 */
	public boolean checkIsContainsInvalidateContacor() {
		List<ShareContactor> contacotrs = mAdapter.getDatas();
		boolean isExist = false;
		for (ShareContactor shareContactor : contacotrs) {
			if (!shareContactor.isEmailValid) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Replaces the adapter data with the manager's added contactors, appends any of them not
	 * already in the adapter's list, then refreshes the flow layout. When Utils.isListEmpty
	 * reports the list empty, the chips are left unchanged.
	 */
	public void setOnReceiveShareContactors() {
		List<ShareContactor> adds = mMemberManager.getAddedContactors();
		if (!Utils.isListEmpty(adds)) {
			mAdapter.setDatas(adds, true);
			List<ShareContactor> exsitDatas = mAdapter.getDatas();
			for (ShareContactor shareContactor : adds) {
				if (!exsitDatas.contains(shareContactor)){
					exsitDatas.add(shareContactor);
				}
			}
			mLvContactor.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_add:
			toSelectContactor();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mActivity.finish();
		} else {
			String dest = mEtContactor.getText() + "";
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_COMMA
					|| keyCode == KeyEvent.KEYCODE_SEMICOLON) {
				// The listener gets both down and up events, so the 100 ms gap stops one key press
				// from adding the same text twice.
				if (System.currentTimeMillis()-preActionTime>100){
					mAdapter.addIfNotExist(buildCurrentContactor(dest));
					preActionTime=System.currentTimeMillis();
					mAdapter.notifyDataSetChanged();
					mEtContactor.setText("");
				}
			} else {
				// Other keys return false, so the EditText handles them as normal typing.
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * The raw text becomes the chip's Owner even when it is not a valid email; isEmailValid marks
	 * that case for checkIsContainsInvalidateContacor and reqEdit.
	 */
	private ShareContactor buildCurrentContactor(String dest) {
		ShareContactor contactor = new ShareContactor();
		contactor.User = new Owner(dest);
		contactor.isEmailValid = ValidationUtil.isEmailValidate(dest);
		return contactor;
	}

	private void toSelectContactor() {
		Intent intent = new Intent(mActivity, SelectContactorsActivity.class);
		intent.putExtra("contactors_selected",
				(Serializable) mMemberManager.getContactors());
		// Request code 103 tells the hosting activity which result comes from the picker.
		mActivity.startActivityForResult(intent,
				103);
	}

	public void onDestory() {
		mLvContactor.setAdapter(null);
		mAdapter.setAutoFlowLayout(null);
		mActivity = null;
	}

}
