/*
 * Runs the sign-in screen: it accepts an account and password, a WeChat authorization code or an
 * AD token, and posts a client-create request. After the login reply, a chain of handler messages
 * runs before the main screen opens. The user is saved, a token is forced, the company setting
 * policy and the policy manager are refreshed, and customization info and its package may be
 * downloaded, with each step posting the next message number to handleMessage. Fields loginEmail,
 * WX_Code, mResponse and isLoginSuccessAndLoadedCustomizationInfo carry state between these
 * callbacks, and every failure message resets the button and clears the saved user. Holding the
 * logo for ten seconds opens a dialog that rewrites the server addresses.
 */
package com.syrinor.bbcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.act.ADLoginActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dialog.FolderCreateDialog;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.exception.NoNetWorkException;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.manager.LaunchChecker;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.RequestResult;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.AdKeyParser;
import com.syrinor.bbcloud.net.parser.LoginParamParser;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.net.parser.UrlParser;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.share.WxLoginAction;
import com.syrinor.bbcloud.utils.DeviceUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.SoftInputUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.button.LoginButton;
import com.syrinor.bbcloud.widget.button.LoginListener;
import com.syrinor.bbcloud.wxapi.WXEntryActivity;
import com.syrinor.lib.activity.XBaseActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler message numbers: -1, 4, 7, 10 and 13 are failures whose obj is toast text; 0, 2, 5, 6,
 * 8, 11 and 12 are steps of the login chain; 1 opens the address dialog.
 */
