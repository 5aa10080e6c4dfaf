/*
 * Lists the current user's earlier feedback in a pull-down-to-refresh list. Each refresh goes
 * through mRefreshListener, and mIsRequesting stops overlapping requests. Online, buildBag asks
 * for page 1 with 100 items, and mListCallBack fills the adapter and stores the refresh time.
 * Offline, a handler message sent after four seconds runs handleMessage, which ends the refresh
 * and shows the error hint. The time of the last good load is kept in SpUtil and shown as the pull
 * header's last-updated label.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.AdviceAdapter;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.model.resp.SuggestionResp;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;

public class AdviceListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the request tag in reqData.
     */
    private static final String TAG = AdviceListActivity.class.getSimpleName();

    @Resize(id = R.id.ilHeader)
    private View ilHeader;

    private XBaseTitleBar mTitleBar;

    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private AdviceAdapter mAdapter;
    private ListView listview;

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    private HintViewController mHintController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_versions);
        LayoutUtils.reSize(this, this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        mTitleBar = new XBaseTitleBar(this, ilHeader);
        mTitleBar.setIconVisible(1);
        mTitleBar.setTitleText("意见反馈");
        mTitleBar.addClickCallBack(mCallback);
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        // Only pulling down is turned on, so onPullUpToRefresh never has work to do and only the
        // first page is loaded.
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new AdviceAdapter(AdviceListActivity.this);//创建adapter相关的
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        mHintController = new HintViewController(mPull2RefreshList,hintView);
        // First load at start-up. Because refreshView is null, the last-updated label step is
        // skipped and only the request starts.
        mRefreshListener.onPullDownToRefresh(null);
        // This text appears when the server returns no items, through mHintController.onEmpty.
        hintView.setHintTxt("暂时没有您的宝贵意见");
    }


    protected boolean checkIsRequesting() {
        return mIsRequesting;
    }

    /**
     * Disabling the list stops a second pull while a request is in flight. mIsRequesting also
     * covers calls that come straight from onClick.
     */
    protected void setOnNetRequesting() {
        mIsRequesting = true;
        mPull2RefreshList.setEnabled(false);
        mPull2RefreshList.setRefreshing();//开启刷新效果
        mHintController.onLoading();
    }

    /**
     * Every end path calls this: success, error response and the offline timeout. A missed call
     * would leave mIsRequesting true and block all later refreshes.
     */
    protected void setOnNetRequested() {
        mIsRequesting = false;
        mPull2RefreshList.setEnabled(true);
        mPull2RefreshList.onRefreshComplete();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The key here is "refresh_date_AdviceListActivity". The default 0 means there has
            // never been a good load, so no label is shown.
            long lastl = SpUtil.readLong("refresh_date_" + AdviceListActivity.class
                    .getSimpleName(), 0l);
            if (lastl > 0 && refreshView != null) {
                String str = DateUtil.getDateNameAndH_M(new Date(lastl));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        AdviceListActivity.this.getString(R.string.last_update_label) + str);
            }
            // The guard comes after the label update, so a pull during a running request still
            // refreshes the label but sends nothing.
            if (checkIsRequesting()) {
                return;
            }
            setOnNetRequesting();
            reqData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    private boolean mIsRequesting = false;

    private RequestCallBack<SuggestionResp> mListCallBack = new RequestCallBack<SuggestionResp>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(SuggestionResp response) {
            setOnNetRequested();
            mAdapter.setDatas(response.Items, true);
            // Saved only on a good response, so errors and offline cases leave the old
            // last-updated time in place.
            SpUtil.saveLong(
                    "refresh_date_" + AdviceListActivity.class
                            .getSimpleName(),
                    System.currentTimeMillis());
            // Chooses between the empty hint and the list view.
            if (Utils.isListEmpty(response.Items)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            setOnNetRequested();
            // Shows the server or network error text, then swaps the list for the error hint,
            // which can be tapped to retry.
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };

    private void reqData() {
        if (NetChecker.getInstance().isNetworkAvailable(AdviceListActivity.this)) {
            HttpRequestUtils.getInstance().request(AdviceListActivity.this, buildBag().addTag(TAG), mListCallBack, null, null, false);
        } else {
            // No request is sent when offline. After 4000 ms the handler message ends up in
            // handleMessage, which clears the refreshing state.
            getHander().sendEmptyMessageDelayed(0, 4000l);
        }
    }

    protected ReqBag buildBag() {
        // Builds "/api/Suggestion/GetByUser?pageIndex=1&pageSize=100". Items beyond the first 100
        // are never fetched.
        final String url = "/api/Suggestion/GetByUser"
                + "?pageIndex=" + 1 + "&pageSize="
                + 100;// 硬编码一个最大值 100

        // The request has no body. The TypeToken gives the full SuggestionResp type that the
        // response is parsed into.
        ReqBag bag = new RawPostReqBag(url, null, new TypeToken<SuggestionResp>() {
        }.getType(), 0)
                .addHeader(new SessionKeyParser());
        return bag;
    }

    MyHandler mHandler = null;

    /**
     * Created on first use and then reused, so repeated offline refreshes share one handler.
     */
    private MyHandler getHander() {
        if (mHandler == null)
            mHandler = new MyHandler(AdviceListActivity.this);
        return mHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
        mHintController.onError();
    }

    XTitleBarClickCallBack mCallback = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView://加载失败，点击刷新数据
                // Goes through the same guard as a pull, so taps during a running request are
                // ignored.
                mRefreshListener.onPullDownToRefresh(null);
                break;
        }
    }
}
