/*
 * Drives paged GET requests for a list URL. It appends pageIndex and pageSize to the URL and sends
 * each page through HttpRequestUtils with the 500 ms minimum-time check. The caller reports each
 * page's item count to markRequestSuccess, which decides whether the next request moves on.
 * onRefresh starts again at page 1.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.lang.reflect.Type;

public class PageHelper<T> {
	private static final int START_INDEX = 1;
	private final int PAGE_SIZE = 10;
	public String TAG;

	private int mPageIndex;

	private Context mContext;
	private RequestCallBack<T> mCallBack;
	private String mUrl;
	private ReqeustBeforeReturnHandler<T> mBeforeReturnHandler;
	private NetToDBHandler<T> mNet2DB;

	public PageHelper(Context ctx, RequestCallBack<T> callback,
					  String keyWord, ReqeustBeforeReturnHandler handler, NetToDBHandler dbHandler) {
		// The timestamp suffix gives each helper its own tag object, which cancelRequest passes
		// back by reference.
		TAG = PageHelper.class.getSimpleName() + System.currentTimeMillis();
		mPageIndex = START_INDEX;
		mContext = ctx;
		mCallBack = callback;
		mUrl = keyWord;
		mBeforeReturnHandler = handler;
		mNet2DB = dbHandler;
	}

	public boolean isFirstPage() {
		return mPageIndex==START_INDEX;
	}
	
	public void onRefresh() {
		mPageIndex = START_INDEX;
		request();
	}

	public void requestNextPage() {
		request();
	}
	
	public void markRequestSuccess(int dateSize){
		// Only a full page advances the index. For example, 10 items move the index from page 1 to
		// page 2, while 7 items leave it unchanged, so requestNextPage asks for the same page
		// again.
		if(dateSize==PAGE_SIZE){
			mPageIndex++;
		}
	}

	private void request() {
		HttpRequestUtils.getInstance().request(mContext,
				buildReqBag().addTag(TAG), mCallBack,mBeforeReturnHandler,mNet2DB,true);
	}

	public void cancelRequest() {
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
	}

	protected Type getResponseType() {
		return new TypeToken<T>() {
		}.getType();
	}

	protected ReqBag buildReqBag() {
		// For example, with page index 2 the URL becomes mUrl followed by
		// "?pageIndex=2&pageSize=10".
		String url = new StringBuilder().append(mUrl).append("?pageIndex=")
				.append(mPageIndex).append("&pageSize=").append(PAGE_SIZE)
				.toString();
		return new RawPostListReqBag(url, null, getResponseType(),
				HttpRequestUtils.GET).addHeader(new SessionKeyParser());
	}
}
