/*
 * Shows the user's file share links in a pull-to-refresh grid. A pull, or the first load from
 * initViews, starts one request when the base controller reports none running. The result either
 * replaces the grid's adapter or sets the hint to empty or error. Without network, a message after
 * 4000 ms shows a toast and ends the request state instead.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ActivityShrareLinkAdapter;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.List;

public class MainBagController extends BaseController implements ContentView, FindView, MyHandler.HandleMessageListener {
    private final static String TAG = MainBagController.class.getSimpleName();
    public MainBagController(Activity activity) {
        super(activity);
        setContentView(R.layout.main_bag_controller);
        LayoutUtils.reSize(activity, this);
        initTitleBar();
        initViews();
    }

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    @Resize(id = R.id.glBag)
    private PullToRefreshGridView mPull2RefreshGrip;

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;

    private GridView glBag;

    protected XBaseTitleBar titlebar;//标题栏

    private HintViewController mHintController;//hintView管理器

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("布包");
        titlebar.setMenuIconVisible(false);
        titlebar.setRightTextVisible(false);
    }

    /**
     * The hint controller is created before the first load because the result callbacks call it.
     */
    private void initViews() {
        glBag = mPull2RefreshGrip.getRefreshableView();
        mPull2RefreshGrip.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshGrip.setOnRefreshListener(mRefreshListener);

        mHintController = new HintViewController(mPull2RefreshGrip, hintView);
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * No last-updated label is set here, and a pull made while a request is running is ignored.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqShareLinks();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        }
    };
    MyHandler mHandler = null;
    private RequestCallBack<List<ShareFile>> mListCallBack = new RequestCallBack<List<ShareFile>>() {

        @Override
        public void onStart() {
        }

        // Each non-empty result gets a new adapter over the returned list. An empty result leaves
        // the grid's adapter as it was and only switches the hint to empty.
        @Override
        public void onResult(List<ShareFile> response) {
            setOnNetRequested();
            //根据是否为空展示hintView
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                glBag.setAdapter(new ActivityShrareLinkAdapter(act, response));
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // The request state is ended first so a later pull can start a new request after the
            // error.
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };

    private void reqShareLinks() {
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, null, null, false);
        } else {
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * valid=true is part of the URL itself. The response is parsed as a list of ShareFile, and the
     * request carries the session key header.
     */
    private ReqBag buildBag() {
        return new RawPostReqBag("/api/FileUrl/GetFileLinkList?valid=true", null, new TypeToken<List<ShareFile>>() {
        }.getType(), 0)
                .addHeader(new SessionKeyParser());
    }

    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }


    /**
     * Reached only from the offline branch of reqShareLinks; the hint keeps whatever state it had.
     */
    @Override
    public void handleMessage(Message msg) {
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
    }

    @Override
    public View IfindView(int viewId) {
        return getContent().findViewById(viewId);
    }

    @Override
    public View getContent() {
        return content;
    }

}
