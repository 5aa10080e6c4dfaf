/*
 * Restores one file to an earlier FileVersion by posting that version's id to the URL of the
 * file's current latest version. recoveryVersionId remembers the version whose request was last
 * sent. A repeated tap on the same version, or on the version that is already latest, shows a
 * toast and sends nothing. onActionOver resets that guard to 0.
 */
package com.syrinor.bbcloud.http;

import android.content.Context;

import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RecoveryVersionAction implements HttpAction {
    private String TAG;
    private Context mContext;
    private ZCYXFile mFile;
    /**
     * Zero, the int default, means no restore has been sent since construction or the last
     * onActionOver.
     */
    private int recoveryVersionId;
    private RequestCallBack<String> mRecoveryFileCallBack;

    public RecoveryVersionAction(Context ctx, ZCYXFile file, String tag, RequestCallBack<String> cb) {
        mContext = ctx;
        mFile = file;
        TAG = tag;
        mRecoveryFileCallBack = cb;
    }

    @Override
    public boolean onAction(Object item) {
        FileVersion version = (FileVersion) item;

        // The latest-version check comes first, so tapping the current version never sends a
        // request, even when nothing is pending.
        if (version.Id == mFile.LatestVersionId) {
            ToastUtil.toast("当前已是恢复版本");
        } else if (version.Id == recoveryVersionId) {
            ToastUtil.toast("正在恢复，请稍等");
        } else {
            String url = "/api/file/" + mFile.TreeId + "/file/" + mFile.LatestVersionId;
            // Set before the request goes out, so a second tap on the same version while it runs
            // takes the branch above. For example, with latest version 5 and version 3 tapped, the
            // request posts to ".../file/5" with LatestVersionId "3".
            recoveryVersionId = version.Id;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Status", "2");
            map.put("LatestVersionId", (recoveryVersionId) + "");

            ReqBag bag = new RawPostReqBag(url, map, String.class, 2).addHeader(new SessionKeyParser()).addTag(TAG);
            HttpRequestUtils.getInstance().request(mContext, bag, mRecoveryFileCallBack);
        }

        // Returns false in every branch, whether or not a request was sent.
        return false;
    }

    @Override
    public void onActionOver() {
        recoveryVersionId = 0;
    }

    /**
     * Exposes the pending version id so callers can compare it against a response; it reads 0
     * after onActionOver.
     */
    public int getRecoveryId() {
        return recoveryVersionId;

    }
}
