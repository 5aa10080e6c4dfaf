/*
 * Shows the personal-space folder list, filtered down to the folders the user follows, and hosts
 * one sub-controller at a time on top of it. Data arrives through setOnNetResult, which keeps only
 * followed folders before passing them to the parent class and updating the hint view. Tapping a
 * row or the follow hint swaps in a sub-controller, and a back press tears it down and resumes
 * this list. A registered AttentionReceiver triggers refreshes; while the controller is paused
 * they are deferred through hasDataChanged and applied on the next onResume.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.broadcast.AttentionReceiver;
import com.syrinor.bbcloud.broadcast.AttentionReceiverHandler;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.AttentionUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.layout.FindView;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 首页 -> 动态 <br>
 */
public class TrendController extends RootFolderControllerUtil
        implements FindView,
        ContentView, AdapterView.OnItemClickListener, AttentionReceiverHandler {

    /**
     * Sub-controller currently covering this list, or null. It must also implement
     * ViewSwitcherFuncPerform and ContentView, because the casts below depend on both.
     */
    private BaseController mSubController;
    AttentionReceiver receiver = null;
    /**
     * Set when a follow-change broadcast arrives while paused, so the refresh waits until
     * onResume.
     */
    private boolean hasDataChanged = false;
    private MainActivity activity;


    public TrendController(MainActivity act) {
        super(act, R.layout.attention_folder, false, Space.getPersonalSpaceInstance());
        activity = act;

        // With no followed folders the request is skipped and hint state 1 is shown, which onClick
        // treats as the way into the follow page.
        if (!AttentionUtil.getInstance().isEmpty()) {
            //有关注的
            mDataGenerator.onRefresh(true, false);
        } else {
            hintView.updateState(1);
            mPull2RefreshList.setVisibility(View.VISIBLE);
        }

        initListView();
        registSyncBroadCast();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasDataChanged) {
            mDataGenerator.onRefresh(true, false);
            hasDataChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //退出子切换
    @Override
    public void onDestroy() {
        if (mSubController != null) mSubController.onDestroy();
        super.onDestroy();
        unRegistSyncBroadCast();
    }

    //切换到子
    public void onSwitchController() {
        switchController(1, 0);
    }

    /**
     * Type 1 opens AttentionController and type 2 opens MainActivityFeedController for folderId.
     * Callers in this class only ever pass 1 or 2.
     */
    private void switchController(int type, int folderId) {
        if (mSubController != null) {
            // A sub-controller that is still switching blocks a new switch, so rapid taps cannot
            // stack controllers.
            boolean value = ((ViewSwitcherFuncPerform) mSubController).isActioning();
            if (value) return;
        }
        if (mSubController != null) mSubController.onDestroy();
        mSubController = null;
        switch (type) {
            case 1:
                mSubController = new AttentionController(activity);
                break;
            //从关注的进入的文件夹
            case 2:
                mSubController = new MainActivityFeedController(activity, folderId);
                break;
        }
        ((ViewSwitcherFuncPerform) mSubController).onPerformSwitchView(
                content.getRootView().findViewById(R.id.content));
        // Marks this controller as paused while it is covered, so onReceive only sets
        // hasDataChanged instead of refreshing a hidden list.
        super.onPause();
    }

    @Override
    public int onBackPressed() {
        // Returns 1 when a sub-controller consumed the back press and 2 when this controller has
        // nothing to close.
        int result;
        //子控制器销毁
        if (mSubController != null) {
            mSubController.onBackPressed();
            mSubController = null;
            // Calling onResume here applies any refresh that was deferred while the sub-controller
            // was shown.
            onResume();
            result = 1;
        }
        else result = 2;
        return result;
    }

    //设置ListView参数
    protected void initListView() {
        listview.setOnItemClickListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
    }

    @Override
    public boolean setOnNetResult(List<RootFolder> datas, boolean isFromNet) {

        List<RootFolder> newDatas = new ArrayList<>();
        //获取下关注的，返回集合里，不在关注的列不显示
        if (datas != null && !AttentionUtil.getInstance().isEmpty()) {
            for (RootFolder folder : datas) {
                boolean isContain = AttentionUtil.getInstance().isContains(folder.Id);
                if (isContain) {
                    newDatas.add(folder);
                }
            }
        }

        boolean ret = super.setOnNetResult(newDatas, isFromNet);
        hintView.updateState(Utils.isListEmpty(newDatas) ? 1 : 2);

        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header row, so position 1 reads mDatas index 0.
        RootFolder folder = mDatas.get(position - 1);
        if (folder != null) {
            switchController(2, folder.Id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                if (hintView.getStatus() == 1) {
                    //前往关注页面
                    switchController(1, 0);
                } else if (hintView.getStatus() == -1) {
                    super.onClick(v);
                }
                break;
        }
    }

    /**
     * Returns whichever view is on screen: the sub-controller's content while one is open,
     * otherwise this list.
     */
    public View getCurrentView() {
        return (null != mSubController) ?
                ((ContentView) mSubController).getContent() : getContent();
    }

    //动态页面的 相关数据 需要时时刷新， 所以对关注的监听变化
    private void registSyncBroadCast() {
        // An existing receiver is reused, so repeated calls do not create a second handler.
        if (receiver == null) receiver = new AttentionReceiver(this);
        receiver.regist(activity);
    }

    private void unRegistSyncBroadCast() {
        if (null != receiver) {
            receiver.unRegist(activity);
        }
        receiver = null;
    }


    @Override
    public void onReceive(String data, int status) {
        if (isOnPause()) hasDataChanged = true;
        else mDataGenerator.onRefresh(true, false);
    }
}
