/*
 * Keeps company-wide feature switches in preferences. It posts to /api/CompanySet and copies the
 * returned company id, name and account flags into SpUtil, where the enable getters read them
 * back. One shared instance owns the handler used for polling: startRefreshInterval queues message
 * 0 ten minutes out, and handleMessage refreshes and queues it again, so polling repeats until
 * stopRefreshInterval removes the message. Every refresh reuses one RequestCallBack, and the
 * caller's CallBack sits in a single field, so only the most recently passed CallBack is notified.
 */
package com.syrinor.bbcloud.policy;

import android.os.Message;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.CompanySetting;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

public class CompanySettingPolicy implements MyHandler.HandleMessageListener {
    private static CompanySettingPolicy instance;
    /**
     * 10 × 60 × 1000 = 600,000 ms, so there are ten minutes between scheduled refreshes.
     */
    private static final long POLLING_INTERVAL = 10 * 60 * 1000L;

    public interface CallBack {
        public void onReceiveCompanyPolicy(boolean success);
    }

    /**
     * Every refresh call replaces this, including polling refreshes, which store null. A result
     * reaches only whichever CallBack was stored last.
     */
    private CallBack mCallBack;
    MyHandler mHandler = null;
    /**
     * Stays zero until the first successful response in this process; getCompanyId treats zero as
     * not yet loaded.
     */
    private int mCompanyId;
    private static final String TAG = CompanySettingPolicy.class
            .getSimpleName();

    /**
     * The second null check inside the synchronized block stops two threads that both passed the
     * first check from each building an instance.
     */
    public static CompanySettingPolicy getInstance() {
        if (null == instance) {
            synchronized (CompanySettingPolicy.class) {
                if (null == instance) {
                    instance = new CompanySettingPolicy();
                }
            }
        }
        return instance;
    }

    private CompanySettingPolicy() {
        mHandler = new MyHandler(this);
    }

    /**
     * Falls back to the persisted company_id when nothing is cached in memory, for example right
     * after a process restart. Returns 0 if neither has been set.
     */
    public int getCompanyId() {
        return mCompanyId == 0 ? SpUtil.readInt("company_id", 0)
                : mCompanyId;
    }

    private ReqBag buildReqBag() {
        return new RawPostReqBag("/api/CompanySet", null,
                CompanySetting.class, 0).addHeader(new SessionKeyParser());
    }

    public void refresh(CallBack callBack) {
        mCallBack = callBack;
        HttpRequestUtils.getInstance().request(Applications.getmApp(),
                buildReqBag().addTag(TAG), mRequestCallBack);
    }

    public void startRefreshInterval(boolean directly) {
        if (directly) {
            refresh(null);
        }
        // Removing any pending message 0 first keeps only one delayed refresh queued, so repeated
        // calls restart the ten-minute countdown instead of stacking timers.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, POLLING_INTERVAL);
    }

    public void stopRefreshInterval() {
        mHandler.removeMessages(0);
    }

    private RequestCallBack<CompanySetting> mRequestCallBack = new RequestCallBack<CompanySetting>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(final CompanySetting response) {
            // The company id and name are stored before, and independently of, the policy checks
            // below.
            mCompanyId = response.CompanyId;
            UserInfoManager.saveCompanyName(response.CompanyName);
            SpUtil.saveInt("company_id", mCompanyId);

            // Flags are written only when the whole CompanyPolicy.AccountConfiguration chain is
            // present. Otherwise previously stored values stay, and the getters default to false
            // if none were ever stored.
            if (null != response && null != response.CompanyPolicy
                    && null != response.CompanyPolicy.AccountConfiguration) {
                SpUtil.saveBoolean("enable_group",
                        response.CompanyPolicy.AccountConfiguration.EnableGroup);
                SpUtil.saveBoolean(
                        "enable_teamspace",
                        response.CompanyPolicy.AccountConfiguration.EnableTeamSpace);
                SpUtil.saveBoolean(
                        "enable_share_security",
                        response.CompanyPolicy.AccountConfiguration.EnableShareSecurityPolicy);
                SpUtil.saveBoolean(
                        "enable_share_ip",
                        response.CompanyPolicy.AccountConfiguration.EnableShareIPPolicy);
                SpUtil.saveBoolean(
                        "enable_share_role",
                        response.CompanyPolicy.AccountConfiguration.EnableShareRolePolicy);
                SpUtil.saveBoolean(
                        "enable_re_share",
                        response.CompanyPolicy.AccountConfiguration.ShareAgain);
            }

            if (null != mCallBack) {
                mCallBack.onReceiveCompanyPolicy(true);
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            error.printStackTrace();
            // A failure reports false to the stored CallBack and leaves the stored flags
            // untouched, so the getters keep returning the last fetched values.
            if (null != mCallBack) {
                mCallBack.onReceiveCompanyPolicy(false);
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Refreshes without a CallBack, then re-queues message 0 so the next refresh happens ten
        // minutes later.
        refresh(null);
        startRefreshInterval(false);
    }

    /**
     * Each getter reads the flag saved by onResult and returns false when no response has been
     * stored yet.
     */
    public boolean enableGroup() {
        return SpUtil.readBoolean("enable_group", false);
    }

    public boolean enableTeamSpace() {
        return SpUtil.readBoolean("enable_teamspace", false);
    }

    public boolean enableShareSecurity() {
        return SpUtil.readBoolean("enable_share_security", false);
    }

    public boolean enableShareIp() {
        return SpUtil.readBoolean("enable_share_ip", false);
    }

    public boolean enableShareRole() {
        return SpUtil.readBoolean("enable_share_role", false);
    }

    public boolean enableReShare() {
        return SpUtil.readBoolean("enable_re_share", false);
    }
}
