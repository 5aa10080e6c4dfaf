/*
 * Collects the options for a folder share link and forwards them to FolderLinkActivity: receivers
 * and message, password, expiry in days, and upload and download rights. onCreate resizes the
 * annotated views, builds the title bar, applies PolicyManager defaults in initView and then
 * creates the contactor and message controllers. Checkbox listeners keep options that policy
 * forces switched on. The next button runs the local checks and checkPolicy, and only then
 * generatLink packs a FolderLinkExtra into an Intent sent with request code 666. mDays is shared
 * by initView, the calendar callbacks and generatLink, with -1 meaning no expiry.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.ContactorAddController;
import com.syrinor.bbcloud.controller.LiuYanEditController;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.req.FolderLinkExtra;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.CalendarWindow;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.Tools;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FolderLinkSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, MemberMangerCallback {
	@Resize(id = R.id.linkslayout, enable = true)
	private View bar_layout2;
	@Resize(id = R.id.linkslable1, enable = true, textEnable = true)
	private TextView linksLables;
	@Resize(id = R.id.liulanLayout, enable = true)
	private View bar_layout3;
	@Resize(id = R.id.needpwdlayout, enable = true)
	private View bar_layout4;
	@Resize(id = R.id.pwd_input_layout, enable = true)
	private View bar_layout5;
	@Resize(id = R.id.ilHeader, enable = true)
	private View ilHeader;
	@Resize(id = R.id.cbDownload)
	private CheckBox cbDownload;
	@Resize(id = R.id.cbUpload)
	private CheckBox cbUpload;
	private XBaseTitleBar titlebar;

	@Resize(id = R.id.needreceive_cb)
	private CheckBox needReceivecb;
	@Resize(id = R.id.pwd_vis_layout)
	private View needPwdLoginVis;
	@Resize(id = R.id.needpwd_cb)
	private CheckBox needpwdcb;
	@Resize(id = R.id.pwd_et, enable = true, textEnable = true)
	private EditText pwdEt;
	@Resize(id = R.id.pwd_bar_desc, enable = true, textEnable = true)
	private View pwdlvBar;
	@Resize(id = R.id.pwd_lv_desc, enable = true, textEnable = true)
	private TextView pwdLvdesc;
	@Resize(id = R.id.right_pwd, enable = true, onClick = true)
	private View rightPwdicon;

	@Resize(id = R.id.tvMsgTitle, enable = true, textEnable = true)
	TextView tvMsgTitle;
	@Resize(id = R.id.tvContactorTitle, enable = true, textEnable = true)
	TextView tvContactorTitle;
	@Resize(id = R.id.right_add)
	private View vAddContactor;
	@Resize(id = R.id.lvEmails)
	private AutoFlowLayout lvEmails;
	@Resize(id = R.id.liuyan_et, enable = true, textEnable = true)
	private EditText liuyanEt;

	@Resize(id = R.id.rlNeedToLogin, enable = true)
	private RelativeLayout rlNeedToLogin;
	@Resize(id = R.id.linkslable1)
	private EditText etContactor;
	@Resize(id = R.id.llLiuyan, enable = true)
	private View llLiuyan;
	@Resize(id = R.id.bottom_lable_numbers, enable = true, textEnable = true)
	private TextView bottom_lable_numbers;
	@Resize(id = R.id.cbSetTime, enable = true, textEnable = true)
	private TextView cbSetTime;
	@Resize(id = R.id.needreceivelayout, enable = true)
	private View bar_layout1;
	@Resize(id = R.id.tvCanDownload, enable = true, textEnable = true)
	private TextView tvCanDownload;
	@Resize(id = R.id.tvCanUpload, enable = true, textEnable = true)
	private TextView tvCanUpload;
	@Resize(id = R.id.needreceivelable1, enable = true, textEnable = true)
	private TextView lable1;
	@Resize(id = R.id.needpwdlable1, enable = true, textEnable = true)
	private TextView lable2;

	@Resize(id = R.id.tvSetTime, enable = true, textEnable = true)
	private TextView tvSetTime;

	@Resize(id = R.id.rlSetTime, enable = true, onClick = true)
	private View rlSetTime;
	/**
	 * Link lifetime in days; -1 means the link never expires, shows the permanent label, and is
	 * sent unchanged as ExpireInDays.
	 */
	private int mDays = -1;

	private CalendarWindow mCalendarWindow;
	private LiuYanEditController mLiuyanController;
	/**
	 * Receivers delivered by request 103 in onActivityResult; getContactors creates it lazily, so
	 * after any call through that getter it is an empty list rather than null. checkPolicy reads
	 * this list directly.
	 */
	List<ShareContactor> contactros;
	private ContactorAddController mContactorController;

	/**
	 * Back closes the screen; llDel acts as the confirm button, running the field checks, then
	 * checkPolicy, and building the link only when both pass.
	 */
	private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.llDel:
				// A password is required but blank: the user must type one or tap the refresh icon
				// before continuing.
				if (needpwdcb.isChecked()
						&& TextUtils.isEmpty(pwdEt.getText() + "")) {
					ToastUtil.toast("请填写密码.");
					break;
				}
				// Receivers are checked on the controller, which holds the entries made on this
				// screen.
				if (needReceivecb.isChecked()
						&& !mContactorController.hasShareContactors()) {
					ToastUtil.toast("请选择分享联系人");
					break;
				}
				if (checkPolicy()) {
					generatLink();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileshare_activity);
		// The @Resize fields are not assigned anywhere else in this class, and initTitlebar and
		// initView use them, so this call must stay ahead of both.
		LayoutUtils.reSize(mContext, this);
		initTitlebar();
		initView();
		// The controller receives this activity both as host and as the MemberMangerCallback whose
		// methods are implemented at the end of this class.
		mContactorController = new ContactorAddController(this, vAddContactor,
				lvEmails, etContactor, this);
		mLiuyanController = new LiuYanEditController(liuyanEt,
				bottom_lable_numbers);
	}

	private void showCalendarDialog() {
		// Created once and reused; the third argument is the negation of the policy's expiry flag.
		if (mCalendarWindow == null) {
			mCalendarWindow = new CalendarWindow(this, this,
					!PolicyManager.getInstance().isShareLinkExporation());
		}
		mCalendarWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
	}

	private void dismissCalendarDialog() {
		if (mCalendarWindow != null && mCalendarWindow.isShowing()) {
			mCalendarWindow.dismiss();
		}
	}

	private void initView() {
		// Policy expiry presets the default: with a 7-day policy mDays becomes 7 and the label
		// reads "7天"; without a policy it stays -1 and the label shows "永久".
		mDays = PolicyManager.getInstance().isShareLinkExporation() ? PolicyManager
				.getInstance().getShareLinkExporationTime() : -1;
		cbSetTime.setText(mDays == -1 ? "永久" : mDays + "天");
		needReceivecb.setOnCheckedChangeListener(this);
		needpwdcb.setOnCheckedChangeListener(this);
		// Every edit, including text set by initRandomPassword, recomputes the strength meter.
		pwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setPwdUiChange(pwdEt.getText().toString());
			}
		});

		// Checking needReceivecb here fires onCheckedChanged with isChecked true, which takes the
		// else branch and keeps both panels visible.
		if (PolicyManager.getInstance().isShareLinkNeedLogin()) {
			rlNeedToLogin.setVisibility(View.VISIBLE);
			llLiuyan.setVisibility(View.VISIBLE);
			needReceivecb.setChecked(true);
		}

		if (PolicyManager.getInstance().isShareLinkNeedLogin()) {
			rlNeedToLogin.setVisibility(View.VISIBLE);
			llLiuyan.setVisibility(View.VISIBLE);
			needReceivecb.setChecked(true);
		}

		// setChecked fires onCheckedChanged, which already shows the panel and fills a random
		// password; initRandomPassword then runs again and replaces it with a fresh one.
		if (PolicyManager.getInstance().isShareLinkPasswordProtected()) {
			needpwdcb.setChecked(true);
			needPwdLoginVis.setVisibility(View.VISIBLE);
			initRandomPassword();
		}
	}

	private void initTitlebar() {
		titlebar = new XBaseTitleBar(this, ilHeader);
		titlebar.setTitleText("高级设置");
		titlebar.setBackText("返回");
		titlebar.setIconVisible(9);
		titlebar.setDelText("下一步");
		titlebar.addClickCallBack(mClickCallBack);
	}

	/**
	 * 检查各种限制条件
	 */
	private boolean checkPolicy() {

		// Stops at the first broken rule, toasting it and returning false, in this order:
		// receivers, expiry, password length.
		if (PolicyManager.getInstance().isShareLinkNeedLogin()
				&& Utils.isListEmpty(contactros)) {
			ToastUtil.toast("请选择登录接收人");
			return false;
		}

		if (PolicyManager.getInstance().isShareLinkExporation()) {
			int expirDay = PolicyManager.getInstance().getShareLinkExporationTime();
			// With a 30-day limit, an mDays of 45 or -1 (permanent) fails and 30 passes; a limit
			// of 0 or less skips the check.
			if (expirDay > 0 && (mDays > expirDay || mDays == -1)) {
				ToastUtil.toast("请设置链接有效期在" + expirDay + "天内");
				return false;
			}
		}

		if (PolicyManager.getInstance().isShareLinkPasswordProtected()) {
			int length = PolicyManager.getInstance().getShareLinkPasswordLength();
			String password = pwdEt.getText() + "";
			// Only a minimum is enforced: with a length of 8, "abc123" (6 characters) is rejected.
			if (length > 0 && password.length() < length) {
				ToastUtil.toast("请设置密码长度不小于" + length);
				return false;
			}
		}
		return true;
	}

	private void setPwdUiChange(String pwd) {
		// Tools.getPwdLv rates the text; levels 0 to 2 set the label and colour, and any other
		// level leaves them as they were.
		int lv = Tools.getPwdLv(pwd);
		setPwdUiChange(lv);
	}

	private void setPwdUiChange(int lv) {
		switch (lv) {
		case 0:
			pwdLvdesc.setText("密码强度:低");
			pwdLvdesc.setTextColor(Color.parseColor("#ff2d2d"));
			pwdlvBar.setBackgroundColor(Color.parseColor("#ff2d2d"));
			break;
		case 1:
			pwdLvdesc.setText("密码强度:中");
			pwdLvdesc.setTextColor(Color.parseColor("#ff8040"));
			pwdlvBar.setBackgroundColor(Color.parseColor("#ff8040"));
			break;
		case 2:
			pwdLvdesc.setText("密码强度:高");
			pwdLvdesc.setTextColor(Color.parseColor("#82d900"));
			pwdlvBar.setBackgroundColor(Color.parseColor("#82d900"));
			break;
		default:
			break;
		}
		// The bar grows in thirds of the window width: level 0 gives one third, 1 gives two thirds
		// and 2 the full width; multiplying before dividing keeps integer rounding to one step.
		int width = (lv + 1) * AppContext.getWindowWidth() / 3;
		pwdlvBar.getLayoutParams().width = width;
		pwdlvBar.requestLayout();
	}

	void initRandomPassword() {
		// The length follows policy when passwords are forced and is otherwise 6 characters.
		int passwordLength = PolicyManager.getInstance()
				.isShareLinkPasswordProtected() ? PolicyManager.getInstance()
				.getShareLinkPasswordLength() : 6;
		pwdEt.setText(Utils.getRandomPassword(passwordLength));
	}

	@Override
	public void onClick(View v) {
		// Receives clicks from this screen and from the calendar window, which was constructed
		// with this activity as its listener.
		switch (v.getId()) {
		// Resets the expiry to permanent.
		case R.id.tvTitle:
			cbSetTime.setText("永久");
			mDays = -1;
			mCalendarWindow.dismiss();
			break;
		case R.id.rlSetTime:
			showCalendarDialog();
			break;
		// calendar window buttons
		case 2131230728:
			dismissCalendarDialog();
			break;
		case 2131230727:
			setSelectedDate();
			break;
		// The refresh icon regenerates the password, which the TextWatcher then rates.
		case R.id.right_pwd:
			initRandomPassword();
			break;
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.needreceive_cb:
			// When policy requires receivers, unchecking is undone: setChecked(true) re-enters
			// this method with isChecked true and takes the else branch before the toast is shown.
			if (PolicyManager.getInstance().isShareLinkNeedLogin() && !isChecked) {
				needReceivecb.setChecked(true);
				rlNeedToLogin.setVisibility(View.VISIBLE);
				llLiuyan.setVisibility(View.VISIBLE);
				ToastUtil.toast("管理员要求，必须选择分享链接接收人");
			} else {
				rlNeedToLogin.setVisibility(isChecked ? View.VISIBLE
						: View.GONE);
				llLiuyan.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}

			break;
		case R.id.needpwd_cb:
			if (PolicyManager.getInstance().isShareLinkPasswordProtected()
					&& !isChecked) {// 管理员强制设置密码，不能取消
				needpwdcb.setChecked(true);
				needPwdLoginVis.setVisibility(View.VISIBLE);
				ToastUtil.toast("管理员要求，分享链接必须设置密码!");
			} else {
				needPwdLoginVis.setVisibility(isChecked ? View.VISIBLE
						: View.GONE);
				// Each time the box is checked, the field is refilled with a fresh random password
				// and any typed text is discarded.
				if (isChecked) {
					initRandomPassword();
				}
			}
			break;

		default:
			break;
		}
	}

	private void generatLink() {
		// Malformed email entries stop the link before anything is sent.
		if (mContactorController.checkIsContainsInvalidateContacor()) {
			ToastUtil.toast("邮箱格式错误，请修改");
			return;
		}
		List<ShareContactor> shareContactors = mContactorController
				.getShareContactors();

		Intent intent = new Intent(mContext, FolderLinkActivity.class);
		// Copies every extra of the intent that opened this screen so the caller's folder data
		// travels on; keys set below overwrite copies with the same name.
		intent.putExtras(getIntent());
		FolderLinkExtra extraParam = new FolderLinkExtra();
		// Receivers and message are added only when the receive box is checked; otherwise Message
		// keeps its default.
		if (needReceivecb.isChecked()) {
			intent.putExtra("emails", (Serializable) shareContactors);
			extraParam.Message = liuyanEt.getText() + "";
		}
		if (needpwdcb.isChecked()) {
			extraParam.Password = pwdEt.getText() + "";
		}
		extraParam.ExpireInDays = mDays;
		extraParam.AllowWrite = cbUpload.isChecked();
		// Download is stored inverted: an unchecked download box gives DenyFileDownload true.
		extraParam.DenyFileDownload = !cbDownload.isChecked();
		intent.putExtra("param", extraParam);
		intent.putExtra("action", 1);
		intent.putExtra("share_type", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// 666 is matched in onActivityResult to close this screen once the link screen succeeds.
		startActivityForResult(intent, 666);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Receivers chosen elsewhere replace contactros, the controller is told to refresh,
			// and the placeholder label is hidden.
			case 103:
				if (mContactorController != null) {
					contactros = (List<ShareContactor>) data
							.getSerializableExtra("emails");
					mContactorController.setOnReceiveShareContactors();
					linksLables.setVisibility(View.GONE);
				}
				break;
			case 666:
				// Only RESULT_OK reaches here, so the caller receives RESULT_OK with no data
				// intent.
				setResult(resultCode);
				finish();
				break;
			}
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
		super.onDestroy();
		// The popup is dismissed if it is showing, and the reference is dropped.
		dismissCalendarDialog();
		mCalendarWindow = null;
	}

	public void setSelectedDate() {
		// Dates before today's midnight are rejected and the window stays open; today or later
		// closes it and converts the gap with Utils.daysBetween.
		Date date = mCalendarWindow.getDate();
		Date now = new Date();
		now.setHours(0);
		now.setMinutes(0);
		now.setSeconds(0);
		if (date.before(now)) {
			ToastUtil.toast("不能选择之前日期,请重新选择");
			return;
		} else {
			mCalendarWindow.dismiss();
			try {
				mDays = Utils.daysBetween(now, date);
			} catch (ParseException e) {
				// If daysBetween throws, mDays keeps its previous value.
				e.printStackTrace();
			}
			cbSetTime.setText(mDays + "天");
		}
	}

	@Override
	public Dialog getConfirmDialog(String title, String content,
			View.OnClickListener onClickListener) {
		// This and the following callback methods do nothing; only the two contactor getters
		// return data.
		return null;
	}

	@Override
	public void onReqedContactor(List<ShareContactor> response) {
	}

	@Override
	public void dismissDialog() {
	}

	@Override
	public void reqShareFolder(ShareContactor contacor, String msg, int action) {
	}

	@Override
	public void reqDelUser(ShareContactor contactor) {
	}

	@Override
	public List<ShareContactor> getContactors() {
		// Creates the list on first use so callers get an empty list rather than null;
		// getAddedContactors returns this same instance.
		if (contactros == null) {
			contactros = new ArrayList<ShareContactor>();
		}
		return contactros;
	}

	@Override
	public List<ShareContactor> getAddedContactors() {
		return getContactors();
	}

}
