/*
 * Shows a list of ZCYXMessage items that LocalDataHelper produces through ShareUserGenerator. The
 * list refreshes on pull-down, on a hint-view tap, on a new message, and on resume if messages
 * arrived while paused. Every refresh goes through mRefreshListener, which asks the helper for
 * data; the helper's onGetData passes the list to setOnNetResult, which ends the request state and
 * picks the hint. Tapping a row opens a folder-share screen or a web page, depending on the
 * message's TaskType.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.ShareUserAdapter;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.ShareUserGenerator;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ShareListController extends BaseController implements ContentView,
        FindView, AdapterView.OnItemClickListener, View.OnClickListener {


    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private ListView listview;
    private ShareUserAdapter mAdapter;
    private List<ZCYXMessage> mDatas;
    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    private HintViewController mHintController;
    /**
     * Set when a message arrives while paused, so that onResume reloads once and then clears it.
     */
    private boolean hasDataChanged = false;

    public ShareListController(MainActivity activity, View view) {
        super(activity);
        mActivity = activity;
        setContentView(view);
        LayoutUtils.reSize(activity, this);
        initViews();
    }

    /**
     * Declared after the constructor, but as a field initializer it is assigned before the
     * constructor body calls initViews, which uses it.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {


        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // checkIsRequesting skips a refresh while one is still loading; setOnNetResult ends
            // that state.
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                // The data requested here arrives in the helper's onGetData below.
                getLocalDataHelper().notifyToGetData(1);
                mHintController.onLoading();
            }
        }
    };
    private LocalDataHelper localData = null;
    private MainActivity mActivity;

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mAdapter = new ShareUserAdapter(act);
        listview.setAdapter(mAdapter);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        listview.setOnItemClickListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);

        // Must exist before the first refresh on the next line, which calls
        // mHintController.onLoading().
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * Called from the helper's onGetData. setOnNetRequested is not overridden in this class, so
     * the refresh animation is completed explicitly here.
     */
    protected void setOnNetResult(List<ZCYXMessage> datas) {
        mDatas = datas;
        mAdapter.setDatas(mDatas, true);
        setOnNetRequested();
        mPull2RefreshList.onRefreshComplete();
        if (Utils.isListEmpty(datas)) {
            mHintController.onEmpty();
        } else {
            mHintController.onSuccess();
        }
    }

    /**
     * Built once and reused. Its onGetData casts whatever data it receives to List<ZCYXMessage>
     * without a check.
     */
    private LocalDataHelper getLocalDataHelper() {
        if (localData == null) {
            localData = new LocalDataHelper(
                    new ShareUserGenerator()) {

                @SuppressWarnings("unchecked")
                @Override
                protected void onGetData(Object data, int why) {
                    setOnNetResult((List<ZCYXMessage>) data);
                }
            };
        }
        return localData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if onReceiveMsg flagged a change while paused. Notifications are cleared on
        // every resume.
        if (hasDataChanged) {
            mRefreshListener.onPullDownToRefresh(null);
        }
        hasDataChanged = false;
        JPushInterface.clearAllNotifications(act);
    }

    /**
     * While paused the reload is deferred to onResume; otherwise it starts immediately, subject to
     * the request guard.
     */
    public void onReceiveMsg() {
        if (isOnPause()) {
            hasDataChanged = true;
        } else {
            mRefreshListener.onPullDownToRefresh(null);
        }
    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }

    @Override
    public View getContent() {
        return this.content;
    }

    private void onItemClickJump(ZCYXMessage msg) {
        // TaskType 1, 2 and 4 open MsgFolderShareActivity for a result, with the message under
        // "data". Other types open WebActivity with the title, the local form of SourceUrl and the
        // message's text.
        switch (msg.TaskType) {
            case 1:
            case 2:
            case 4:
                Intent intent = new Intent(act, MsgFolderShareActivity.class);
                intent.putExtra("data", msg);
                act.startActivityForResult(intent, 11110);
                break;
            default:
                WebActivity.start(act, msg.Title, CustomizationManager
                        .getLocalUrl(msg.SourceUrl), msg.toString()+"", true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positions are offset by the pull-to-refresh header row
        ZCYXMessage msg = mDatas.get(position - 1);
        onItemClickJump(msg);
    }
}
