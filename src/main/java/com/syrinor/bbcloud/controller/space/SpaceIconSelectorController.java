/*
 * Shows a four-column, pull-to-refresh grid of space icons fetched from the server and hands the
 * chosen icon back to the calling activity. The constructor binds views, builds the title bar,
 * then `initViews` starts the first load by calling the refresh listener directly. `reqSpaceIcons`
 * either posts a request whose outcome lands in `mListCallBack`, or, when offline, schedules a
 * delayed handler message that reports the failure. `setOnNetRequesting` and `setOnNetRequested`
 * bracket every load, and the requesting flag they keep in `BaseController` stops loads from
 * overlapping. A tap marks an icon in the adapter, and a title bar click puts that icon in the
 * result under "data" and finishes the activity.
 */
package com.syrinor.bbcloud.controller.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.SpaceIconAdapter;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.controller.ShareLinkController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.SpaceIcon;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.List;

public class SpaceIconSelectorController extends BaseController implements FindView,
        ContentView, MyHandler.HandleMessageListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each request is tagged with this value so that `onDestroy` can cancel the pending requests
     * by the same tag.
     */
    protected String TAG = ShareLinkController.class.getSimpleName();
    /**
     * Runs on any title bar click, because the clicked view is never checked; while the adapter
     * exists the result is `RESULT_OK` even if nothing was tapped, and the activity finishes
     * either way.
     */
    XTitleBarClickCallBack mTitleCallback = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            if (mAdapter != null) {
                Intent intent = new Intent();
                intent.putExtra("data", mAdapter.getSelectedSpaceIcon());
                act.setResult(Activity.RESULT_OK, intent);
            }
            act.finish();
        }
    };
    private HintViewController mHintController;
    private XBaseTitleBar titlebar;
    @Resize(id = R.id.listview)
    private PullToRefreshGridView mPull2RefreshList;
    private GridView listview;
    private SpaceIconAdapter mAdapter;
    /**
     * Both outcomes clear the requesting state first, so that a later pull or hint-view tap can
     * start a new load.
     */
    private RequestCallBack<List<SpaceIcon>> mListCallBack = new RequestCallBack<List<SpaceIcon>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<SpaceIcon> response) {
            setOnNetRequested();
            // The new list is given to the adapter before the empty check, so an empty response
            // also replaces whatever was shown before.
            mAdapter.setDatas(response, true);
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError err) {
            setOnNetRequested();
            ToastUtil.toast(err.getErrorMsg());
            mHintController.onError();
        }
    };
    private PullToRefreshBase.OnRefreshListener2<GridView> mRefreshListener = new PullToRefreshBase
            .OnRefreshListener2<GridView>() {

        // The passed view is never used, which is why `initViews` and `onClick` can call this with
        // null; if a load is already running, nothing new is requested.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqSpaceIcons();
            }
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }

        // Left empty, since the widget is only ever put in pull-down mode.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        }
    };
    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    MyHandler mHandler = null;
    private SpaceIcon mSelectedIcon;
    @Resize(id = R.id.ilHeader)
    View ilHeader;

    /**
     * `reSize` runs after `setContentView` and before both init methods, because `ilHeader`,
     * `mPull2RefreshList` and `hintView` are used there and are assigned nowhere else in this
     * class.
     */
    public SpaceIconSelectorController(Activity act, Object data) {
        super(act);
        // Any non-null data that is not a `SpaceIcon` fails here with a `ClassCastException`.
        mSelectedIcon = data == null ? null : (SpaceIcon) data;
        setContentView(R.layout.space_icon_selector_controller);
        LayoutUtils.reSize(act, this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("选择空间图标");
        titlebar.setBackText("取消");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleCallback);
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new SpaceIconAdapter(act);
        if (mSelectedIcon != null) {
            mAdapter.setSelectedIcon(mSelectedIcon);
        }
        listview.setOnItemClickListener(this);
        listview.setAdapter(mAdapter);
        listview.setNumColumns(4);
        // This must exist before the next line, because `setOnNetRequesting` calls
        // `mHintController.onLoading()`.
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * Disables the grid and shows the refresh indicator, so the user cannot pull again during the
     * load.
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
        mPull2RefreshList.onRefreshComplete();
    }

    /**
     * When offline, no request is sent; instead, after 4000 ms `handleMessage` shows the network
     * toast and the error hint.
     */
    private void reqSpaceIcons() {
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG)
                    , mListCallBack, null, null, false);
        } else {
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * Sends a POST to the avatars endpoint with no body, carrying the session key header, and
     * parses the reply as a `List<SpaceIcon>`.
     */
    private ReqBag buildBag() {
        return new RawPostReqBag("/api/Space/Avatars"
                            , null
                            , new TypeToken<List<SpaceIcon>>() {
                            }.getType()
                            , 0).addHeader(new SessionKeyParser());
    }

    @Override
    public int onBackPressed() {
        return 2;
    }

    @Override
    public View IfindView(int id) {
        return findViewById(id);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Removes the item listener and cancels the requests tagged with `TAG` in `reqSpaceIcons`.
     */
    @Override
    public void onDestroy() {
        listview.setOnItemClickListener(null);
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Creates the handler lazily, on the first offline attempt.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * The delayed offline message is the only message this class sends, so every message is
     * handled as a network failure.
     */
    @Override
    public void handleMessage(Message msg) {
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
        mHintController.onError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // A tap on the hint view retries the load only when its status is non-zero.
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;
        }
    }

    /**
     * Marks the tapped position in the adapter and relabels the title bar button, whose click then
     * returns that icon.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setSelectedIcon(position);
        titlebar.setBackText("确定");
    }
}
