/*
 * Lets the user edit the owner's phone number and save it to the server. The constructor inflates
 * change_phone, binds the @Resize fields, builds the title bar and fills etPhone from
 * UserInfoManager; onResume fills it again. The title bar's save action validates the text, checks
 * the network and posts a profile update made from the cached owner data plus the typed number. On
 * a response with code 1, the number kept in the phone field is written into the cached owner, the
 * user is saved, and the activity returns to its user info controller.
 */
package com.syrinor.bbcloud.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.ChangPassword;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.NetChecker;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneController extends BaseController implements ContentView,FindView,View.OnClickListener{
	@Resize(id=R.id.ilHeader,enable=true)
	private View ilHeader;
	private XBaseTitleBar titlebar;
	@Resize(id=R.id.etPhone,enable=true,textEnable=true)
	private TextView etPhone;
	@Resize(id=R.id.tvPhoneDesp,enable=true,textEnable=true)
	private TextView tvPhoneDesp;
	private UserInfoActivity mUserInfoAct;
	private final String TAG = ChangePhoneController.class.getSimpleName();
	public ChangePhoneController(UserInfoActivity act) {
		super(act);
		mUserInfoAct = act;
		setContentView(R.layout.change_phone);
		// Must run after setContentView, because it fills ilHeader, etPhone and tvPhoneDesp from
		// content; initTitleBar and the setText below both need those fields.
		LayoutUtils.reSize(act, this);
		initTitleBar();
		etPhone.setText(UserInfoManager.getOwnerPhone());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so an unsaved edit is replaced by the stored number.
		etPhone.setText(UserInfoManager.getOwnerPhone());
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText("修改手机号");
		titlebar.setIconVisible(1);
		titlebar.addClickCallBack(mTitleBarCallBack);
		// The right-hand text is relabelled as the save action, and its click reaches the callback
		// as R.id.llDel.
		titlebar.setRightTextVisible(true);
		titlebar.setDelText("保存");
	}

	private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llBack:
				mUserInfoAct.showUserInfoController();
				break;
			case R.id.llDel:
				if(checkValidate())
					reqUpdate();
				break;
			default:
				break;
			}

		}

	};
	
	private void reqUpdate(){
		if (NetChecker.getInstance().isNetworkAvailable(mUserInfoAct)) {
			// When the network is unavailable, no request is sent and only a toast is shown.
			HttpRequestUtils.getInstance().request(mUserInfoAct, buildBag().addTag(TAG),mRequestCallaback, null, null, false);
		} else {
			ToastUtil.toast("请检查网络连接");
		}
	}
	
	private ReqBag buildBag(){
		// Keeps the exact text that is sent, so onResult stores the submitted number even if the
		// field changes while the request is running.
		phone = etPhone.getText()+"";
		Map<String, Object> param = new HashMap<String, Object>();
		// Every profile field is sent again from the cached owner, and only PhoneNumber takes the
		// new value.
		param.put("UserId", UserInfoManager.getOwnerId());
		param.put("Email", UserInfoManager.getOwnerEmail());
		param.put("FirstName", UserInfoManager.getOwnerFirstName());
		param.put("LastName", UserInfoManager.getOwnerLastName());
		param.put("PhoneNumber", phone);
		return new RawPostReqBag("/api/Account/AppUpdateUserProfile",
				param, ChangPassword.class,1).addHeader(new SessionKeyParser());
	}
	private RequestCallBack<ChangPassword> mRequestCallaback = new RequestCallBack<ChangPassword>() {

		@Override
		public void onStart() {
			mUserInfoAct.getProgressDialog("正在修改手机号，请稍等...", null);
		}

		@Override
		public void onResult(ChangPassword response) {
			// Only code 1 counts as success; any other code leaves the cached owner unchanged.
			if (response.code == 1) {
				ToastUtil.toast("修改成功");
				UserInfoManager.getClientOwner().PhoneNumber = phone;
				UserInfoManager.saveUser(UserInfoManager.getUser());
				mUserInfoAct.showUserInfoController();
			} else {
				ToastUtil.toast("修改失败");
			}
			// The dialog is dismissed on both the success and failure branches.
			mUserInfoAct.dismissDialog();
		}
		@Override
		public void onErrorResponse(HttpRequestError error) {
			mUserInfoAct.dismissDialog();
			ToastUtil.toast(error.getErrorMsg());
		}

	};
	
	private String phone;

	/**
	 * Returns true only when ValidationUtil accepts the text. Otherwise it shows a toast, and the
	 * false result keeps reqUpdate from running.
	 */
	private boolean checkValidate() {
		String error_txt = "";
		if (!ValidationUtil.isPhoneNumber(etPhone.getText() + "")) {
			error_txt = "请输入正确的手机号码";
		}

		if (!TextUtils.isEmpty(error_txt)) {
			ToastUtil.toast(error_txt);
		}
		return TextUtils.isEmpty(error_txt);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public void onClick(View v) {

	}
}