public class LoginActivity extends XBaseActivity implements View.OnClickListener,
		MyHandler.HandleMessageListener {
	/**
	 * The creation time is appended so that onDestroy cancels only the requests tagged by this
	 * instance, not those of an instance created at a different millisecond.
	 */
	protected String TAG = LoginActivity.class.getSimpleName()
			+ System.currentTimeMillis();
	// 帐号密码登录
	@Resize(enable = true, onClick = true, id = R.id.loginBtn, textEnable = true)
	private LoginButton loginBtn;
	@Resize(enable = true, onClick = true, id = R.id.tvForgetPassword, textEnable = true)
	private TextView tvForgetPassword;

	@Resize(enable = true, id = R.id.tvRegistDesp, textEnable = true)
	private TextView tvRegistDesp;
	@Resize(enable = true, onClick = true, id = R.id.tvRegist, textEnable = true)
	private TextView tvRegist;
	@Resize(enable = true, id = R.id.tvAdLogin, onClick = true, textEnable = true)
	private View tvAdLogin;
	@Resize(enable = true, id = R.id.edit_Layout)
	private View edit_Layout;
	@Resize(enable = true, id = R.id.login_inputemail, textEnable = true)
	private TextView inputEmail;// 输入用户名/手机号码
	@Resize(enable = true, id = R.id.login_input_pwd, textEnable = true)
	private TextView inputPwd;// 输入密码
	@Resize(id = R.id.tvLogo)
	private ImageView tvLogo;
	@Resize(id = R.id.ivBackgroud)
	private ImageView ivBackgroud;
	private Dialog mDialog;
	@Resize(id = R.id.llContent, enable = true)
	private View llContent;
	private String loginEmail;
	private String loginPassword;
	/**
	 * onSuccess reads this to choose between opening the main screen and first requesting
	 * customization info.
	 */
	private boolean isLoginSuccessAndLoadedCustomizationInfo = false;// 标注是否已登录并且加载了定制信息
	private boolean isCustomizationUser = false;// 标注是否为定制用户
	/**
	 * Holds the customization reply set in mCustomizationCallBack.onResult; messages 5, 6 and 8
	 * read it, and they are only posted after it has been set.
	 */
	private CustomizationInfos mResponse;

	// 微信登录
	@Resize(enable = true, onClick = true, id = R.id.tvWxLogin, textEnable = true)
	private TextView tvWxLogin;
	/**
	 * Static, so it outlives this instance. onActivityResult fills it from WXEntryActivity and
	 * onLogin clears it once the request is queued; a non-empty value selects the WeChat request.
	 */
	private static String WX_Code = "";

	// 长按logo一段时间后弹出地址配置
	private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
		// Milliseconds the logo must stay pressed before the address dialog opens.
		private final long VALIDATE_TIME_SPACE = 10000;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Message 1 fires only if no ACTION_UP removes it within the 10000 ms.
				getHandler().sendEmptyMessageDelayed(1, VALIDATE_TIME_SPACE);
				break;
			case MotionEvent.ACTION_UP:
				getHandler().removeMessages(1);
				break;
			default:
				break;
			}
			// Returning true consumes ACTION_DOWN, so the logo keeps receiving the later events of
			// the same gesture, including the ACTION_UP that cancels the timer.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		LayoutUtils.reSize(mContext, this);
		loginBtn.addLoginListener(onLoginListener);
		// Prefills the account saved by the last successful login; the key is written in
		// mRequestCallBack.onResult.
		inputEmail.setText(SpUtil.readString("login_email", ""));
		tvLogo.setOnTouchListener(mOnTouch);
		LayoutUtils.rateScale(this, tvLogo, true);

		// Without saved server info, the bundled logo is shown and the background keeps its layout
		// image.
		if (LaunchChecker.getInstance().checkServerInfoExist()) {
			String logo;
			if (NetChecker.getInstance().isNetworkAvailable(this)) {
				logo = ServerInfo.LOGO;
			} else {
				logo = "file:///"
						+ ImageLoaderUtil
								.getLocalPath(ServerInfo.LOGO);
			}
			if (TextUtils.isEmpty(logo)) {
				logo = ServerInfo.LOGO;
			}

			String logoBg;
			if (NetChecker.getInstance().isNetworkAvailable(this)) {
				logoBg = ServerInfo.LOGIN_BG;
			} else {
				logoBg = "file:///"
						+ ImageLoaderUtil
								.getLocalPath(ServerInfo.LOGIN_BG);
			}
			if (TextUtils.isEmpty(logoBg)) {
				logoBg = ServerInfo.LOGIN_BG;
			}

			// The bundled logo shows only when the network is up and the remote logo URL is empty.
			if (TextUtils.isEmpty(logo)) {
				tvLogo.setImageResource(R.drawable.login_head_logo);
			} else {
				ImageLoader.getInstance().displayImage(logo, tvLogo,
						ImageLoaderUtil.getLogoOption());
			}
			if (!TextUtils.isEmpty(logoBg)) {
				ImageLoader.getInstance().displayImage(logoBg, ivBackgroud,
						ImageLoaderUtil.getLogoOption());
			}
		} else {
			tvLogo.setImageResource(R.drawable.login_head_logo);
		}
		ConstData.NEED_UPDATE_SESSION = false;
		resetColor();
		SoftInputUtils.showKeyboardOnView(getRootView(), loginBtn);

	}

	/**
	 * Uses the customization color for customized users and main_blue otherwise; it is called
	 * again from reInitView because customization can change after login.
	 */
	private void resetColor() {
		int themeColor;
		if (CustomizationManager.getInstance().isCustomizationUser()) {
			themeColor = CustomizationManager.getInstance().getColor();
		} else {
			themeColor = getResources().getColor(R.color.main_blue);
		}
		int loginProgressColor = CustomizationManager.getInstance()
				.isCustomizationUser() ? themeColor : getResources().getColor(
				R.color.main_blue);

		tvForgetPassword.setTextColor(themeColor);
		tvRegist.setTextColor(themeColor);
		loginBtn.resetProgressColor(loginProgressColor);
		loginBtn.setTextColor(Color.WHITE);
	}

	/**
	 * onLogin runs the request, and onSuccess decides the next step once the button reports
	 * success.
	 */
	private LoginListener onLoginListener = new LoginListener() {
		@Override
		public void onSuccess() {
			// Already customized: wait one second, then message 11 opens the main screen.
			// Otherwise, message 2 fetches customization info first.
			if (isLoginSuccessAndLoadedCustomizationInfo) {
				getHandler().sendEmptyMessageDelayed(11, 1000);
			} else {
				getHandler().sendEmptyMessage(2);
			}
		}

		@Override
		public void onLogin() {
			// A WeChat sign-in takes its account from the server's reply. The account is later
			// compared with the saved one to detect a user switch.
			if (TextUtils.isEmpty(WX_Code)) {
				// Appending an empty string turns the CharSequence into a String.
				loginEmail = inputEmail.getText() + "";
				loginPassword = inputPwd.getText() + "";
			} else {
				// A null account tells mRequestCallBack.onResult to take the account from the
				// reply.
				loginEmail = null;
			}
			HttpRequestUtils
					.getInstance()
					.request(
							LoginActivity.this,
							TextUtils.isEmpty(WX_Code) ? buildLoginReqBag()
									: buildWxLoginReqBag().addTag(TAG),
							mRequestCallBack);
			// Cleared right after the request is queued, so the next tap takes the password path.
			WX_Code = "";
		}
	};

	/**
	 * Used after the customization dialog is cancelled. It reloads the logo and background from
	 * the current ServerInfo URLs, returns the button to its pre-login state and clears the
	 * password.
	 */
	private void reInitView() {
		ImageLoader.getInstance().displayImage(ServerInfo.LOGO, tvLogo,
				ImageLoaderUtil.getLogoOption());
		ImageLoader.getInstance().displayImage(ServerInfo.LOGIN_BG,
				ivBackgroud, ImageLoaderUtil.getLogoOption());
		loginBtn.preLogin();
		inputPwd.setText("");
		resetColor();
	}

	private RequestCallBack<UserInfo> mRequestCallBack = new RequestCallBack<UserInfo>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(UserInfo response) {
			// Empty on the first login, so no cache wipe happens then.
			String oldEmail = SpUtil.readString("login_email", "");// 上次登录邮箱
			if (loginEmail == null) {// AD或微信登录
				loginEmail = response.ClientOwner.Email;
			}
			// 切换用户登录
			if (!TextUtils.isEmpty(oldEmail)
					&& !oldEmail.equalsIgnoreCase(loginEmail)) {// 清空上次登录的缓存
				// A different account triggers the wipe, compared case-insensitively: if the saved
				// account is a@x, a new A@X keeps the cache, while b@x clears the cache,
				// preferences except the guide, customization data and server URLs.
				Utils.cleanCache();
				SpUtil.cleanAllExciptGuide();
				CustomizationManager.getInstance().clean();
				ServerInfo.resetAllUrl();
			}
			// The user and account are stored before the token step; any later failure message
			// clears the user again in handleMessage.
			UserInfoManager.saveUser(response);
			SpUtil.saveString("login_email", loginEmail);
			// On success, message 12 continues to the company policy. On failure, message -1 shows
			// a network or credentials error depending on the exception type.
			TokenManager.getInstance().forceUpdateToken(LoginActivity.this,
					true, new TokenManager.TokenResultImpl() {

						@Override
						public void onResult(String token) {
							getHandler().sendEmptyMessage(12);
						}

						@Override
						public void onFailure(Exception ex) {
							if (ex instanceof NoNetWorkException) {
								sendMessage(-1, "登录失败，请检查网络是否可用");
							} else {// token获取失败 登录失败
								sendMessage(-1, "账号或密码错误");
							}
						}
					});

		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			String errorMsg = error.getErrorMsg();
			// An auth failure with error code 0 drops the server text so the generic messages
			// below are used.
			if (error.getStatuCode() == ConstData.AUTH_FAIL && error.getErrorCode() == 0) {
				errorMsg = "";
			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (error instanceof NoNetWorkException) {
					errorMsg = "登录失败，请检查网络是否可用";
				} else {
					errorMsg = "账号或密码错误";
				}
			}
			// Message -1 toasts, closes any dialog, resets the button and clears the saved user.
			sendMessage(-1, errorMsg);
			error.printStackTrace();
		}
	};

	/**
	 * On success, message 0 refreshes the PolicyManager; on failure, message 13 takes the reset
	 * path.
	 */
	CompanySettingPolicy.CallBack mCompanySettingCallback = new CompanySettingPolicy.CallBack() {
		@Override
		public void onReceiveCompanyPolicy(boolean isSuccess) {
			if (isSuccess) {
				getHandler().sendEmptyMessage(0);
			} else {
				sendMessage(13, "策略加载失败，请重新登录");
			}
		}
	};

	com.syrinor.bbcloud.policy.PolicyManager.CallBack mCallback = new com.syrinor.bbcloud.policy.PolicyManager.CallBack() {

		@Override
		public void onReceiveCustomization(boolean canUpdate) {
			// canUpdate shows a loading dialog and fetches customization info. Otherwise, the flag
			// is set first, so the button's onSuccess goes straight to the main screen.
			if (canUpdate) {
				showCustomizationDialog(true, "正在定制，请稍后…");
				reqCustomizationInfos();
			} else {
				isLoginSuccessAndLoadedCustomizationInfo = true;
				loginBtn.loginSuccess();
			}
		}
	};
	private RequestCallBack<CustomizationInfos> mCustomizationCallBack = new RequestCallBack<CustomizationInfos>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(CustomizationInfos response) {
			// Stored before posting 5 or 8, because both handlers read mResponse.
			mResponse = response;

			// With server info saved, message 8 downloads the package directly. Otherwise, message
			// 5 first fetches server URLs by customization code, and its callback posts 6 to
			// download.
			if (LaunchChecker.getInstance().checkServerInfoExist()) {
				getHandler().sendEmptyMessage(8);
			} else {
				getHandler().sendEmptyMessage(5);
			}
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			// Message 4 takes the failure path with a network or customization error text.
			sendMessage(
					4,
					error instanceof NoNetWorkException ? "登录失败，请检查网络是否可用"
							: "加载定制信息失败，请重试");
			error.printStackTrace();
		}
	};

	/**
	 * Nulling mDialog makes the next showCustomizationDialog build a new dialog instead of reusing
	 * a dismissed one.
	 */
	private void dismissAlertDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request carrying TAG: the password, WeChat, AD and customization requests
		// all add it.
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
		dismissAlertDialog();
	}

	/**
	 * Returns true when a field is empty, after toasting which one, so true means stop.
	 */
	private boolean checkLoginParam() {
		if (TextUtils.isEmpty(inputEmail.getText() + "")) {
			ToastUtil.toast("账号不能为空");
			return true;
		}
		if (TextUtils.isEmpty(inputPwd.getText() + "")) {
			ToastUtil.toast("密码不能为空");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.tvForgetPassword:
			WebActivity.start(this, "忘记密码", ServerInfo.getWebUrl()
					+ "/forget");
			break;
		case R.id.loginBtn:
			if (checkLoginParam())
				return;
			if (!ValidationUtil.isLoginAccountValidate(inputEmail.getText()
					+ "")) {
				ToastUtil.toast("登录账号格式错误");
				return;
			}
			// Skipped while the button is in PROGRESS, so a second tap does not send a second
			// request.
			if (loginBtn.getState() != LoginButton.State.PROGRESS)
				loginBtn.login();
			break;
		case R.id.tvRegist:
			WebActivity.start(this, tvRegist.getText() + "", ServerInfo.getWebUrl()
					+ "/register");
			break;
		case R.id.tvWxLogin:
			// The WeChat result comes back through onActivityResult with request code 101.
			WxLoginAction loginAction = new WxLoginAction();
			loginAction.reqLogin(this);
			break;
		case R.id.tvAdLogin:
			ADLoginActivity.start(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The code is copied from the static WXEntryActivity.WX_CODE, which is then cleared so it
		// is used once; login() follows, with WX_Code set for onLogin to read.
		if (requestCode == 101) {
			if (!TextUtils.isEmpty(WXEntryActivity.WX_CODE)) {
				WX_Code = WXEntryActivity.WX_CODE;
				WXEntryActivity.WX_CODE = "";
				loginBtn.login();
			}
		} else if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
			// An AD login result arrives with request code 3001 and the token in the "data" extra;
			// loginEmail is nulled so the account comes from the reply.
			String adToken = intent.getStringExtra("data");
			loginEmail = null;
			HttpRequestUtils.getInstance().request(this,
					buildADLoginReqBag(adToken).addTag(TAG), mRequestCallBack);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// All failure codes share one reset: toast obj, close the dialog, return the button to
		// pre-login and clear the saved user.
		case -1:
		case 4:
		case 7:
		case 10:
		case 13:
			ToastUtil.toast(msg.obj + "");
			dismissAlertDialog();
			loginBtn.preLogin();
			// 清除已保存用户
			UserInfoManager.getInstance();
			UserInfoManager.clearUser();
			break;
		case 0:
			PolicyManager.getInstance().refresh(mCallback);
			break;
		case 1:
			// Preferences are cleaned before the address dialog opens.
			SpUtil.clean(false);
			showInAddressDialog();
			break;
		case 2:
			reqCustomizationInfos();
			break;
		case 5:// 加载服务器url
			LaunchChecker.getInstance().reqUrlByCode(this,
					mResponse.CustomizationCode, mServerInfoCallBack);
			break;
		case 6:
			reqCustomizationPackage(mResponse);
			break;
		case 8:
			reqCustomizationPackage(mResponse);
			break;
		case 11:
			// CLEAR_TASK with the new activity removes this screen, so back does not return to
			// login.
			Intent intent = new Intent(this, MainIndexAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case 12:
			CompanySettingPolicy.getInstance().refresh(mCompanySettingCallback);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the message from this handler so handleMessage receives what and obj; for failure
	 * codes, obj is the toast text.
	 */
	private void sendMessage(int what, Object obj) {
		Message msg = getHandler().obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * Reuses an open dialog and only swaps its text. isLoading hides the cancel button and shows
	 * the progress bar; false does the reverse. The dialog cannot be cancelled by back or an
	 * outside touch, so it closes through its cancel button or dismissAlertDialog.
	 */
	private void showCustomizationDialog(boolean isLoading, String message) {
		if (null == mDialog) {
			mDialog = DialogCreator.createAlertDialog(this, message,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserInfoManager.clearUser();
							dismissAlertDialog();
							reInitView();
						}
					});
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		TextView title = (TextView) mDialog.findViewById(R.id.tvDConfirmTitle);
		title.setText(message);
		mDialog.findViewById(R.id.cancel).setVisibility(
				isLoading ? View.GONE : View.VISIBLE);
		mDialog.findViewById(R.id.pb).setVisibility(
				isLoading ? View.VISIBLE : View.GONE);
	}

	private void reqCustomizationInfos() {
		// Posted with a null body and a session key header; the reply goes to
		// mCustomizationCallBack.
		ReqBag bag = new RawPostReqBag("/api/companysettings/customization", null,
				CustomizationInfos.class, 0)
				.addHeader(new SessionKeyParser());
		HttpRequestUtils.getInstance().request(this, bag.addTag(TAG),
				mCustomizationCallBack);
	}

	private void reqCustomizationPackage(final CustomizationInfos response) {
		// Downloads from the customization DownloadUrl. Both success and error go through
		// runOnUiThread before touching views or the handler.
		CustomizationManager.getInstance().downloadPackageInfo(
				response.MobileCustomization.DownloadUrl,
				new RawProgressCallBack() {
					@Override
					public void onSuccess() {
						// 保存定制信息到sp
						CustomizationManager.getInstance()
								.saveCustomizationInfos(response);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Shows the welcome text with cancel visible and sets the flag.
								// loginSuccess then leads onSuccess to open the main screen after
								// one second.
								showCustomizationDialog(false, "欢迎使用定制版！");
								isLoginSuccessAndLoadedCustomizationInfo = true;
								loginBtn.loginSuccess();
							}
						});
					}

					@Override
					public void onError() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendMessage(10, "获取定制信息失败，请重试");
							}
						});
					}

					@Override
					public boolean hasInterrupted() {
						// Always false, so the download is never asked to stop.
						return false;
					}

					@Override
					public void onDataTransported(long totalSize,
							long receivedSize) {
					}

					@Override
					public void onStart() {
					}
				});
	}

	private RequestCallBack<RequestResult> mServerInfoCallBack = new RequestCallBack<RequestResult>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(RequestResult response) {
			// saveServerInfo reports whether the reply was stored. true posts 6 to download the
			// package; false posts failure 7.
			boolean isOk = LaunchChecker.getInstance()
					.saveServerInfo(response);
			if (isOk) {
				// 请求定制包
				getHandler().sendEmptyMessage(6);
			} else {
				sendMessage(7, "加载定制信息失败，请重试");
			}
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			sendMessage(7,
					error instanceof NoNetWorkException ? "登录失败，请检查网络是否可用"
							: "加载定制信息失败，请重试");
		}
	};

	/**
	 * The account and password travel in a header built by LoginParamParser. The body holds the
	 * app version, an empty ClientOwner and the device model.
	 */
	private ReqBag buildLoginReqBag() {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("ClientVersion", Utils.getVersion(this)); // 当前软件版本号
		param.put("ClientOwner", "");
		param.put("DeviceName", DeviceUtil.getDeviceMODEL()); // 机型
		return new RawPostReqBag("/api/Client/Create", param, UserInfo.class)
				.addTag(TAG).addHeader(
						new LoginParamParser(inputEmail.getText() + "",
								inputPwd.getText() + ""));
	}

	private ReqBag buildWxLoginReqBag() {
		// The placeholders are filled in order. With code "abc", the path becomes
		// /api/wxLogin/New/WebWxLogin/abc/bbcloud/30.
		String url = "/api/wxLogin/New/WebWxLogin/{code}/{state}/{wxTypeId}"
				.replace("{code}", WX_Code).replace("{state}", "bbcloud")
				.replace("{wxTypeId}", "30");
		return new RawPostReqBag(url, null, UserInfo.class,
				0).addHeader(new UrlParser())
				.addTag(TAG);
	}

	/**
	 * Same body and endpoint as the password login, but authentication goes in an AdKeyParser
	 * header carrying the AD token.
	 */
	private ReqBag buildADLoginReqBag(String adtoken) {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("ClientVersion", Utils.getVersion(this)); // 当前软件版本号
		param.put("ClientOwner", "");
		param.put("DeviceName", DeviceUtil.getDeviceMODEL()); // 机型
		return new RawPostReqBag("/api/Client/Create", param, UserInfo.class)
				.addTag(TAG).addHeader(new AdKeyParser(adtoken));

	}

	private void showInAddressDialog() {
		// Opened by message 1 after a ten-second logo press. It edits the three server base URLs
		// in an input_address_dialog layout.
		final Dialog dialog = new FolderCreateDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.input_address_dialog);
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View title = DialogCreator.getViewForCls(window,
				R.id.tvDConfirmTitle, TextView.class);
		((TextView) title).setText("地址配置");

		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View src) {
				switch (src.getId()) {
				case R.id.ensure:
					String source = DialogCreator.getViewForCls(window,
							R.id.etRest, EditText.class).getText() + "";
					String target = DialogCreator.getViewForCls(window,
							R.id.etFile, EditText.class).getText() + "";
					String des = DialogCreator.getViewForCls(window,
							R.id.etWeb, EditText.class).getText() + "";

					// The typed values replace the ServerInfo URLs as entered and are saved under
					// server_url, file_url and web_url.
					ServerInfo.REQUEST_URL = source;
					ServerInfo.FILE_URL = target;
					ServerInfo.WEB_URL = des;

					SpUtil.saveString("server_url",
							ServerInfo.REQUEST_URL);
					SpUtil.saveString("file_url",
							ServerInfo.FILE_URL);
					SpUtil.saveString("web_url", ServerInfo.WEB_URL);
					dialog.dismiss();
					break;
				case R.id.cancel:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		window.findViewById(R.id.cancel).setOnClickListener(onClick);
		window.findViewById(R.id.ensure).setOnClickListener(onClick);
	}
}
