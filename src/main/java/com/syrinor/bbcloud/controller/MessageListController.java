/*
 * Shows the user's messages in a pull-to-refresh list that can be filtered by message type. A load
 * starts in the constructor, on pull-down, when the hint view is tapped, on resume if a message
 * came in while paused, and after "mark all read". Each load goes through a LocalDataHelper, and a
 * loading flag stops a second load starting while one is running. Results come back to
 * setOnNetResult, which keeps the full list, applies the current filter and updates the loading,
 * empty or success hint. Tapping a row marks the message read and opens a screen chosen by its
 * TaskType.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MorePopWindow;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.MessageAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.DelMsgAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.MessageGenerator;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListController extends BaseController implements ContentView, FindView, AdapterView.OnItemClickListener, View.OnClickListener {

    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private MessageAdapter mAdapter;
    private ListView listview;

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;

    private HintViewController mHintController;

    /**
     * Unfiltered result of the last load. It is null until the first load returns, and
     * onFilterType iterates it directly.
     */
    List<ZCYXMessage> mDatas = null;

    /**
     * Set by onReceiveMsg while the screen is paused, so that onResume reloads once and then
     * clears the flag.
     */
    private boolean hasDataChanged = false;

    private MorePopWindow mPopMenu;
    /**
     * Parallel to mFilterValues, both of length mFilterSize. mFilterIndex indexes them and is
     * reapplied after every load.
     */
    private String[] mFilterNames;
    private int mFilterIndex = 0;
    private int mFilterSize;
    private int[] mFilterValues;

    private MainIndexAct mActivity;

    public MessageListController(MainIndexAct activity) {
        super(activity);
        mActivity = activity;
        setContentView(R.layout.message_list);
        // Binds the @Resize fields, so it must come before initViews and initFilters use them.
        LayoutUtils.reSize(activity, this);

        initViews();
        initFilters();
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        mAdapter = new MessageAdapter(act);
        listview.setAdapter(mAdapter);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        listview.setOnItemClickListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        mHintController = new HintViewController(mPull2RefreshList, hintView);

        // Starts the first load at once. mHintController is created just above because the
        // listener calls onLoading on it.
        mRefreshListener.onPullDownToRefresh(null);
    }

    private void initFilters() {

        List<CustomizationInfos.MsgOption> items = CustomizationManager.getInstance().getMsgOptions();
        int msgSize = 0;
        if (items != null) {
            msgSize = items.size();
        }

        // "all messages" first, "mark all read" last
        mFilterSize = 2 + msgSize;

        // With 3 options, mFilterSize is 5: index 0 is "all", 1 to 3 are the options, and 4 is
        // "mark all read".
        mFilterNames = new String[mFilterSize];
        mFilterValues = new int[mFilterSize];

        int index = 0;
        mFilterNames[index] = "全部消息";
        mFilterValues[index] = 0;
        index++;

        if (items != null) {
            for (CustomizationInfos.MsgOption item : items) {
                mFilterNames[index] = item.Text;
                mFilterValues[index] = item.Type;
                index++;
            }
        }

        mFilterNames[index] = "全部已读";
        // This value is never read, because onFilterItem picks out the last entry by its position
        // and not by its value.
        mFilterValues[index] = 0;

    }

    protected void setOnNetResult(List<ZCYXMessage> datas) {
        mDatas = datas;
        // Reapplies the selected filter so the list still matches the chosen entry after a reload.
        onFilterItem(mFilterIndex);

        setOnNetRequested();
        mPull2RefreshList.onRefreshComplete();

        // The hint depends on the unfiltered list, so a filter that matches nothing still shows
        // success with an empty list.
        if (Utils.isListEmpty(datas)) {
            mHintController.onEmpty();
        } else {
            mHintController.onSuccess();
        }
    }

    private LocalDataHelper localData = null;

    private LocalDataHelper getLocalDataHelper() {

        if (localData == null) {
            // Created once and reused. onGetData ignores why and casts the result to a message
            // list, so whatever MessageGenerator produces must be that type.
            localData = new LocalDataHelper(new MessageGenerator()) {
                @Override
                protected void onGetData(Object data, int why) {
                    setOnNetResult((List<ZCYXMessage>) data);
                }
            };
        }

        return localData;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Skips the request while one is in flight. setOnNetResult clears the flag through
            // setOnNetRequested when data arrives.
            if(!checkIsRequesting()){
                setOnNetRequesting();
                getLocalDataHelper().notifyToGetData(1);
                mHintController.onLoading();
            }

        }

    };

    @Override
    public void onResume() {
        super.onResume();

        if (hasDataChanged) {
            mRefreshListener.onPullDownToRefresh(null);

        }

        hasDataChanged = false;
        JPushInterface.clearAllNotifications(act);
    }

    public void onReceiveMsg() {
        if (!isOnPause()) {
            mRefreshListener.onPullDownToRefresh(null);
        } else {
            hasDataChanged = true;
        }
    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The filter popup's rows also land here, told apart by the id rlMoreItem. Any other view
        // is a message row.
        switch (view.getId()) {
            case R.id.rlMoreItem: {
                mPopMenu.dismiss();
                onFilterItem(position);
            }
            break;
            default: {
                // Subtracts one for the header row that the list places before the data.
                ZCYXMessage msg = mAdapter.getItem(position - 1);
                // size is the unread count, and 0 means already read. The activity's badge drops
                // only when a row goes from unread to read, and it drops once however large size
                // was.
                boolean readed = msg.size == 0;
                msg.size = 0;

                DaoFactory.getMessageDao().resetSize(msg);
                if (!readed) {
                    mActivity.decreaseMsgSizeOnView();
                }

                mAdapter.notifyDataSetChanged();

                onItemClickJump(msg);
            }
        }
    }

    private void onFilterItem(int position) {
        mFilterIndex = position;
        List<ZCYXMessage> tmpDatas = null;
        // Example with mFilterSize 5: position 4 marks everything read and resets the filter to 0.
        // It leaves tmpDatas null, so the adapter shows nothing until the reload that
        // onFilterReaded starts returns.
        if (position == 0) {
            tmpDatas = mDatas;
        } else if (position == mFilterSize - 1) {
            // 设置所有信息都设置为已读
            mFilterIndex = 0;
            onFilterReaded();
        } else {
            tmpDatas = onFilterType(mFilterValues[position]);
        }
        mAdapter.setDatas(tmpDatas, true);
    }

    private void onFilterReaded() {
        // The DAO is updated before the reload so that the reloaded data is already all read. The
        // activity is then told the count is 0.
        DaoFactory.getMessageDao().updateAll2Readed();
        mRefreshListener.onPullDownToRefresh(null);
        mActivity.onReceiveMessageUpdate(0);
    }

    /**
     * The parameter holds a TaskType value taken from mFilterValues, not a list position.
     */
    private List<ZCYXMessage> onFilterType(int position) {
        List<ZCYXMessage> ret = new ArrayList<>();
        for (ZCYXMessage msg : mDatas) {
            if (msg.TaskType == position) {
                ret.add(msg);
            }
        }

        return ret;
    }

    private void onItemClickJump(ZCYXMessage msg) {

        // TaskType 1, 2 and 4 open MsgFolderShareActivity for a result with request code 11110.
        // Every other type opens a web page at SourceUrl resolved by getLocalUrl.
        switch (msg.TaskType) {
            case 1:
            case 2:
            case 4: {
                Intent intent = new Intent(act, MsgFolderShareActivity.class);
                intent.putExtra("data", msg);
                act.startActivityForResult(intent, 11110);
            }
            break;
            default: {
                WebActivity.start(act, msg.Title, CustomizationManager.getLocalUrl(msg.SourceUrl), msg.toString() + "", true);
            }
            break;

        }
    }

    private HttpAction mDelAction = null;

    /**
     * The DelMsgAction is built on first use and then reused. Its callback removes the message
     * from the adapter and lowers the badge only if it was unread. The position is passed to
     * getItem without the header offset used in onItemClick.
     */
    protected void reqDelFiel(int position) {
        if (mDelAction == null) {
            mDelAction = new DelMsgAction(mActivity, mActivity, new DelMsgAction.DelCallBack() {
                @Override
                public void onDel(ZCYXMessage msg) {
                    mAdapter.removeData(msg, true);
                    if (msg.size > 0) {
                        if (mActivity != null) {
                            mActivity.decreaseMsgSizeOnView();
                        }

                    }
                }
            });
        }

        ZCYXMessage msg = mAdapter.getItem(position);
        mDelAction.onAction(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // Tapping the hint reloads only when its status is not 0.
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;

        }
    }

}
