/*
 * Upload-specific list: it sets its empty-state text, removes dividers, and applies receiver
 * statuses to individual rows. dataChangeType is a bit set, where bit 0 (value 1) records status
 * changes and bit 1 (value 2) marks the state in which the adapter is not notified.
 */
package com.syrinor.bbcloud.controller;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.model.UploadFile;

public class UploadController extends UploadBaseController {

    public UploadController(MainActivity act) {
        super(act);
        //修改空列表提示文案
        if (hintView != null) {
            hintView.setEmptyTxt("暂无正在上传的文件");
            hintView.setHintTxt("暂无正在上传的文件");
        }
        listview.setDivider(null);
        listview.setDividerHeight(0);

        // Runs after the field initializer has set 0, so the controller starts with bit 1 set.
        dataChangeType = 1 << 1;
    }

    @Override
    public void onReceiveUpload(UploadFile item, int status) {
        switch (status) {
            case -1:
            case 0:
            case 2:
                // Statuses -1, 0 and 2 are stored as they are. Status 1 also resets progress to 0,
                // and status 4 is a progress update shown as state 2.
                item.statu = status;
                mAdapter.updateStatu(item);
                dataChangeType |= 1 << 0;
                break;
            //开始传输的上传
            case 1:
                dataChangeType |= 1 << 0;
                item.statu = 1;
                item.progress = 0;
                mAdapter.updateStatu(item);
                break;
            //上传进度
            case 4:
                item.statu = 2;
                mAdapter.updateProgress(item);
                break;
            case 5:
                dataChangeType |= 1 << 1;
                // While paused, the flag is kept and onResume handles it.
                if (!isOnPause()) updateListDataByDataChange();
                setBottonBtnStatus(true);
                break;

            case 6:
                mAdapter.removeData(item, true);
                // Status 6 removes the row, and an empty adapter then hides the button and
                // dividers.
                setBottonBtnStatus(!(mAdapter.getCount() <= 0));
                break;
        }
    }

    private int dataChangeType = 0;

    @Override
    public void onResume() {
        super.onResume();
        updateListDataByDataChange();
    }

    //有数据更新 但是在第二个页面返回来 就更新
    private void updateListDataByDataChange() {
        // The adapter is notified only when bit 1 is clear. Value 1 gives 1 & 2 = 0, so it
        // notifies; value 3 gives 2, so it skips. Both cases reset the flags to 0.
        if ((dataChangeType & (1 << 1)) != (1 << 1)) {
            mAdapter.notifyDataSetChanged();
        }
        dataChangeType = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
