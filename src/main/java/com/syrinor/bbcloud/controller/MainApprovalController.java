/*
 * Shows the user's approval workflows in a pull-to-refresh list with two tabs: workflows the user
 * sent (tab 0) and workflows the user must handle (tab 1). Every reload goes through
 * mRefreshListener.onPullDownToRefresh, which starts a request only when the base controller
 * reports none running. reqApprovals records which tab it asked for, and the result callback
 * compares that with the current tab, reloading if the user switched in the meantime. Request
 * state is shown on the list, which is disabled while loading, and on a HintView through
 * HintViewController; tapping a row opens the detail screen.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.ApprovalApplyActivity;
import com.syrinor.bbcloud.act.ApprovalDetailActivity;
import com.syrinor.bbcloud.adapter.MainApprovalAdapter;
import com.syrinor.bbcloud.controller.titlebar.IndexTitleBar;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XFolderShareTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainApprovalController extends BaseController implements ContentView, FindView, MyHandler.HandleMessageListener, View.OnClickListener, ProbablyMenuItemClickInvocker {
    private final static String TAG = MainApprovalController.class.getSimpleName();
    public MainApprovalController(Activity activity) {
        super(activity);
        setContentView(R.layout.main_approval_controller);
        LayoutUtils.reSize(activity, this);
        initTitleBar();
        initViews();
    }

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(enable = true, id = R.id.filterHeader)
    private View filterHeader;

    private ListView listview;

    private IndexTitleBar titlebar;//标题栏
    private XFolderShareTitleBar mFilterBar;//切换我发起的和我审批的
    private HintViewController mHintController;//hintView管理器

    private void initTitleBar() {
        titlebar = new IndexTitleBar(act, ilHeader);
        titlebar.setTitleText("审批");
        titlebar.setBackVisible(false);
        titlebar.setMenuIcon(R.drawable.icon_add);
        titlebar.setMenuIconVisible(true);
        titlebar.setXTitleCallback(mTitleBarClickCallBack);

        mFilterBar = new XFolderShareTitleBar(act, filterHeader);
        mFilterBar.setLeftTxt("我发起的");
        mFilterBar.setRightTxt("我审批的");
        mFilterBar.addClickCallBack(mTitleBarClickCallBack);

    }

    /**
     * Shared by the main title bar and the filter bar, so the view id picks the action: the menu
     * icon (llSearch) opens the apply screen, and the two filter sides (share, manager) switch to
     * tab 0 and tab 1.
     */
    XTitleBarClickCallBack mTitleBarClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    act.finish();
                    break;
                case R.id.llSearch:
                    ApprovalApplyActivity.start(act);
                    break;
                case R.id.share:
                    switchTab(0);
                    break;
                case R.id.manager:
                    switchTab(1);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tab currently shown: 0 makes buildBag use the sent-workflow endpoint, and 1 uses the
     * endpoint for workflows to approve.
     */
    private int mApprovalType = 0;
    private ProbablyListenerFactory mProbablyListener;

    /**
     * The first load starts here. The refresh listener is called with a null view, which skips the
     * last-updated label; the adapter and hint controller must exist before that call because the
     * request path uses both.
     */
    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new MainApprovalAdapter(act);
        listview.setAdapter(mAdapter);

        hintView.setHintTxt("暂时没有对应审批信息");
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        mRefreshListener.onPullDownToRefresh(null);

        mProbablyListener = new ProbablyListenerFactory();
        // Item clicks are routed through the factory back to onItemClick of this controller;
        // onDestroy clears the factory.
        listview.setOnItemClickListener(mProbablyListener.getOnItemClickListener(this));
    }

    /**
     * A tab switch while a request is running is ignored by the refresh guard, but mApprovalType
     * stays changed, so the running result is dropped and the new tab is reloaded.
     */
    private void switchTab(int tabIndex) {
        mApprovalType = tabIndex;
        mRefreshListener.onPullDownToRefresh(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * While a request runs, the list is disabled and shown as refreshing, and the hint shows its
     * loading state.
     */
    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
        mPull2RefreshList.setEnabled(false);
        mPull2RefreshList.setRefreshing();
        mHintController.onLoading();
    }

    @Override
    protected void setOnNetRequested() {
        super.setOnNetRequested();
        mPull2RefreshList.setEnabled(true);
        mPull2RefreshList.onRefreshComplete();
    }

    /**
     * Both paths first end the request state. If mRequestedType no longer matches mApprovalType,
     * the tab changed during the call, so the response is dropped and the current tab is
     * requested. For example: tab 0 is requested, the user taps tab 1, and the tab 0 result
     * arrives and starts a load of tab 1.
     */
    private RequestCallBack<List<ApprovalDetail>> mListCallBack = new RequestCallBack<List<ApprovalDetail>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<ApprovalDetail> response) {
            setOnNetRequested();
            if (mRequestedType != mApprovalType) {
                mRefreshListener.onPullDownToRefresh(null);
                return;
            }

            // A null body is treated like an empty list, so the adapter is cleared and the empty
            // hint is shown.
            if (response == null) {
                response = new ArrayList<>();
            }
            mDatas = response;
            mAdapter.setDatas(mDatas, true);
            //根据是否为空展示hintView
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            error.printStackTrace();
            setOnNetRequested();
            if (mRequestedType != mApprovalType) {
                mRefreshListener.onPullDownToRefresh(null);
                return;
            }
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };
    MyHandler mHandler = null;

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The label is set only when the stored time is positive and a real pull view is
            // passed; calls made from code pass null and skip it. The time is read from the key
            // built from ShareLinkController's name.
            long lastUpdateTime = SpUtil.readLong("refresh_date_" + ShareLinkController.class.getSimpleName(), 0);
            if (lastUpdateTime > 0 && refreshView != null) {
                String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(act.getString(R.string.last_update_label) + label);
            }

            // A call made while a request is running only resets the mode; the running request's
            // result still reaches mListCallBack.
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqApprovals();
            }
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };
    private List<ApprovalDetail> mDatas;
    private MainApprovalAdapter mAdapter;
    private int mRequestedType = 0;

    /**
     * mRequestedType is stored just before sending so the callback can tell which tab the response
     * belongs to. Without network no request is made; instead a message after 4000 ms reaches
     * handleMessage, which ends the request state.
     */
    private void reqApprovals() {
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            mRequestedType = mApprovalType;
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, null, null, false);
        } else {
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * The response is parsed as a list of ApprovalDetail via the TypeToken, and the request
     * carries the header from SessionKeyParser.
     */
    protected ReqBag buildBag() {
        String url = mApprovalType == 0 ? "/api/WorkFlowForm/MySendWorkFlow" : "/api/WorkFlowForm/MyAttendWorkFlow";
        RawPostReqBag t = new RawPostReqBag(url, null, new TypeToken<List<ApprovalDetail>>() {
        }.getType(), 0);
        return t.addHeader(new SessionKeyParser());
    }

    /**
     * Created on the first offline attempt and reused afterwards.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    @Override
    public View IfindView(int viewId) {
        return getContent().findViewById(viewId);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProbablyListener != null) {
            mProbablyListener.setNULL();
        }
    }

    /**
     * Reached only from the delayed message sent when the network was unavailable. It releases the
     * request guard and puts the hint in its success state, leaving the list contents unchanged.
     */
    @Override
    public void handleMessage(Message msg) {
        setOnNetRequested();
        mHintController.onSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                if (hintView.getStatus() != 0) {
                    //此时才可去刷新数据,其他状态不可刷新
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;
        }
    }

    /**
     * The position counts the pull-to-refresh header row ahead of the data, so 1 is subtracted to
     * get the adapter index; position 1 opens the first approval.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == listview.getId()) {
            ApprovalDetail bill = mAdapter.getItem(position - 1);
            ApprovalDetailActivity.start(act, bill);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5001 reloads the current tab, whatever the result code is.
        if (requestCode == 5001) {
            mRefreshListener.onPullDownToRefresh(null);
        }
    }


}
