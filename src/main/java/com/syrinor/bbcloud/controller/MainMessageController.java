/*
 * Drives the message tab: a pull-to-refresh list of notices, a title-bar menu that marks all read
 * or filters the rows, and a per-row menu that marks one message read or deletes it. A pull-down
 * posts a paged notice request. It also runs once at construction. Before the callback returns,
 * the received notices are written to the message DAO, and the rows are filled from local data
 * through getLocalDataHelper and setOnNetResult. With no network, a delayed handler message ends
 * the request instead. Messages that arrive while the screen is paused set hasDataChanged, and the
 * reload waits for onResume.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.NoticeActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.ShareUserAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.DelMsgAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.ShareUserGenerator;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.model.req.NoticeReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.StringUtils;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.MessageBottomPopwin;
import com.syrinor.bbcloud.window.MessagePopWindow;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.ArrayList;
import java.util.List;

public class MainMessageController extends BaseController implements
        ContentView, FindView, ProbablyMenuItemClickInvocker,
        MyHandler.HandleMessageListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Tag added to every notice request that refreshNotice sends.
     */
    private final static String TAG = MainMessageController.class.getSimpleName();
    private XBaseTitleBar titlebar;
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private ListView listview;
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private ShareUserAdapter mAdapter;

    /**
     * onClick = true pairs with the hintView case in onClick, which retries the load.
     */
    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    @Resize(id = R.id.flContent)
    private View flContent;

    /**
     * Moves the hint view between its loading, error, empty and success states as a refresh starts
     * and ends.
     */
    private HintViewController mHintController;

    /**
     * Title-bar menu window; MessagePopWindow.init is handed the previous instance each time the
     * menu opens.
     */
    MessagePopWindow msgPopWindow;

    ShareListController mShareLinkController;

    /**
     * Per-row action window; its action file is the message the row menu acts on in onItemClick.
     */
    MessageBottomPopwin mPopWindow;

    private int mFilterValues[];

    private int mFilterSize;

    /**
     * Full list from the last local load, or from the DAO after mark-all-read. Filters read from
     * it, while the adapter may hold a filtered subset.
     */
    private List<ZCYXMessage> mDatas;

    /**
     * Set by onReceiveMsg while paused and read and cleared in onResume.
     */
    private boolean hasDataChanged = false;

    ProbablyListenerFactory mProbablyListener;

    DelMsgAction mDelMsgAction;

    /**
     * onResult only refreshes the message count; the rows, the end of the request state and the
     * refresh spinner are handled in setOnNetResult. onErrorResponse ends the request state, stops
     * the spinner, toasts the server message and shows the error hint.
     */
    private RequestCallBack<NoticeReq> mListCallBack = new RequestCallBack<NoticeReq>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(NoticeReq response) {
            NotifyUtils.notifyMsgCount(true, false);
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            MainMessageController.this.setOnNetRequested();
            mPull2RefreshList.onRefreshComplete();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };

    /**
     * Runs on the response before mListCallBack does. Each notice is saved unless it is already
     * stored, and the ids are joined: notices 5 and 7 give "5,7," and then "5,7" once the trailing
     * comma is removed. That list goes to deleteByIdAndType with type "99".
     */
    ReqeustBeforeReturnHandler<NoticeReq> mBeforeReturnHandler = new ReqeustBeforeReturnHandler<NoticeReq>() {
        @Override
        public void onHandler(NoticeReq response) {
            String ids = "";
            for (NoticeReq.Notice item : response.Items) {
                DaoFactory.getMessageDao().saveIfNotExist(item.tans2Message());
                ids += item.NoticeId + ",";
            }
            ids = StringUtils.removeLastComma(ids);
            DaoFactory.getMessageDao().deleteByIdAndType(ids, "99");
        }
    };

    /**
     * Created lazily by getHander; it is only needed for the offline retry.
     */
    MyHandler mHandler = null;
    private MainIndexAct mActivity;

    /**
     * Field initializers such as mRefreshListener and mOnTitleBarClicked have already run here, so
     * initTitleBar and initViews can use them. mProbablyListener is created last because it is
     * read only on later clicks.
     */
    public MainMessageController(Activity act) {
        super(act);
        mActivity = (MainIndexAct) act;
        setContentView(R.layout.main_message_controller);
        LayoutUtils.reSize(act, this);
        initTitleBar();
        initViews();
        initContent();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("消息");
        titlebar.setIconVisible(View.INVISIBLE);
        titlebar.addClickCallBack(mOnTitleBarClicked);
    }


    private void initViews() {
        // The inner ListView gets the item-click listener and the adapter, and the wrapper gets
        // the refresh listener.
        listview = mPull2RefreshList.getRefreshableView();
        // Pull-up is never enabled, which is why onPullUpToRefresh is empty.
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        mAdapter = new ShareUserAdapter(act);
        mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreListener);

        listview.setAdapter(mAdapter);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        listview.setOnItemClickListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);

        // Must exist before the next line, because onPullDownToRefresh calls
        // mHintController.onLoading.
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        // Starts the first load through the same guarded path as a user pull.
        mRefreshListener.onPullDownToRefresh(null);
    }

    private void initContent() {
        mProbablyListener = new ProbablyListenerFactory();
    }

    void refreshNotice() {
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, mBeforeReturnHandler, null, false);
        } else {
            // Offline: after 4000 ms, handleMessage ends the request. The what value 0 is never
            // read.
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * Always builds "/api/Notice/Receive/Pager?pageindex=1&pagesize=20", so a refresh fetches only
     * the first page of 20 notices, with the session key header attached.
     */
    protected ReqBag buildBag() {
        int index = 1;
        int size = 20;
        StringBuilder builder = new StringBuilder();
        builder.append("/api/Notice/Receive/Pager").append("?");
        builder.append("pageindex=").append(index);
        builder.append("&");
        builder.append("pagesize=").append(size);
        return new RawPostReqBag(builder.toString(), null, NoticeReq.class,
                0).addHeader(new SessionKeyParser());
    }

    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * Does nothing when the menu has never been opened.
     */
    void recyclePopWindow() {
        if (msgPopWindow != null) {
            msgPopWindow.onDestory();
        }
    }

    void recycleMessageItemPopwin() {
        if (mPopWindow != null) {
            mPopWindow.onDestory();
        }
    }

    /**
     * 刷新请求成功 请求上来的数据在未回到handler的时候，已经保存在了数据库中，所以这里直接读取数据库的数据
     *
     * @param datas
     */
    protected void setOnNetResult(List<ZCYXMessage> datas) {
        // mDatas is replaced here, so later filter choices work on this fresh list.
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

    private LocalDataHelper localData = null;

    /**
     * Built once. Whatever reason code comes back, onGetData passes the data, cast unchecked to a
     * message list, to setOnNetResult.
     */
    private LocalDataHelper getLocalDataHelper() {
        if (localData == null) {
            localData = new LocalDataHelper(new ShareUserGenerator()) {
                @Override
                protected void onGetData(Object data, int why) {
                    MainMessageController.this.setOnNetResult((List<ZCYXMessage>) data);
                }
            };
        }
        return localData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a message arrived while paused. The flag is cleared either way, so the
        // next resume without news skips the reload.
        if (hasDataChanged) {
            getLocalDataHelper().notifyToGetData(1);
        }
        hasDataChanged = false;
        //在resume的时候，清除所有push发来的通知
        JPushInterface.clearAllNotifications(act);
    }

    /**
     * When visible, reloads at once; otherwise defers the reload to onResume.
     */
    public void onReceiveMsg() {
        if (!isOnPause()) {
            getLocalDataHelper().notifyToGetData(1);
        } else {
            hasDataChanged = true;
        }
    }

    /**
     * EventType "99" opens the notice screen. Otherwise TaskType chooses the target: 1, 2, 4 and 6
     * open the folder share screen, 3 opens a tokenised web page, and 100, 200 and 300 open the
     * local URL with the message's toString as an extra.
     */
    private void onItemClickJump(final ZCYXMessage msg) {
        if ("99".equals(msg.EventType)) {
            NoticeActivity.start(act, msg.Descrtion, msg.TaskId);
        } else {
            switch (msg.TaskType) {
                case 1:
                case 2:
                case 4:
                case 6:
                    MsgFolderShareActivity.start(mActivity, msg);
                    break;
                case 3:
                    // The token arrives asynchronously, so the page opens only when TokenManager
                    // calls back. A SourceUrl of "base" and a token "t" give "base/t".
                    TokenManager.getInstance().getToken(mActivity, new TokenManager.TokenResultImpl() {
                        @Override
                        public void onResult(String token) {
                            WebActivity.start(mActivity, msg.Title, msg.SourceUrl + "/" + token);
                        }
                    });
                    break;
                case 100:
                case 200:
                case 300:
                    WebActivity.start(act, msg.Title, CustomizationManager.getLocalUrl(msg.SourceUrl), msg.toString() + "", true);
                    break;
                default:
                    // With an empty SourceUrl the click only marks the message read.
                    if (!TextUtils.isEmpty(msg.SourceUrl)) {
                        WebActivity.start(mActivity, msg.Title, msg.SourceUrl);
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // Any status other than 0 restarts the load; with status 0 a tap does nothing.
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;
        }

    }

    XTitleBarClickCallBack mOnTitleBarClicked = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llMenu:
                    msgPopWindow = MessagePopWindow.init(act, msgPopWindow);
                    // The listener from mProbablyListener takes this controller, and the menu's
                    // clicks end up in onItemClick's last branch.
                    msgPopWindow.setOnItemClickListener(mProbablyListener.getOnItemClickListener(MainMessageController.this));
                    msgPopWindow.show(getContentView());
                    break;
            }
        }
    };

    @Override
    public View IfindView(int id) {
        // Looks ids up under the inflated content view from BaseController.
        View v = getContent().findViewById(id);
        return v;
    }

    @Override
    public View getContent() {
        return content;
    }

    OnAdapterMoreClickListener<ZCYXMessage> mOnAdapterMoreListener = new OnAdapterMoreClickListener<ZCYXMessage>() {
        @Override
        public void onMoreClicked(int index, ZCYXMessage data) {
            // Opened from a row's more button; data becomes the window's action file.
            mPopWindow = MessageBottomPopwin.init(act, mPopWindow, data);
            mPopWindow.setOnItemClickListener(mProbablyListener.getOnItemClickListener(MainMessageController.this));
            mPopWindow.show(getContentView());
        }
    };

    /**
     * index is the filter menu position. 0 marks every stored message read, reloads mDatas from
     * the DAO and refreshes the count. 1 shows mDatas unfiltered. 2 to 4 show the subset from
     * onFilterType.
     */
    private void onFilterItem(int index) {
        List<ZCYXMessage> msgs = null;
        switch (index) {
            case 0:
                DaoFactory.getMessageDao().updateAll2Readed();
                mDatas = DaoFactory.getMessageDao().getAll();
                msgs = mDatas;
                NotifyUtils.notifyMsgCount(true, false);
                break;
            case 1:
                msgs = mDatas;
                break;
            case 2:
            case 3:
            case 4:
                msgs = onFilterType(index);
                break;
        }
        mAdapter.setDatas(msgs, true);
    }

    /**
     * Builds a new list, so mDatas keeps every message for the next filter. If nothing has loaded
     * yet, it returns an empty list.
     */
    private List<ZCYXMessage> onFilterType(int type) {
        List<ZCYXMessage> ret = new ArrayList<ZCYXMessage>();
        if (mDatas == null) {
            return ret;
        }
        for (ZCYXMessage msg : mDatas) {
            switch (type) {
                case 2:
                    //未读
                    if (msg.size != 0) {
                        ret.add(msg);
                    }
                    break;
                case 3:
                    // Type 3 keeps TaskType 1, 2 and 3, and type 4 keeps only TaskType 4. A
                    // message with TaskType 2, for example, appears under filter 3 but not filter
                    // 4.
                    if (msg.TaskType == 3
                            || msg.TaskType == 1
                            || msg.TaskType == 2) {
                        ret.add(msg);
                    }
                    break;
                case 4:
                    if (msg.TaskType == 4) {
                        ret.add(msg);
                    }
                    break;
            }
        }

        return ret;
    }

    /**
     * 标记为已读
     *
     * @param msg
     */
    void markReaded(ZCYXMessage msg) {
        // The displayed count drops only when size was nonzero before the reset, so marking the
        // same message twice lowers it once.
        boolean wasUnread = msg.size == 0;
        msg.size = 0;
        DaoFactory.getMessageDao().resetSize(msg);
        if (!wasUnread) {
            mActivity.decreaseMsgSizeOnView();
        }
    }

    /**
     * 删除消息
     *
     * @param msg
     * @return
     */
    boolean delMessage(final ZCYXMessage msg) {
        if (mDelMsgAction == null) {
            // Created on the first delete. The activity must implement DialogManagerImpl or this
            // cast throws.
            mDelMsgAction = new DelMsgAction(act, (DialogManagerImpl) act, delCallback);
        }
        return mDelMsgAction.onAction(msg);
    }

    DelMsgAction.DelCallBack delCallback = new DelMsgAction.DelCallBack() {
        @Override
        public void onDel(ZCYXMessage item) {
            // Uses the same nonzero-size rule as markReaded to decide whether the displayed count
            // drops.
            boolean wasUnread = item.size == 0;

            if (!wasUnread) {
                mActivity.decreaseMsgSizeOnView();
            }
            mAdapter.removeData(item, true);

            // Called only after the row is removed, which closes the current delete action.
            mDelMsgAction.onActionOver();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three sources reach this method: the message list, the row action window while it is
        // still open, and otherwise the title-bar filter menu.
        if (parent.getId() == listview.getId()) {
            // Subtracts 1 for the pull-to-refresh header row; the adapter holds the shown
            // (possibly filtered) rows.
            ZCYXMessage msg = mAdapter.getItem(position - 1);
            markReaded(msg);
            mAdapter.notifyDataSetChanged();
            onItemClickJump(msg);
        } else if (mPopWindow != null && !mPopWindow.hasDestoryed) {
            ZCYXMessage msg = mPopWindow.getActionFile();
            // The rows carry their action code in their tag under their own id.
            switch ((int) view.getTag(view.getId())) {
                // Code 14 marks the message read and 7 deletes it. Any other code just closes the
                // window.
                case 14:
                    markReaded(msg);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    delMessage(msg);
                    break;
            }
            // Destroying the window after each pick lets a later filter-menu click fall through to
            // the last branch.
            recycleMessageItemPopwin();
        } else {

            recyclePopWindow();
            onFilterItem(position);
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A refresh already in flight swallows this pull, so requests never overlap.
            if (checkIsRequesting()) {
                return;
            }
            setOnNetRequesting();
            refreshNotice();
            mHintController.onLoading();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public void handleMessage(Message message) {
        // Reached only through the 4-second offline delay. It ends the request state and refreshes
        // the count without touching the rows.
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
        NotifyUtils.notifyMsgCount(true, false);
    }
}
