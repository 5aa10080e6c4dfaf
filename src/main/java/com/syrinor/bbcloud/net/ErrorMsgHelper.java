/*
 * Turns server error codes into display messages. getErrorMsgByCode tries the application message
 * code first and falls back to the HTTP status text. The message-code table is a shared static map
 * that is filled on first lookup.
 */
package com.syrinor.bbcloud.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgHelper {
	/**
	 * Matches key 1020 in the message table.
	 */
	public static final int CODE_1020 = 1020;
	public static final Map<Integer, String> mErrors = new HashMap<Integer, String>();

	/**
	 * Message code wins over status, e.g. (404, 1020) yields the 1020 text, (404, 9999) falls back
	 * to the 404 text, and (418, 9999) yields an empty string.
	 */
	public static final String getErrorMsgByCode(int statusCode, int msgCode) {
		String msg = "";
		msg = getErrorMsgByMsgCode(msgCode);
		if (TextUtils.isEmpty(msg)) {
			msg = getErrorMsgByStatusCode(statusCode);
		}
		return msg;
	}

	public static final String getErrorMsgByStatusCode(int statusCode) {
		String error = "";
		// Status codes not listed here, including every 2xx and 3xx, map to an empty string, which
		// callers see as no message.
		switch (statusCode) {
		case 400:
			error = "无效请求";
			break;
		case 401:
			error = "登录已失效";
			break;
		case 403:
			error = "无权限";
			break;
		case 404:
			error = "未找到操作对象";
			break;
		case 405:
			error = "服务器禁止访问";
			break;
		case 500:
			error = "服务器端错误";
			break;
		case 501:
			error = "功能研发中";
			break;
		case 502:
			error = "网关错误";
			break;
		default:
			break;
		}
		return error;
	}

	public static final String getErrorMsgByMsgCode(int msgCode) {
		// The table is built lazily on the first call, when the map is still empty, and reused
		// afterwards.
		if (mErrors == null || mErrors.isEmpty()) {
			// Several codes share the same text, e.g. 1003, 1004, 1005 and 1010.
			mErrors.put(1001, "请求参数错误");
			mErrors.put(1002, "名称重复");
			mErrors.put(1003, "没有管理员权限");
			mErrors.put(1004, "没有管理员权限");
			mErrors.put(1005, "没有管理员权限");
			mErrors.put(1009, "没有拥有者权限");
			mErrors.put(1010, "没有管理员权限");
			mErrors.put(1011, "无权限操作");
			mErrors.put(1012, "没有删除文件夹权限");
			mErrors.put(1013, "没有删除文件权限");
			mErrors.put(1014, "当前版本文件不能删除");
			mErrors.put(1015, "文件已被删除");
			mErrors.put(1016, "文件分享不存在");
			mErrors.put(1020, "操作项已被删除");
			mErrors.put(1021, "不能剪切到当前目录下的子目录");
			mErrors.put(1022, "不能跨存储");
			mErrors.put(1023, "不能复制到源目录");
			mErrors.put(1030, "检查到xss攻击");
			mErrors.put(1040, "选择的策略不存在");
			mErrors.put(1041, "默认策略不存在");
			mErrors.put(1042, "默认策略不能被删除");
			mErrors.put(1060, "输入值操作了范围");
			mErrors.put(1071, "此名称已存在");
			mErrors.put(1078, "审批流程错误");
			mErrors.put(1081, "请联系管理员完善审批类型");
			mErrors.put(2001, "未知的公司信息");
			mErrors.put(2002, "授权错误");
			mErrors.put(3001, "用户没激活");
			mErrors.put(3002, "用户无法被删除");
			mErrors.put(3003, "用户无法被禁用");
			mErrors.put(3004, "用户已被禁用");
			mErrors.put(3005, "用户不存在所在的公司");
			mErrors.put(3006, "用户已经存在其他部门里了");
			mErrors.put(3007, "邮箱已被注册");
			mErrors.put(3008, "手机已被注册");
			mErrors.put(3009, "邮箱格式错误");
			mErrors.put(3010, "手机格式错误");
			mErrors.put(3011, "用户不存在");
			mErrors.put(3012, "邮箱激活失败");
			mErrors.put(3013, "身份认证过期");
			mErrors.put(3014, "密码错误");
			mErrors.put(3015, "密码不符合规则");
			mErrors.put(3016, "邮箱不允许修改");
			mErrors.put(3017, "密码包含中文");
			mErrors.put(3018, "账户已绑定微信公众号");
			mErrors.put(3019, "您的微信账号暂未绑定任何布包账号");
			mErrors.put(3029, "存储配配额不足");
			mErrors.put(3030, "个人配额不足");
			mErrors.put(3031, "公司配额不足");
			mErrors.put(3032, "空间配额不足");
			mErrors.put(3033, "用户未登录");
			mErrors.put(3042, "用户已被锁定");
			mErrors.put(3051, "小布包账户不存");
			mErrors.put(3052, "小布包已绑定布包云账户");
			
			mErrors.put(4002, "未知的上级部门");
			mErrors.put(4003, "上级部门所在公司不同");
			mErrors.put(4004, "目标部门和源部门一样");
			mErrors.put(4005, "目标部门不存在 ");
			mErrors.put(4006, "源部门不存在");
			mErrors.put(4020, "无法退出空间");

			mErrors.put(5001, "共享文件超出最大有效期");
			mErrors.put(5002, "共享文件密码长度错误");
		}
		// Unknown codes return an empty string rather than null, so getErrorMsgByCode's
		// TextUtils.isEmpty check triggers the status fallback.
		return mErrors.containsKey(msgCode) ? mErrors.get(msgCode) : "";
	}

}
