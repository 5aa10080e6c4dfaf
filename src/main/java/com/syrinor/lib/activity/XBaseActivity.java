/*
 * Base Activity that adds each instance to the shared application object in onCreate and removes
 * it in finish, with closeApp delegating to that object's existApp. On pads it requests a fixed
 * orientation before super.onCreate. It also offers helpers to scale the content layout, show or
 * hide the soft keyboard for an EditText, and a lazily created main-looper handler that sends
 * messages to handleMessage, which subclasses override.
 */
package com.syrinor.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrinor.lib.Applications;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;

public class XBaseActivity extends Activity implements MyHandler.HandleMessageListener {

	protected XBaseActivity mContext;
	private MyHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if (Applications.getmApp().mInitArg.mIsPad) {
			setRequestedOrientation(128);
		}
		
		super.onCreate(savedInstanceState);
		mContext = this;

		Applications.getmApp().addActivity(mContext);
	}

	/**
	 * finish
	 */
	public void finish(){
		Applications.getmApp().removeActivity(mContext);
		super.finish();
	}
	/**
	 * rate zoom layout
	 */
	protected void rateAll() {
		LayoutUtils.rateLayout(mContext, getRootView(), true);
	}

	/**
	 * get root
	 */
	protected View getRootView() {
		View rootView = null;
		try {
			// The first child of android.R.id.content is the view set by setContentView; if
			// nothing is set yet, getChildAt returns null, and any exception is printed and null
			// returned.
			rootView = ((ViewGroup) getWindow().getDecorView()
					.findViewById(android.R.id.content)).getChildAt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * show board
	 */
	protected void showSoftInput(EditText txv) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txv, 0);
	}

	/**
	 * cancel board
	 */
	protected void cancelSoftInput(EditText txv) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the field's window token, so txv must already be attached to a
		// window.
		imm.hideSoftInputFromWindow(txv.getWindowToken(), 0);
	}

	/**
	 * get Handler
	 */
	public Handler getHandler() {
		if (handler == null) {
			// Bound to the main looper, so a first call off the main thread returns too.
			handler = new MyHandler(Looper.getMainLooper(), this);
		}
		return handler;
	}

	/**
	 * implement HandleMessageListener
	 */
	public void handleMessage(Message msg) {
	}

	/**
	 * close App
	 */
	public void closeApp(){
		Applications.getmApp().existApp();
	}

}
