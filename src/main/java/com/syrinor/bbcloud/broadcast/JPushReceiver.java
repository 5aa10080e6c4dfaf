/*
 * Handles push service intents: it logs registration ids, parses custom messages into stored
 * ZCYXMessage records, and calls NotifyUtils when a notification is opened. parse switches on the
 * task type to save or delete messages through the message DAO. For a message whose tree is not
 * stored, it first fetches the root folder list from the server, then saves the matching folder
 * and the message before refreshing the count. setEnableNotice sets the push silence window from
 * the notice preference.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.Applications;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Tag attached to the root folder list request.
	 */
	private static final String TAG = "com.syrinor.bbcloud.message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtil.d("onReceive - " + intent.getAction());
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d("[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			parse(context, msg);
			LogUtil.d("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			ToastUtil.toast("你收到了新的消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			NotifyUtils.notifyMessageClicked(context);

		} else {
			LogUtil.d("Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Decodes msg as JSON and stores or removes it according to TaskType; size is set to 1 before
	 * any branch runs.
	 */
	public void parse(final Context context, String msg) {
		Gson gson = new Gson();
		final ZCYXMessage zcyxMsg = gson.fromJson(msg, ZCYXMessage.class);
		zcyxMsg.size = 1;
		// Type 3 is saved unless already stored, type 5 removes the matching stored messages, and
		// any other type needs a known tree.
		switch (zcyxMsg.TaskType) {
		case 3:
			DaoFactory.getMessageDao().saveIfNotExist(zcyxMsg);
			NotifyUtils.notifyMsgCount(false);
			break;
		case 5:
			// The message count is refreshed only when the delete removed something.
			if (DaoFactory.getMessageDao().deleteByUnShare(zcyxMsg)) {
				NotifyUtils.notifyMsgCount(true, true);
			}
			break;
		default: //其他类型，先判断是否有此文件树，有则保存
			// A stored tree with this id lets the message be saved at once.
			RootFolder folder = DaoFactory.getRootFolderDao().getByFolderId(
					zcyxMsg.TreeId);
			if (folder != null) {
				DaoFactory.getMessageDao().saveIfNotExist(zcyxMsg);
				NotifyUtils.notifyMsgCount(false);
			} else {
				// Unknown tree: fetch the root folder list and keep the message only if the server
				// lists its tree.
				HttpRequestUtils.getInstance().request(
						context,
						getReqBag(null)
								.addTag(TAG),
						new RequestCallBack<List<RootFolder>>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onResult(List<RootFolder> response) {
								// Probe folder carrying the message's TreeId, compared with each
								// listed folder through equals.
								RootFolder folder = new RootFolder();
								folder.Id = zcyxMsg.TreeId;
								folder._id = -1;
								// Walks the list backwards; a null response gives a start of -1,
								// so the loop is skipped.
								for (int i = (response == null ? 0 : response
										.size()) - 1; i >= 0; i--) {
									if (folder.equals(response.get(i))) {

										RootFolder folder1 = response.get(i);
										DaoFactory.getRootFolderDao()
												.saveIfNoExist(folder1);
										DaoFactory.getMessageDao().saveIfNotExist(zcyxMsg);
										// Stops at the first match, so the folder and the message
										// are saved once.
										break;
									}
								}
								// The count is refreshed even when no listed folder matched.
								NotifyUtils.notifyMsgCount(false);
							}

							@Override
							public void onErrorResponse(HttpRequestError error) {
							}
						});
			}
		}

	}

	/**
	 * Builds a raw POST to the root folder list endpoint, parsed as List<RootFolder>, with the
	 * session key header added.
	 */
	public ReqBag getReqBag(ZCYXFolder folder) {
		final String url = "/api/RootFolder/List";
		Type requestType = new TypeToken<List<RootFolder>>() {
		}.getType();
		return new RawPostReqBag(url, null, requestType, 0)
				.addHeader(new SessionKeyParser()).addTag(TAG);
	}

	/**
	 * Starts the silence window at the current hour and minute; with notices on it ends one minute
	 * later, otherwise at the same minute.
	 */
	public static void setEnableNotice() {
		boolean enableNotice = SpUtil.isNoticeOpened();
		Date date = new Date();
		int hour = date.getHours();
		int minuts = date.getMinutes();
		int endHour = hour;
		int endMinute = enableNotice ? minuts + 1 : minuts;
		// Minute overflow carries into the hour and wraps the day, for example 23:59 with notices
		// on ends at 0:00.
		if (endMinute > 59) {
			endMinute = 0;
			endHour++;
			if (endHour > 23) {
				endHour = 0;
			}
		}
		JPushInterface.setSilenceTime(Applications.getmApp(), hour, minuts,
				endHour, endMinute);
	}
}
