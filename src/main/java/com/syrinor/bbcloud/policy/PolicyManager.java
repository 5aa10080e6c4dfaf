/*
 * Fetches the mobile security policy from /api/policy and saves passcode, offline sync,
 * encryption, cellular limit and share-link rules into SpUtil, where the getters read them back. A
 * single instance with a main-looper handler refreshes every ten minutes after
 * startRefreshInterval until stopRefreshInterval. It also keeps local passcode state: the last
 * check time and a failure counter. These are compared with the server-derived timeout and failure
 * limit to decide when to ask for the passcode, or when to wipe data and return to login. On
 * success the caller's CallBack learns whether a newer customization should be fetched.
 */
package com.syrinor.bbcloud.policy;

import android.os.Looper;
import android.os.Message;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.model.Policy;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.CellularDataPolicyUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

public class PolicyManager implements MyHandler.HandleMessageListener {
    private static PolicyManager instance;
    private static final String TAG = PolicyManager.class.getSimpleName();
    private static final long POLLING_INTERVAL = 10 * 60 * 1000L;

    public interface CallBack {
        void onReceiveCustomization(boolean needUpdate);
    }

    /**
     * One field is shared by all in-flight refreshes, and polling stores null here. Only the most
     * recently passed CallBack is notified, and only on success.
     */
    private CallBack mCallBack;

    public static PolicyManager getInstance() {
        if (null == instance) {
            synchronized (PolicyManager.class) {
                if (null == instance) {
                    instance = new PolicyManager();
                }
            }
        }
        return instance;
    }

    private PolicyManager() {
        // The handler is built with the main looper, so queued polling messages are bound to it
        // rather than to the thread that first calls getInstance.
        mHandler = new MyHandler(Looper.getMainLooper(),this);
    }

    private ReqBag buildReqBag() {
        return new RawPostReqBag("/api/policy", null, Policy.class, 0)
                .addHeader(new SessionKeyParser());
    }

    public void refresh(CallBack callBack) {
        mCallBack = callBack;
        HttpRequestUtils.getInstance().request(Applications.getmApp(),
                buildReqBag().addTag(TAG), mRequestCallBack);
    }

    MyHandler mHandler = null;

    public void startRefreshInterval(boolean directly) {
        if (directly) {
            refresh(null);
        }
        // Clearing any pending message 0 before queuing keeps only one delayed refresh, so
        // repeated calls restart the ten-minute countdown.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, POLLING_INTERVAL);
    }

    public void stopRefreshInterval() {
        mHandler.removeMessages(0);
    }

