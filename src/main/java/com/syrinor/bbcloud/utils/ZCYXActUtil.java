/*
 * Chooses how to open a cloud file from an Activity. Media the model reports as previewable plays
 * in MediaPlayerActivity, and files ZCYXUtil can view go to FileViewActivity. Otherwise a local
 * copy of the expected length is opened through openZCYXFile. openZCYXFile uses FileOpener for
 * extensions TBSUtil accepts, and otherwise applies the admin rule on other apps before acting on
 * the status code.
 */
package com.syrinor.bbcloud.utils;

import android.app.Activity;

import com.syrinor.bbcloud.act.FileViewActivity;
import com.syrinor.bbcloud.act.MediaPlayerActivity;
import com.syrinor.bbcloud.local.FileOpener;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.policy.PolicyManager;

public class ZCYXActUtil {
    /**
     * 根据内容打开文件
     */
    public static boolean viewFile(Activity act, ZCYXFile zcyxFile) {
        // Returns false only when neither preview applies and no complete local copy exists.
        boolean ret = true;
        if (zcyxFile.canPreviewVod()) {
            MediaPlayerActivity.start(act, zcyxFile);
        } else if (ZCYXUtil.canView(zcyxFile)) {
            FileViewActivity.start(act, zcyxFile);
        } else {
            if (FileUtil.checkZCYXFileExist(zcyxFile.getPath(), zcyxFile.Length)) {
                openZCYXFile(act, zcyxFile, 1);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 打开文件
     *
     */
    public static void openZCYXFile(Activity activity, ZCYXFile file, int status) {
        // Extensions handled in-app skip the policy check; otherwise status 1 opens the file, 2
        // shows a failure toast, and any other value does nothing.
        if (TBSUtil.canOpenInTBS(FileUtil.getSubfix(file.getPath()))) {
            new FileOpener(activity).openFile(file);
        } else {

            if (!PolicyManager.getInstance().canOpenInOtherApp()) {
                ToastUtil.toast("管理员限制在三方应用打开文件");
                return;
            }

            // 如果文件存在，则打开
            if (status == 1) {
                FileOpener opener = new FileOpener(activity);
                opener.openFile(file);
            } else if (status == 2) {
                ToastUtil.toast("文件打开失败，请稍后重试");
            }
        }
    }
}
