/*
 * Pages through a list of TrendInfo items by sending the id of the last item seen. Each request
 * posts LastEventId, IncludeMyEvent and RootFolderId to the relative URL through HttpRequestUtils,
 * along with the caller's callback, pre-return handler and database handler. The helper never
 * updates lastItemId itself, so the caller must call setLastItemId before requestNextPage;
 * otherwise the first page is fetched again. Every request carries this helper's TAG, which
 * cancelRequest hands to cancelPendingRequests.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.model.TrendInfo;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendPageHelper<T> {
    /**
     * The class name plus the creation time in milliseconds, so helpers created at different
     * moments get distinct tags.
     */
    public String TAG = TrendPageHelper.class.getSimpleName()
            + System.currentTimeMillis();
    /**
     * 0 means no item has been seen yet, which isFirstPage treats as the first page.
     */
    private int lastItemId = 0;
    private String mUrl;
    private int mRootFolderId;
    private RequestCallBack<T> mCallBack = null;
    private Context mContext;
    private ReqeustBeforeReturnHandler<T> mBeforeReturnHandler;
    private NetToDBHandler<T> mNet2DB;

    public TrendPageHelper(Context mContext, RequestCallBack<T> mCallBack,
            String mUrl, int mRootFolderId,
            ReqeustBeforeReturnHandler mBeforeReturnHandler,
            NetToDBHandler mNet2DB) {
        super();
        this.mContext = mContext;
        this.mCallBack = mCallBack;
        this.mUrl = mUrl;
        this.mRootFolderId = mRootFolderId;
        this.mBeforeReturnHandler = mBeforeReturnHandler;
        this.mNet2DB = mNet2DB;
    }

    public boolean isFirstPage() {
        return lastItemId == 0;
    }

    public void setLastItemId(int id) {
        this.lastItemId = id;
    }

    public void onRefresh() {// 第一页，刷新
        lastItemId = 0;
        request();
    }

    public void requestNextPage(){
        request();
    }

    private void request() {
        HttpRequestUtils.getInstance().request(mContext, buildReqBag()
                .addTag(TAG), mCallBack, mBeforeReturnHandler, mNet2DB, true);
    }

    public void cancelRequest() {
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    private ReqBag buildReqBag() {
        Map<String, Object> param = new HashMap<String, Object>();
        // On the first page LastEventId is sent as null. Otherwise, lastItemId 57 is sent as the
        // string "57".
        String lastEvent = lastItemId == 0 ? null : String.valueOf(lastItemId);
        param.put("LastEventId", lastEvent);
        param.put("IncludeMyEvent", true);
        param.put("RootFolderId", mRootFolderId);
        // Passes method 1 explicitly and attaches a SessionKeyParser as the header source.
        return new RawPostListReqBag(mUrl, param, new TypeToken<List<TrendInfo>>() {
        }.getType(), 1).addHeader(new SessionKeyParser());
    }

}
