/*
 * Lets the user edit their first and last name and save them to the server. The constructor
 * inflates change_name, processes the @Resize fields, sets up a title bar with back and save
 * actions, and fills both fields from UserInfoManager; onResume fills them again. Save runs
 * checkValidate and then reqUpdate, which posts the profile built by buildBag. buildBag also
 * stores the submitted names in fields. onResult writes those names into the cached user only when
 * the code is 1, then returns to the user-info screen.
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
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.NetChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 换名
 */
public class ChangeNameController extends BaseController implements
		ContentView, FindView, View.OnClickListener {

	private final String TAG = ChangeNameController.class.getSimpleName();

	@Resize(id = R.id.ilHeader, enable = true)
	private View ilHeader;
	private XBaseTitleBar titlebar;
	private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			// llBack returns without saving; llDel is the right-hand text button relabelled by
			// setDelText in initTitleBar, and it acts as save.
			switch (v.getId()) {
			case R.id.llBack:
                mUserInfoAct.showUserInfoController();
				break;
			case R.id.llDel:
                if (checkValidate()) {
                    reqUpdate();
                }
				break;
			}
		}
	};

	@Resize(enable = true, id = R.id.tvFirstName, textEnable = true)
	private TextView tvFirstName;
	@Resize(enable = true, id = R.id.tvFirstNameDesc, textEnable = true)
	private TextView tvFirstNameDesc;

	@Resize(enable = true, id = R.id.tvSecondName, textEnable = true,onClick = true)
	private TextView tvSecondName;
	@Resize(enable = true, id = R.id.tvSecondNameDesc, textEnable = true,onClick = true)
	private TextView tvSecondNameDesc;


    private UserInfoActivity mUserInfoAct;

	public ChangeNameController(UserInfoActivity act) {
		super(act);
        mUserInfoAct = act;
		setContentView(R.layout.change_name);
		// Runs after setContentView, so content, the root that IfindView searches, is already set.
		// initTitleBar and bindView come after it because they use the fields it fills.
		LayoutUtils.reSize(act, this);
		initTitleBar();

        bindView();
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText("\u4fee\u6539\u663e\u793a\u540d");
		titlebar.setIconVisible(1);
		titlebar.addClickCallBack(mTitleBarCallBack);
		titlebar.setRightTextVisible(true);
		titlebar.setDelText("\u4fdd\u5b58");
	}

    /**
     * Overwrites the text fields with the stored names, so when it runs again from onResume any
     * unsaved typing is replaced.
     */
    private void bindView() {
        tvFirstName.setText(UserInfoManager.getOwnerFirstName());
        tvSecondName.setText(UserInfoManager.getOwnerLastName());
    }

	@Override
	public void onResume() {
		super.onResume();
		bindView();
	}

    private RequestCallBack<ChangPassword> mRequestCallaback = new RequestCallBack<ChangPassword>() {

        @Override
        public void onStart() {
            // The progress dialog opened here is dismissed by both onResult and onErrorResponse.
            mUserInfoAct.getProgressDialog("\u6b63\u5728\u4fee\u6539\u540d\u79f0\uff0c\u8bf7\u7a0d\u7b49...", null);
        }

        @Override
        public void onResult(ChangPassword response) {
            // Only code 1 counts as success; any other code leaves the cached user unchanged and
            // stays on this screen.
            if (response.code == 1) {
                ToastUtil.toast("\u4fee\u6539\u6210\u529f");

                // Uses the names captured in buildBag when the request was sent, not the current
                // field text, so edits made while the request is in flight are not stored.
                UserInfoManager.getUser().ClientOwner.FirstName = firstName;
                UserInfoManager.getUser().ClientOwner.LastName = secondName;
                // Persists the updated cached user before switching back to the user-info screen.
                UserInfoManager.saveUser(UserInfoManager.getUser());
                mUserInfoAct.showUserInfoController();
            } else {
                ToastUtil.toast("\u4fee\u6539\u5931\u8d25");
            }
            mUserInfoAct.dismissDialog();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            mUserInfoAct.dismissDialog();
            ToastUtil.toast(error.getErrorMsg());
        }
    };

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public void onClick(View v) {
	}

    /**
     * Set only by buildBag and read by onResult, so they always hold the names from the most
     * recent request.
     */
    private String firstName;
    private String secondName;
    private void reqUpdate() {
        // When offline, only a toast appears: no request is sent and onStart never runs.
        if (NetChecker.getInstance().isNetworkAvailable(mUserInfoAct)) {
            HttpRequestUtils.getInstance().request(mUserInfoAct, buildBag().addTag(TAG), mRequestCallaback, null, null, false);
        } else {
            ToastUtil.toast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        }
    }

    private ReqBag buildBag() {

        // The empty-string prefix turns each CharSequence into a String; a null text would become
        // the four characters "null".
        firstName = "" + tvFirstName.getText();
        secondName = "" + tvSecondName.getText();

        // Sends the full profile: id, email and phone are copied unchanged from UserInfoManager,
        // and only the two names come from the fields.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("UserId", UserInfoManager.getOwnerId());
        param.put("Email", UserInfoManager.getOwnerEmail());
        param.put("PhoneNumber", UserInfoManager.getOwnerPhone());
        param.put("FirstName", firstName);
        param.put("LastName", secondName);

        // The response is parsed into ChangPassword, and the request carries the header supplied
        // by SessionKeyParser.
        return new RawPostReqBag("/api/Account/AppUpdateUserProfile", param, ChangPassword.class, 1)
                .addHeader(new SessionKeyParser());
    }

    private boolean checkValidate() {
        String error_txt = "";
        // Both names are required: first "A" with an empty last name fails. Text is not trimmed,
        // so a single space passes.
        if (TextUtils.isEmpty("" + tvFirstName.getText()) || TextUtils.isEmpty("" + tvSecondName.getText())) {
            error_txt = "\u59d3\u548c\u540d\u5747\u4e0d\u80fd\u4e3a\u7a7a";
        }
        if (!TextUtils.isEmpty(error_txt)) {
            ToastUtil.toast(error_txt);
        }
        // Returns true exactly when no error message was set.
        return TextUtils.isEmpty(error_txt);
    }


    @Override
	public View getContent() {
		return content;
	}

}
