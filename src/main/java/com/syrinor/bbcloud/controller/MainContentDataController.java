/*
 * Drives one pull-to-refresh list for an owning BaseController. Items come either from local
 * storage through LocalDataHelper or from the network with the given ReqBag, and
 * DataGeneratorHelper turns the raw response K into items T. Request state is shared with the
 * owner: its checkIsRequesting guards new loads, and setOnNetRequesting/Requested bracket each
 * one. Results go through setOnNetResult, which sets the HintView to 0 while loading, 1 for an
 * empty network result, -1 for error or offline, and 2 when the list is shown. After onDestory,
 * the data and request callbacks stop touching the list, hint and owner.
 */
package com.syrinor.bbcloud.controller;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.MainContentGenerator;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;
import java.util.List;

public class MainContentDataController<T, K> implements View.OnClickListener, MyHandler.HandleMessageListener {
    private BaseController controller;//控制器
    private DataGeneratorHelper mHelper;//请求辅助工具
    private PullToRefreshAdapterViewBase mPull2RefreshList;//刷新列表
    private List<T> mDatas;//列表数据
    private ListView listview;//刷新列表
    private HintView hintView;//hintView
    private ReqBag mReqBag;//请求
    private MainActivity activity;//acttivity
    private boolean isFirst2GetNetData = true;//是否首次获取网络数据
    /** 是否已经进入不可恢复的onDestory */
    private boolean hasDestoryed = false;
    private LocalDataHelper mLocalDataGenerator = null;//离线数据生成
    private boolean isRootFolder;

    /**
     * The folder and space ids only configure the local MainContentGenerator; isRootFolder also
     * sets the last argument of each network request in onRefresh.
     */
    public MainContentDataController(MainActivity activity, BaseController controller, DataGeneratorHelper helper, PullToRefreshAdapterViewBase pull2RefreshList,
                                     HintView hintView, ReqBag reqBag, boolean isRootFolder, int folderId, int spaceId) {
        this.activity = activity;
        this.controller = controller;
        mHelper = helper;
        mPull2RefreshList = pull2RefreshList;
        this.hintView = hintView;
        mReqBag = reqBag;
        this.isRootFolder = isRootFolder;

        listview = (ListView) mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        this.hintView.setOnClickListener(this);

        // Local results bypass the network callback, so they end the request state here and pass
        // isFromNet false, which leaves the refresh timestamp untouched.
        mLocalDataGenerator = new LocalDataHelper(new MainContentGenerator(isRootFolder, folderId, spaceId)) {

            @Override
            protected void onGetData(Object object, int why) {
                if (!hasDestoryed) {
                    setOnNetRequested();
                    setOnNetResult(mHelper.parseResponse(object), false);
                }
            }
        };
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            long lastUpdateTime = SpUtil.readLong("refresh_date_" + MainContentDataController.class.getSimpleName(), 0);
            if (lastUpdateTime > 0 && refreshView != null) {
                String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getString(R.string.last_update_label) + label);
            }

