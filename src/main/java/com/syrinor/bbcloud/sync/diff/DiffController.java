/*
 * Keeps the pending sync differences for one folder view and drives a clickable bar that shows how
 * many there are. Diffs come in as a whole list from a server load or one at a time as
 * synchronized files get new versions, and both paths end in updateDiffInfo, which shows the bar.
 * Tapping the bar hands the list, the folder ID and the root-folder flag to ZCYXDiffUtil, then
 * empties the list and hides the bar.
 */
package com.syrinor.bbcloud.sync.diff;

import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXDiffUtil;
import com.syrinor.bbcloud.utils.ZCYXLibUtil;
import com.syrinor.lib.Applications;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类用于处理同步差异对话框的展示、消失以及与用户的交互等事宜
 * <br/><b>使用本类需要做以下几件事：</b><ol><li>布局中添加一个指定UI，参见{@link DiffController#DiffController(View, TextView, int)}</li>
 * <li>监听网络回调后，调用{@link DiffController#onLoad2SetDiff(java.util.List)}</li>
 * <li>监听版本上传情况，调用{@link DiffController#onReceiveDiff(ZCYXFile)}</li>
 * <li>注意监听信息接收时需要刷新界面，调用{@link DiffController#updateDiffInfo()}</li></ol>
 *
 */
public class DiffController implements View.OnClickListener {
    /**
     * 差异列表
     */
    private List<ZCYXDIff> mDiffList;
    /**
     * 更新提示UI的容器
     */
    private View mLLDiffInfo;
    /**
     * 用于显示，提示更新了的内容
     */
    private TextView mTvDiffInfo;
    /** 当前展示列表的文件夹ID */
    private int mFolderId;
    /**
     * 本对象在处理同步差异时，是否需要考虑区分根文件夹的ID，处理差异时原样传给{@link ZCYXDiffUtil}
     */
    private boolean mConsiderReloadParentFolderId;

    public DiffController(View llDiffInfo, TextView tvDiffInfo, int folderId) {
        this(llDiffInfo, tvDiffInfo, folderId, false);
    }

    /**
     * 实例化本对象
     *
     * @param considerReloadParentFolderId 本对象在处理同步差异时，是否需要考虑区分根文件夹的ID，具体使用方式，请参见本类注{@link DiffController#mConsiderReloadParentFolderId}
     */
    public DiffController(View llDiffInfo, TextView tvDiffInfo, int folderId, boolean considerReloadParentFolderId) {
        mLLDiffInfo = llDiffInfo;
        mTvDiffInfo = tvDiffInfo;
        mFolderId = folderId;
        // Registers this controller as the bar's click listener, so onClick only fires for the
        // bar, and the bar's id must be R.id.llDiffInfo for the switch to act.
        mLLDiffInfo.setOnClickListener(this);
        mConsiderReloadParentFolderId = considerReloadParentFolderId;
    }

    /**
     * @param diffs 从后台获取的差异项
     */
    public void onLoad2SetDiff( List<ZCYXDIff> diffs) {
        if (!Utils.isListEmpty(diffs)) {
            // The caller's list is kept by reference, so later adds in onReceiveDiff and the clear
            // in onClick change that same list.
            mDiffList = diffs;
            updateDiffInfo();
        }else{
            // A null or empty load hides the bar; updateDiffInfo alone never hides it.
            mLLDiffInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 已同步的文件有更新时，加入差异列表并刷新提示
     *
     * @param file 更新的文件
     */
    public void onReceiveDiff(ZCYXFile file) {
        if (file == null || !ZCYXLibUtil.isFile(file)) {
            return;
        }
        // Only files already recorded in the database as synchronized produce a diff, and the
        // database copy, not the incoming file, goes into the diff.
        ZCYXFile dbFile = DaoFactory.getFileDao().getByFileId(file.FileId);
        if (dbFile == null || !dbFile.isSynchronized) {
            return;
        }
        if (mDiffList == null) {
            mDiffList = new ArrayList<ZCYXDIff>();
        }
        ZCYXDIff diff = new ZCYXDIff(2, dbFile);
        // Duplicates are judged by ZCYXDIff.equals, so repeated notices for the same file leave
        // the count unchanged.
        if (!mDiffList.contains(diff)) {
            mDiffList.add(diff);
        }
        updateDiffInfo();
    }

    public void updateDiffInfo() {
        int size = mDiffList == null ? 0 : mDiffList.size();
        if (size > 0) {
            mLLDiffInfo.setVisibility(size <= 0 ? View.GONE : View.VISIBLE);
            mTvDiffInfo.setText("发现" + size + "项更新,请点击更新");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDiffInfo:
                // When the offline restriction check returns true, nothing is processed and the
                // list and bar stay as they are.
                if (ZCYXLibUtil.checkOfflineRestriction(Applications.getmApp())) {
                    return;
                }
                ZCYXDiffUtil.getInstance().dealDiff(mDiffList, mFolderId,mConsiderReloadParentFolderId);
                // Clearing after dealDiff keeps the next count from including diffs already handed
                // over.
                if (mDiffList != null) {
                    mDiffList.clear();
                }
                mLLDiffInfo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    public void onDestory() {
        if (mDiffList != null) {
            mDiffList.clear();
        }
    }


}
