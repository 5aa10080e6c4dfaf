/*
 * Decides at launch whether server addresses are already known, and otherwise fetches them with a
 * code. checkServerInfoExist copies saved preference values into the static ServerInfo fields, but
 * only when the launched flag is set and both the request and file URLs are non-empty.
 * reqUrlByCode sends a GET carrying the code, and its RequestResult can be passed to
 * saveServerInfo. That method maps each entry's Type to a ServerInfo field and writes all five
 * fields back to preferences, so the next checkServerInfoExist call can find them.
 */
package com.syrinor.bbcloud.manager;

import android.content.Context;
import android.text.TextUtils;

import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.RequestResult;
import com.syrinor.bbcloud.model.ServerProp;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.UrlGetBag;
import com.syrinor.bbcloud.net.parser.UrlParser;
import com.syrinor.bbcloud.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查用户是否有登陆信息
 *
 */
public class LaunchChecker {
	private static LaunchChecker instance;

	private LaunchChecker() {}

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls share one object.
	 */
	public synchronized static LaunchChecker getInstance() {
		if (instance == null) {
			instance = new LaunchChecker();
		}
		return instance;
	}

	/**
	 * 是否存在服务器信息
	 *
	 * @return
	 */
	public boolean checkServerInfoExist() {
		boolean ret = false;
		String requestUrl = SpUtil.readString("server_url", "");
		String fileUrl = SpUtil.readString("file_url", "");
		// Without the launched flag nothing is copied and false is returned, even when URLs are
		// saved.
		if (SpUtil.readBoolean("is_launched", false)) {
			if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(fileUrl)) {
				ServerInfo.REQUEST_URL = requestUrl;
				ServerInfo.FILE_URL = fileUrl;
				ServerInfo.LOGO = SpUtil.readString("logo_url", "");
				ServerInfo.LOGIN_BG = SpUtil.readString("login_bg", "");
				String spWebUrl = SpUtil.readString("web_url", "");
				// An empty saved web URL keeps whatever ServerInfo.WEB_URL already holds instead
				// of overwriting it with an empty string.
				if (TextUtils.isEmpty(spWebUrl)) {
					spWebUrl = ServerInfo.WEB_URL;
				}
				ServerInfo.WEB_URL = spWebUrl;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 请求服务器信息
	 *
	 * @param code
	 */
	public void reqUrlByCode(Context ctx, String code, RequestCallBack callback) {
		HttpRequestUtils.getInstance().request(ctx, buildLoginReqBag(code), callback);
	}

	/**
	 * 服务器查询
	 *
	 * @param code
	 * @return
	 */
	private ReqBag buildLoginReqBag(String code) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The code goes under the Token parameter, next to a fixed Mobile value identifying the
		// platform.
		param.put("Token", code);
		param.put("Mobile", "Android");
		return new UrlGetBag("https://api.storage.example/api/Ip", param, RequestResult.class).addHeader(new UrlParser());
	}

	/**
	 * 是否保存服务器信息
	 *
	 * @param response
	 * @return
	 */
	public boolean saveServerInfo(RequestResult response) {
		boolean ret = false;
		if (response != null) {
			// A null response, a failed one or an empty Result list returns false and leaves
			// ServerInfo and preferences untouched.
			if (response.Success && response.Result != null && response.Result.size() > 0) {
				for (ServerProp prop : response.Result) {
					// Type codes map as 1 web, 2 request, 3 file, 8 logo and 7 login background;
					// other types are ignored, and a later entry of the same type overwrites an
					// earlier one.
					if (prop.Type == 1) {
						ServerInfo.WEB_URL = prop.Address;
					} else if (prop.Type == 2) {
						ServerInfo.REQUEST_URL = prop.Address;
					} else if (prop.Type == 3) {
						ServerInfo.FILE_URL = prop.Address;
					} else if (prop.Type == 8) {
						ServerInfo.LOGO = prop.Address;
					} else if (prop.Type == 7) {
						ServerInfo.LOGIN_BG = prop.Address;
					}
				}
				// All five values are saved even when the response lacked some types; those keep
				// the value ServerInfo held before the call.
				SpUtil.saveString("web_url", ServerInfo.WEB_URL);
				SpUtil.saveString("server_url", ServerInfo.REQUEST_URL);
				SpUtil.saveString("file_url", ServerInfo.FILE_URL);
				SpUtil.saveString("logo_url", ServerInfo.LOGO);
				SpUtil.saveString("login_bg", ServerInfo.LOGIN_BG);
				ret = true;
			}
		}
		return ret;
	}

}