    private RequestCallBack<Policy> mRequestCallBack = new RequestCallBack<Policy>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(final Policy response) {
            if (null != response) {
                // When the passcode is not forced, the stored limits fall back to 10 failures and
                // a 30-minute timeout instead of the server's numbers. shouldCheckPassCode reads
                // the timeout as minutes.
                boolean force2SetPasscode;

                // Only policy value 2 forces a passcode; every other value leaves it optional.
                if (response.MobileApps.PasscodeEnforcementPolicy == 2) {
                    force2SetPasscode = true;
                } else {
                    force2SetPasscode = false;
                }

                // 1 turns offline sync off, 2 on
                int syncFlag = response.MobileApps.MobileSyncPolicy;

                // 是否强制设置密码
                SpUtil.saveBoolean("force_password",
                        force2SetPasscode);

                // 密码输错次数
                SpUtil.saveInt("max_passcode_failure",
                        force2SetPasscode ? response.MobileApps.PasscodeFailures.AllowablePasscodeFailures
                                : 10);

                // 密码有效期
                SpUtil.saveInt("max_passcode_timeout",
                        force2SetPasscode ? response.MobileApps.PasscodeTimeout.PasscodeValidityTime
                                : 30);

                // 是否允许在其他APP打开
                SpUtil.saveBoolean("can_open_in_other_app",
                        response.MobileApps.RestrictMobileAccessPolicy == 1);

                // 手机端离线策略
                SpUtil.saveInt("can_mobile_sync", syncFlag);

                // 是否可以选择离线加密
                SpUtil.saveBoolean("can_set_encryp",
                        response.MobileApps.MobileSDCardEncyptedPolicyChangeable == 2);

                // 文件夹共享策略
                SpUtil.saveInt("sharefolder_policy",
                        response.Security.SharedFolderPolicy);

                // 分享链接策略
                SpUtil.saveInt("sharelink_policy",
                        response.Security.ShareLinkPolicy);

                // 是否有有效期
                SpUtil.saveBoolean("sharelink_expiration",
                        response.Security.ShareLinkExpirationPolicy == 2);
                // 有效天数
                SpUtil.saveInt("sharelink_expiration_time",
                        response.Security.ShareLinkExpireInDays);

                // 是否有密碼保護
                SpUtil.saveBoolean(
                        "sharelink_password_protected",
                        response.Security.ShareLinkPasswordProtectedPolicy == 2);
                // 密碼長度
                SpUtil.saveInt("sharelink_password_length",
                        response.Security.ShareLinkPasswordLength);

                // 是否用定制数据
                SpUtil.saveBoolean("is_customization",
                        response.MobileApps.IsCustomized);

                // 拉下来的数据是应该强制密码但是本机没设置密码
                if (force2SetPasscode
                        && !SpUtil
                        .isPasswordProtected(Applications.getmApp())) {
                    // Set only when the server demands a passcode and none is set locally. Nothing
                    // here resets it, so a later response that drops the requirement leaves it
                    // set.
                    Applications.getmApp().mInitArg.shouldForce2SetPasscode = true;
                }

                // Any other sync value leaves setting_offline as it was; only 1 and 2 override it.
                if (2 == syncFlag) {
                    SpUtil.saveBoolean("setting_offline", true);
                } else if (1 == syncFlag) {
                    SpUtil.saveBoolean("setting_offline", false);
                }
                // The transfer limit is multiplied by ConstData.DataSubfix.MB before saving, and
                // the first argument is true only when MobileSyncLimitsPolicy is 2.
                CellularDataPolicyUtil.saveStatisInfo(
                        response.MobileApps.MobileSyncLimitsPolicy == 2,
                        response.MobileApps.MobileDataSyncLimit.DayLimit,
                        response.MobileApps.MobileDataSyncLimit.TransferLimit
                                * ConstData.DataSubfix.MB);
                // A user choice made through saveIsOfflineEncryp survives only while the policy
                // value is 2; any other value overwrites it with the server value.
                if (!hasSetEncryp()
                        || response.MobileApps.MobileSDCardEncyptedPolicyChangeable != 2) {
                    SpUtil.saveBoolean("is_offline_encryp",
                            response.MobileApps.MobileSDCardEncyptedPolicy == 1);
                }

                // needUpdate is true only when the account is customized and CustomizationManager
                // accepts the server's customization version. A null response skips everything,
                // including this callback.
                if (null != mCallBack) {
                    mCallBack.onReceiveCustomization(
                            response.MobileApps.IsCustomized
                                    && CustomizationManager
                                    .getInstance()
                                    .canUpdate(
                                            response.MobileApps.CustomizationVersion));
                }
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Errors are only logged: no CallBack is invoked and every stored policy value stays
            // as before.
            error.printStackTrace();
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Refreshes without a CallBack, then re-queues the next poll ten minutes out.
        refresh(null);
        startRefreshInterval(false);
    }

    /**
     * Records now as the last passcode check and resets the failure counter, so both the timeout
     * in shouldCheckPassCode and the failure count start over.
     */
    public void saveNowPassCodeCheckTime() {
        SpUtil.saveLong("now_passcode_timeout",
                System.currentTimeMillis());
        SpUtil.saveInt("now_passcode_failure", 0);
    }

    public void savePassCodeFailureTime() {
        // The counter increments before the comparison, so with a limit of 10 the tenth
        // consecutive failure triggers the wipe.
        int nowTime = SpUtil.readInt("now_passcode_failure", 0) + 1;
        SpUtil.saveInt("now_passcode_failure", nowTime);

        // If max_passcode_failure was never saved, the limit reads as 1, so the first failure
        // clears cached data and sends the user to login.
        if (nowTime >= SpUtil.readInt("max_passcode_failure", 1)) {
            Utils.cleanCache();
            Utils.go2Login(Applications.getmApp(),
                    Applications.getmApp().mInitArg.loginActCls, true, false);
        } else {
            int maxFailureTime = SpUtil.readInt("max_passcode_failure", 1);
            // The message gives the remaining attempts: with a limit of 10 and 7 failures it shows
            // 3.
            ToastUtil.toast("密码再输入错误" + (maxFailureTime - nowTime) + "次后,将清除数据");
        }
    }

    /**
     * Precedence divides size by the MB constant first, using long division, so anything under one
     * unit adds 0. It then adds the stored usage and compares with the stored maximum, which
     * defaults to 1. Example: stored 90, size worth 15 units, max 100 gives 105 >= 100, so true.
     */
    public boolean isOutMaxDataLimit(long size) {
        return SpUtil.readInt("now_cellular_data_size", 0)
                + size
                / ConstData.DataSubfix.MB >= SpUtil.readInt(
                "max_mobile_data_size", 1);
    }

    public boolean shouldCheckPassCode() {
        long nowTime = System.currentTimeMillis();
        long saveTime = SpUtil.readLong("now_passcode_timeout", 0L);

        // Converts the stored minutes to milliseconds: the default 30 gives 1,800,000.
        int callTime = SpUtil.readInt("max_passcode_timeout", 30) * 60 * 1000;
        // True once more than that interval has passed since the last recorded check. With no
        // saved time (0), it is true immediately.
        if (saveTime + callTime < nowTime) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOutPassCodeFailure() {
        // Uses the same defaults as savePassCodeFailureTime, so with nothing stored the result is
        // false, since 1 <= 0 fails.
        return SpUtil.readInt("max_passcode_failure", 1) <= SpUtil.readInt(
                "now_passcode_failure", 0);
    }

    public boolean force2SetPasscode() {
        return SpUtil.readBoolean("force_password", false);
    }

    public int getMobileSyncFlag() {
        return SpUtil.readInt("can_mobile_sync", 0);
    }

    public boolean canOpenInOtherApp() {
        // Defaults to true before any policy is stored; a refresh writes true only for
        // RestrictMobileAccessPolicy 1.
        return SpUtil.readBoolean("can_open_in_other_app", true);
    }

    public void saveIsOfflineEncryp(boolean isOfflineEncryp) {
        // Setting has_set_encryp is what lets onResult keep this choice instead of overwriting it
        // with the server value.
        SpUtil.saveBoolean("has_set_encryp", true);
        SpUtil.saveBoolean("is_offline_encryp", isOfflineEncryp);
    }

    public boolean isOfflineEncryp() {
        return SpUtil.readBoolean("is_offline_encryp", false);
    }

    public boolean hasSetEncryp() {
        return SpUtil.readBoolean("has_set_encryp", false);
    }

    public boolean canSetFileEncryp() {
        return SpUtil.readBoolean("can_set_encryp", false);
    }

    public boolean canOfflineOnlyWifi() {
        // A local preference that the refresh never writes; defaults to true.
        return SpUtil.readBoolean("offline_only_wifi", true);
    }

    public void saveOfflineOnlyWifi(boolean offlineOnlyWifi) {
        SpUtil.saveBoolean("offline_only_wifi", offlineOnlyWifi);
    }

    public boolean isShareLinkExporation() {
        return SpUtil.readBoolean("sharelink_expiration", false);
    }

    public int getShareLinkExporationTime() {
        return SpUtil.readInt("sharelink_expiration_time", 0);
    }

    public boolean isShareLinkPasswordProtected() {
        return SpUtil.readBoolean("sharelink_password_protected",
                false);
    }

    public int getShareLinkPasswordLength() {
        return SpUtil.readInt("sharelink_password_length", 0);
    }

    public boolean isShareLinkNeedLogin() {
        // Any value other than 1 requires login, including the default 0 before any policy is
        // stored.
        int spid = SpUtil.readInt("sharelink_policy", 0);
        return spid != 1;
    }

    public boolean isNeedSharelinkSetting() {
        // True if any of the three restrictions applies. With nothing stored it is true through
        // isShareLinkNeedLogin.
        return isShareLinkNeedLogin() ||
                isShareLinkExporation() ||
                isShareLinkPasswordProtected();
    }

    public boolean isEnableShareOutCompany() {
        // Only policy value 1 allows sharing outside the company; the default 0 denies it.
        int spvalue = SpUtil.readInt("sharefolder_policy", 0);
        return spvalue == 1;
    }
}
