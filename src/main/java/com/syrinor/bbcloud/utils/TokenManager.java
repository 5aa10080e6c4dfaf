/*
 * Keeps one session token in memory and in SpUtil, and fetches a new one from the SessionKey
 * endpoint with the stored auth key when it is missing or a refresh is forced. Callers that ask
 * while a fetch runs register a TokenResultImpl; the shared request callback stores the token,
 * notifies and clears every registered callback, then calls unlock on the SyncLocker. The
 * isRequestingToken flag keeps a second fetch from starting, while forceUpdateToken resets it and
 * cancels pending requests under TAG before starting anew. getTokenFromNetSync posts the refresh
 * to the main looper, then calls lock on the SyncLocker, which the callback releases.
 */
package com.syrinor.bbcloud.utils;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.lock.SyncLocker;
import com.syrinor.bbcloud.model.SessionKey;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.AuthKeyParser;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

import java.util.ArrayList;
import java.util.List;

public class TokenManager implements MyHandler.HandleMessageListener{

    private static TokenManager instance = new TokenManager();
    private final String TAG = TokenManager.class.getSimpleName();
    private String mToken = "";
    /**
     * Callbacks waiting for the next result; the contains() check keeps the same callback from
     * being added twice.
     */
    private final List<TokenResultImpl> mResultImpls = new ArrayList<TokenResultImpl>();
    /**
     * True while a session key request is outstanding; both callback branches reset it, and
     * forceUpdateToken resets it before cancelling.
     */
    private boolean isRequestingToken = false;
    SyncLocker locker=null;

    /**
     * The handler runs on the main looper whichever thread constructs this, so a sync refresh
     * asked from a background thread is sent from the main thread.
     */
    private TokenManager() {
    	mHandler=new MyHandler(Looper.getMainLooper(), this);
    }
    
    public synchronized static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void forceUpdateToken(Context context) {
        forceUpdateToken(context, false);
    }

    public void forceUpdateToken(Context context, boolean withClear) {
        forceUpdateToken(context,withClear,null);   
    }

    /**
     * With withClear the stored token is emptied first, so getLocaToken returns empty until a new
     * one arrives. Resetting the flag before getTokenFromNet makes sure a new request starts even
     * if one was already running.
     */
    public void forceUpdateToken(Context context, boolean withClear,TokenResultImpl tokenResult) {
        if (withClear) {
            clearToken();
        }
        isRequestingToken = false;
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        getTokenFromNet(context,tokenResult);
    }

    public void clearToken() {
        setToken("");
    }

    private void getTokenFromNet(Context context,TokenResultImpl tokenResult) {
    	if(tokenResult != null && !mResultImpls.contains(tokenResult)) {
            mResultImpls.add(tokenResult);
    	}
        if(!isRequestingToken) {
            isRequestingToken = true;
            LogUtil.d("------------------------get token from net");
            // Without an auth key no request is sent; the error branch runs at once, so waiting
            // callbacks get a failure carrying ConstData.AUTH_FAIL_MSG and the flag is cleared
            // again.
            if (TextUtils.isEmpty(UserInfoManager.getAuthKey())) {
                mRequestSessionKeyCallBack.onErrorResponse(new HttpRequestError(ConstData.AUTH_FAIL_MSG));
            } else {
                HttpRequestUtils.getInstance().request(context, buildSessionKeyReqBag(), mRequestSessionKeyCallBack);
            }
        }
    }
    
    
    /**
     * The locker is created on first use; unlockSync leaves it alone when it was never created.
     */
    private void lockSync(){
    	if(locker==null){
    		locker=new SyncLocker();
    	}
    	LogUtil.d("lock sync");
    	locker.lock();
    }
    
    private void unlockSync(){
    	if(locker!=null){
    		locker.unlock();
    	}
    	LogUtil.d("unlock sync");
    }
    
    MyHandler mHandler=null;
    /**
     * If a fetch is already running, no message is sent and the caller only calls lock, which that
     * fetch's callback releases through unlockSync. Otherwise the refresh runs through
     * handleMessage on the main thread.
     */
    public void getTokenFromNetSync(){
    	if(!isRequestingToken){
    		  mHandler.sendEmptyMessage(0);
    	}
    	lockSync();
    }

	@Override
	public void handleMessage(Message message) {
		 forceUpdateToken(Applications.getmApp(), false);
	}

    /**
     * Reads preferences only when the in-memory token is empty, and keeps what it finds; an empty
     * stored value leaves the token empty.
     */
    public String getLocaToken(){
        String ret = mToken;
        mToken = TextUtils.isEmpty(ret) ? SpUtil.readString(ConstData.TOKEN, "") : ret;
        return mToken;
    }

    /**
     * A cached token goes to the callback at once without a request; otherwise the callback is
     * registered and gets its result when the fetch completes.
     */
    public void getToken(Context context, TokenResultImpl tokenResult) {
        String ret = getLocaToken();
        if (TextUtils.isEmpty(ret)) {
            getTokenFromNet(context,tokenResult);
        } else if(tokenResult != null){
            tokenResult.onResult(ret);
        }
    }
    
    public boolean isLocalTokenValidation(){
    	String token=getLocaToken();
    	return !TextUtils.isEmpty(token);
    }
    
    private void setToken(String token) {
        mToken = token;
        SpUtil.saveString(ConstData.TOKEN, mToken);
    }

    private void notifyTokenResultOk() {
        // Copying before clearing lets a callback register again from inside onResult without
        // changing the list being walked.
        List<TokenResultImpl> results = new ArrayList<TokenResultImpl>(mResultImpls);
        // The list is cleared on every notification, so each callback gets at most one result.
        mResultImpls.clear();
        for (TokenResultImpl result : results) {
            if (result != null) {
                result.onResult(mToken);
            }
        }
    }

    private void notifyTokenResultError(Exception ex) {
        List<TokenResultImpl> results = new ArrayList<TokenResultImpl>(mResultImpls);
        mResultImpls.clear();
        for (TokenResultImpl result : results) {
            if (result != null) {
                result.onFailure(ex);
            }
        }
    }

    public void onDestory() {
        if(mResultImpls != null){
            mResultImpls.clear();
        }
    }
    

    private ReqBag buildSessionKeyReqBag() {
		return new RawPostReqBag("/api/SessionKey/Get?shortToken=false", null, SessionKey.class, 0)
				.addHeader(new AuthKeyParser(UserInfoManager.getAuthKey()));
	}
    
    /**
     * Shared by every fetch; each branch clears the flag, notifies the waiting callbacks and then
     * calls unlockSync, in that order.
     */
    private RequestCallBack<SessionKey> mRequestSessionKeyCallBack = new RequestCallBack<SessionKey>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(SessionKey response) {
        	isRequestingToken = false;
            setToken(response.SessionKey);
            notifyTokenResultOk();
            unlockSync();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
        	isRequestingToken = false;
            notifyTokenResultError(error);
            unlockSync();
           
        }
    };

    /**
     * onFailure does nothing by default, so subclasses override it only when they handle errors.
     */
    public static abstract class TokenResultImpl {
        public abstract void onResult(String token);
        public void onFailure(Exception ex){};
    }

}
