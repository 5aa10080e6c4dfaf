/*
 * Collects the old, new and confirmation passwords, checks them locally and posts a change
 * request. The title bar's back action returns to the user-info screen. Save runs
 * checkPasswordValidate and then reqUpdate, which sends the request from buildBag only when the
 * network is available. The callback maps the server's result code to a toast, dismisses the
 * progress dialog and clears all three fields whatever the code. A transport error keeps the
 * fields and shows the error's own message or a fallback.
 */
package com.syrinor.bbcloud.controller;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.exception.HttpRequestError;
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

/**
 * 换密码
 */
public class ChangePasswordController extends BaseController implements
		ContentView, FindView, View.OnClickListener {

	private final String TAG = ChangePasswordController.class.getSimpleName();

	@Resize(id = R.id.ilHeader, enable = true)
	private View ilHeader;
	private XBaseTitleBar titlebar;
	private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llBack:
                mUserInfoAct.showUserInfoController();
				break;
			// The right-hand text button, relabelled in initTitleBar, acts as save and only sends
			// a request after local validation passes.
			case R.id.llDel:
                if (checkPasswordValidate()) {
				    reqUpdate();
                }
				break;
			}
		}
	};

	@Resize(enable = true, id = R.id.tvOldPassword, textEnable = true)
	private TextView tvOldPassword;
	@Resize(enable = true, id = R.id.tvOldPasswordDesc, isMin = true, textEnable = true)
	private TextView tvOldPasswordDesc;
	@Resize(enable = true, id = R.id.tvNewPassword, textEnable = true)
	private TextView tvNewPassword;
	@Resize(enable = true, id = R.id.tvNewPasswordDesc, isMin = true, textEnable = true)
	private TextView tvNewPasswordDesc;
	@Resize(enable = true, id = R.id.tvConfirmPassword, textEnable = true)
	private TextView tvConfirmPassword;
	@Resize(enable = true, id = R.id.tvConfirmPasswordDesc, isMin = true, textEnable = true)
	private TextView tvConfirmPasswordDesc;

	private @Resize(enable = true, id = R.id.tvInfo, textEnable = true) TextView tvInfo;

    private UserInfoActivity mUserInfoAct;

	public ChangePasswordController(UserInfoActivity act) {
		super(act);
        mUserInfoAct = act;
		setContentView(R.layout.change_password);
		// Runs after setContentView so the layout root exists, and before initTitleBar, which uses
		// the ilHeader field it fills.
		LayoutUtils.reSize(act, this);
		initTitleBar();
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText("\u4fee\u6539\u5bc6\u7801");
		titlebar.setIconVisible(1);
		titlebar.addClickCallBack(mTitleBarCallBack);
		titlebar.setRightTextVisible(true);
		titlebar.setDelText("\u4fdd\u5b58");
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public void onClick(View v) {
	}

    private RequestCallBack<ChangPassword> mRequestCallaback = new RequestCallBack<ChangPassword>() {
        @Override
        public void onStart() {
            mUserInfoAct.getProgressDialog("\u6b63\u5728\u66f4\u65b0\u5bc6\u7801\uff0c\u8bf7\u7a0d\u7b49...", null);
        }

        @Override
        public void onResult(ChangPassword response) {
            // Code 1 is the only outcome that leaves this screen; 0, -3 and -7 each have their own
            // message, and any other code gets a generic failure text.
            if (response.code == 1) {
                ToastUtil.toast("\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                mUserInfoAct.showUserInfoController();
            } else if (response.code == 0) {
                ToastUtil.toast("\u65e7\u5bc6\u7801\u9519\u8bef");
            } else if (response.code == -3) {
                ToastUtil.toast("\u60a8\u662f\u7ba1\u7406\u5458\uff0c\u5bc6\u7801\u9700\u8981\u81f3\u5c119\u4f4d");
            } else if (response.code == -7) {
                ToastUtil.toast("\u60a8\u662f\u7ba1\u7406\u5458\uff0c\u5bc6\u7801\u5fc5\u987b\u5305\u542b\u5b57\u6bcd\u6570\u5b57\u548c\u7279\u6b8a\u5b57\u7b26");
            } else {
                ToastUtil.toast("\u5bc6\u7801\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
            mUserInfoAct.dismissDialog();

            // reset runs for every code, so after a wrong-old-password response the user has to
            // retype all three fields.
            reset();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            mUserInfoAct.dismissDialog();
            String error_msg = error.getErrorMsg();
            // Falls back to the generic failure text when the error carries no message, so the
            // toast is never empty.
            if (TextUtils.isEmpty(error_msg)) {
                error_msg = "\u5bc6\u7801\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
            }
            ToastUtil.toast(error_msg);
        }
    };

	private void reqUpdate() {
        if (NetChecker.getInstance().isNetworkAvailable(mUserInfoAct)) {
            HttpRequestUtils.getInstance().request(mUserInfoAct, buildBag().addTag(TAG), mRequestCallaback, null, null, false);
        } else {
            ToastUtil.toast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        }
	}

    /**
     * The request URL becomes the path with password=<new>&oldPassword=<old> and a null body.
     * Uri.encode escapes & and =, so a password such as a&b=c stays a single parameter value.
     */
    private ReqBag buildBag() {

        // Both passwords go into the query string, so they are percent-encoded
        String param = Uri.encode("" + tvNewPassword.getText()) + "&oldPassword=" + Uri.encode("" + tvOldPassword.getText());

        return new RawPostReqBag("/api/Account/AppUpdatePassword?password=" + param, null
                , ChangPassword.class, 2)
                .addHeader(new SessionKeyParser());
    }

    /**
     * Checks run in order and only the first failure is reported: empty old, empty new, the
     * ValidationUtil rule, a confirmation mismatch, then new equal to old. For example, old "" and
     * new "" reports only the empty-old message.
     */
    private boolean checkPasswordValidate() {
        String error_txt = "";

        String oldPassword = "" + tvOldPassword.getText();
        String newPassword = "" + tvNewPassword.getText();
        String newPasswordConfirm = "" + tvConfirmPassword.getText();

        // Text is not trimmed, so a password made of spaces counts as non-empty here.
        if (oldPassword.equals("")) {
            error_txt = "\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
        } else if (newPassword.equals("")) {
            error_txt = "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
        } else if (!ValidationUtil.isPasswordValidate(newPassword)) {
            error_txt = "\u65b0\u5bc6\u7801\u5fc5\u987b\u662f8\u4f4d\uff0c\u9700\u8981\u5305\u542b\u5927\u5c0f\u5199\u5b57\u6bcd\u548c\u6570\u5b57";
        } else if (!newPassword.equals(newPasswordConfirm)) {
            error_txt = "\u65b0\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u586b\u5199";
        } else if(oldPassword.equals(newPassword)) {
            error_txt = "\u65b0\u5bc6\u7801\u4e0e\u65e7\u5bc6\u7801\u4e0d\u80fd\u76f8\u540c";
        }

        if (!TextUtils.isEmpty(error_txt)) {
            ToastUtil.toast(error_txt);
        }
        // Returns true when no rule set an error message.
        return TextUtils.isEmpty(error_txt);
    }

    /**
     * Clears all three inputs after any server response so old and new passwords do not stay in
     * the fields.
     */
    private void reset() {
        tvNewPassword.setText("");
        tvConfirmPassword.setText("");
        tvOldPassword.setText("");
    }

    @Override
	public View getContent() {
		return content;
	}

}