            // hasDestoryed is tested first because onDestory sets controller to null; reversing
            // the order would dereference null.
            if (!hasDestoryed && !controller.checkIsRequesting()) {
                onRefresh(false, true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * Both sources can be asked for in one call. Local data hides the list, shows loading and
     * arrives through onGetData, while a network call arrives through mRequestCallBack. Without
     * network, a message after 2000 ms ends the request state with a toast.
     */
    public void onRefresh(boolean isLocal, boolean isOnline) {
        setOnNetRequesting();
        //从本地获取数据
        if (isLocal) {
            mPull2RefreshList.setVisibility(View.GONE);
            hintView.updateState(0);
            mLocalDataGenerator.notifyToGetData(1);
        }
        //联网获取数据
        if (isOnline) {
            if (NetChecker.getInstance().isNetworkAvailable(activity)) {
                HttpRequestUtils.getInstance().request(activity, mReqBag,
                        mRequestCallBack, mHelper.getReturnHandler(), mHelper.getNet2DbHandler(), isRootFolder ? false : true);
            } else {
                getHander().sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Only status 2 shows the list; any other status hides it behind the hint.
     */
    public void forceUISuccess(int status) {
        hintView.updateState(status);
        mPull2RefreshList.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
    }

    protected void setOnNetRequesting() {
        controller.setOnNetRequesting();
        mPull2RefreshList.setRefreshing();
    }

    /**
     * Skipped after onDestory, since controller and the list are null by then.
     */
    protected void setOnNetRequested() {
        if (hasDestoryed) {
            return;
        }
        controller.setOnNetRequested();
        mPull2RefreshList.onRefreshComplete();
    }

    /**
     * A true return from the helper means it handled the result itself, and nothing here changes.
     * Otherwise the old list is cleared and replaced. An empty result hides the list and shows
     * state 1 if it came from the network, or -1 if it is local while offline; a local result
     * while online leaves the hint unchanged.
     */
    protected void setOnNetResult(List<T> result, boolean isFromNet) {
        if (isFromNet) {
            // This timestamp is what the pull-down label reads back.
            SpUtil.saveLong("refresh_date_" + MainContentDataController.class.getSimpleName(), System.currentTimeMillis());
        }
        if (!mHelper.setOnNetResult(result, isFromNet)) {
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas = result;

            //根据是否为空展示hintView
            if (Utils.isListEmpty(mDatas)) {
                mPull2RefreshList.setVisibility(View.GONE);
                if (isFromNet) {
                    hintView.updateState(1);
                } else if (!NetChecker.getInstance().isNetworkAvailable(activity)) {
                    hintView.updateState(-1);
                }
            } else {
                mPull2RefreshList.setVisibility(View.VISIBLE);
                hintView.updateState(2);
            }
        }
    }

    private RequestCallBack<K> mRequestCallBack = new RequestCallBack<K>() {

        // The loading state is shown only when no items are held, so a refresh over existing data
        // keeps the list visible.
        @Override
        public void onStart() {

            if (hasDestoryed) {
                return;
            }
            if (Utils.isListEmpty(mDatas)) {
                mPull2RefreshList.setVisibility(View.GONE);
                hintView.updateState(0);
            }
        }

        @Override
        public void onResult(K response) {
            if (hasDestoryed) {
                return;
            }
            setOnNetRequested();
            List<T> pulled = mHelper.parseResponse(response);
            setOnNetResult(pulled, true);
            isFirst2GetNetData = false;
        }

        // setOnNetRequested checks hasDestoryed itself. The error state replaces the list only
        // when nothing is held; otherwise the old items stay visible.
        @Override
        public void onErrorResponse(HttpRequestError error) {
            setOnNetRequested();

            if (!hasDestoryed && Utils.isListEmpty(mDatas)) {
                mPull2RefreshList.setVisibility(View.GONE);
                hintView.updateState(-1);
            }
            isFirst2GetNetData = false;
            error.printStackTrace();
        }
    };

    /**
     * Clears the data list in place, nulls the list, data and owner, and sets hasDestoryed. Later
     * pulls, taps and responses check that flag before using these fields.
     */
    public void onDestory() {
        mPull2RefreshList = null;
        listview = null;
        if (mDatas != null) {
            mDatas.clear();
        }
        mDatas = null;
        controller = null;
        hasDestoryed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // As in the pull handler, the destroy check must come first because controller is
                // null after onDestory.
                if (!hasDestoryed && !controller.checkIsRequesting()) {
                    onRefresh(false, true);

                }
                break;
        }
    }


    /**
     * Takes effect on the next onRefresh.
     */
    public void refreshReqBag(ReqBag bag) {
        mReqBag = bag;
    }

    MyHandler mHandler = null;

    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * Reached only from the offline branch of onRefresh.
     */
    @Override
    public void handleMessage(Message msg) {
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
    }
}
