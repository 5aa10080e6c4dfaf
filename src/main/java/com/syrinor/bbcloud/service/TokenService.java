/*
 * Asks the server for a fresh session key every ten minutes while the service is started. A
 * TokenThread sleeps for the interval and then posts message 1 to a MyHandler created in onCreate.
 * handleMessage turns that message into a POST carrying the auth key header, tagged with TAG so
 * that onDestroy can cancel it if it is still pending. The isRunning flag is shared by the service
 * and the thread, and clearing it ends the loop. The callback only logs the returned key.
 */
package com.syrinor.bbcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.SessionKey;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.AuthKeyParser;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.lib.utils.MyHandler;

public class TokenService extends Service implements MyHandler.HandleMessageListener {
	/**
	 * The creation time is appended so that each service instance gets its own request tag for
	 * cancelPendingRequests.
	 */
	protected String TAG = TokenService.class.getSimpleName() + System.currentTimeMillis();

	/**
	 * 600000 ms is ten minutes between requests.
	 */
	private final int SESSION_GET_INTERVAL = 600000;
	private boolean isRunning = true;
	private TokenThread mTokenThread = null;

	
	private RequestCallBack<SessionKey> mRequestSessionKeyCallBack = new RequestCallBack<SessionKey>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(SessionKey response) {
			LogUtil.d("get session key:" + response.SessionKey);
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
		}
	};

	private MyHandler mHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();

		this.mHandler = new MyHandler(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		isRunning = true;
		mTokenThread = new TokenThread();
		mTokenThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (isRunning) {
			// The interrupt wakes the thread from its sleep. The catch only prints the exception,
			// so the loop goes on to its isRunning checks.
			mTokenThread.interrupt();
		}

		isRunning = false;

		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class TokenThread extends Thread {
		@Override
		public void run() {
			while (isRunning) {

				try {
					Thread.sleep(SESSION_GET_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// isRunning is checked again after waking so that a sleep cut short by onDestroy
				// does not trigger one more request.
				if (isRunning) {
					mHandler.sendEmptyMessage(1);
				}
			}
			LogUtil.d("token thread is interrupt");
		}
	}

	private void requestSessionKey() {
		LogUtil.d("request session key");

		HttpRequestUtils.getInstance().request(this,
				buildSessionKeyReqBag().addTag(TAG),
				mRequestSessionKeyCallBack);
	}

	private ReqBag buildSessionKeyReqBag() {
		// The request has no body and is parsed into SessionKey, with the user's auth key added as
		// a header.
		return new RawPostReqBag("/api/SessionKey/Get?shortToken=false", null,
				SessionKey.class, 0).addHeader(new AuthKeyParser(
				UserInfoManager.getAuthKey()));
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			requestSessionKey();
			break;

		default:
			break;
		}
	}
}
