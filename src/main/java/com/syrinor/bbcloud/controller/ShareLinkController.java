/*
 * Shows the user's share links in a pull-to-refresh list, loads them from the server, filters them
 * by file name as the search text changes, and opens a bottom popup per row that can copy a link
 * or remove it. The initial load in initViews, a pull-down and a hint-view tap all go through
 * mRefreshListener, which uses checkIsRequesting to allow only one list request at a time.
 * setOnNetRequesting and setOnNetRequested bracket each list request, and the no-network case is
 * closed by handleMessage after a delay. mDatas keeps the full server list, while the adapter may
 * show a filtered copy of it.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ActivityShrareLinkAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.ShareLinkBottomPopwin;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareLinkController extends BaseController implements FindView, ContentView,
        MyHandler.HandleMessageListener, View.OnClickListener, ProbablyMenuItemClickInvocker {


    /**
     * Attached to the list and delete requests so that onDestroy can cancel them if they are still
     * pending.
     */
    protected String TAG = ShareLinkController.class.getSimpleName();
    private Activity activity;
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private ListView listview;
    @Resize(id = R.id.hintView, onClick = true)
    protected HintView hintView;
    ShareLinkBottomPopwin mPopWindow;
    private ActivityShrareLinkAdapter mAdapter;
    private HintViewController mHintController;
    /**
     * Unfiltered list from the last successful load. It stays null until that load finishes, which
     * onSearchFile checks for, and a successful delete removes its item from it.
     */
    private List<ShareFile> mDatas;
    @Resize(id = R.id.search_edit)
    private EditText etSearch;
    private ProbablyListenerFactory mProbablyListener;
    /**
     * Ignores the passed text; onSearchFile reads etSearch again itself.
     */
    private SearchBar.OnSearchListener mOnSearch = new SearchBar.OnSearchListener() {

        @Override
        public void onSearch(String msg) {
            onSearchFile();
        }
    };
    /** Every edit filters the list at once. */
    private TextWatcher mTxtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mOnSearch.onSearch(s.toString());
        }
    };
    /**
     * Clearing the search text fires mTxtWatcher, which brings back the full list.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llSearchInput:
                    etSearch.setText("");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passes the previous popup into init and keeps what it returns, then hands this controller to
     * mProbablyListener as the invoker whose onItemClick handles the popup's rows.
     */
    OnAdapterMoreClickListener<ShareFile> mOnAdapterMoreListener = new OnAdapterMoreClickListener<ShareFile>() {
        @Override
        public void onMoreClicked(int index, ShareFile data) {
            mPopWindow = ShareLinkBottomPopwin.init(act, mPopWindow, data);
            mPopWindow.setOnItemClickListener(mProbablyListener
                    .getOnItemClickListener(ShareLinkController.this));
            mPopWindow.show(getContentView());
        }
    };
    private RequestCallBack<List<ShareFile>> mListCallBack = new RequestCallBack<List<ShareFile>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<ShareFile> response) {
            // Ends the request state first: this re-enables pulling and completes the refresh
            // animation.
            setOnNetRequested();
            // The adapter gets the whole new list even if search text is present; the filter runs
            // again only on the next text change.
            mDatas = response;
            mAdapter.setDatas(mDatas, true);
            // Saved under the same key that the pull-down listener reads for its last-updated
            // label. The key uses ShareLinkController's name, so subclasses share one value.
            SpUtil.saveLong(
                    "refresh_date_" + ShareLinkController.class.getSimpleName(),
                    System.currentTimeMillis());
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // On error, mDatas and the adapter keep their previous contents; only the hint shows
            // the error state.
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };
    /**
     * Item whose removal is in flight. The delete callback removes it from mDatas on success and
     * clears it in both outcomes.
     */
    private ShareFile delItem = null;
    private RequestCallBack<String> mDelCallBack = null;
    /**
     * Passed to request together with mListCallBack, and converts the UTC times in the parsed list
     * through Utils.convertResultUtcTime.
     */
    private ReqeustBeforeReturnHandler<List<ShareFile>> mReturnHandler = new ReqeustBeforeReturnHandler<List<ShareFile>>() {
        @Override
        public void onHandler(List<ShareFile> t) {
            Utils.convertResultUtcTime(t);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A stored value of 0 is the default when nothing has been saved; it means no load has
            // finished yet, so the label is left alone.
            final long lastUpdateTime = SpUtil.readLong(
                    "refresh_date_" + ShareLinkController.class.getSimpleName(), 0);
            // Calls made from code pass null instead of a view, which skips the label update.
            if (lastUpdateTime > 0 && refreshView != null) {
                final String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        activity.getString(R.string.last_update_label) + label);
            }
            // Skips a second list request while one is pending; setOnNetRequesting also disables
            // the list so it cannot be pulled meanwhile.
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqShareLinks();
            }
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };
    MyHandler mHandler = null;

    public ShareLinkController(Activity act) {
        super(act);
        activity = act;
        setContentView(R.layout.activity_share_controller);
        // The two named subclasses are resized against their parent and all other instances
        // against the activity. initViews dereferences @Resize fields such as mPull2RefreshList,
        // which no code in this class assigns, so initViews must run after this resize.
        if (this instanceof FileShareLinkController || this instanceof FolderLinkController) {
            LayoutUtils.reSizeInParent(act, this);
        } else {
            LayoutUtils.reSize(act, this);
        }
        initViews();
    }

    /**
     * Keeps items whose file name contains the search text as a case-sensitive substring: for
     * names "a.doc" and "B.DOC", searching "doc" shows only "a.doc". A null name is matched as the
     * text "null". Empty text shows mDatas again, and while mDatas is still null nothing changes.
     */
    public void onSearchFile() {
        if (mDatas != null) {
            String search = etSearch.getText() + "";
            if (!TextUtils.isEmpty(search)) {
                List<ShareFile> tempDatas = new ArrayList<ShareFile>();
                for (ShareFile item : mDatas) {
                    if (("" + item.FileName).contains(search)) {
                        tempDatas.add(item);
                    }
                }
                mAdapter.setDatas(tempDatas, true);
            } else {
                mAdapter.setDatas(mDatas, true);
            }
        }
    }

    /**
     * Lets subclasses set the adapter's default item title. mAdapter exists only once initViews
     * has run in the constructor.
     */
    protected void setDefaultAdapterItemTitle(String title) {
        mAdapter.setDefaultTitle(title);
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new ActivityShrareLinkAdapter(act);
        mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreListener);
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        // mHintController must exist before the first load below, because setOnNetRequesting calls
        // mHintController.onLoading().
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        etSearch.addTextChangedListener(mTxtWatcher);
        // Starts the first load immediately; the null view skips the last-updated label.
        mRefreshListener.onPullDownToRefresh(null);
        mProbablyListener = new ProbablyListenerFactory();
    }

    /**
     * Posts to the remove path for the link's token with a session-key header, and reports the
     * result to the one shared delete callback.
     */
    private void reqDelShareLink(String token) {
        HttpRequestUtils
                .getInstance()
                .request(
                        activity,
                        new RawPostReqBag(getDelUrl(token), null, String.class,
                                3).addHeader(new SessionKeyParser())
                                .addTag(TAG), getDelCallBack());
    }

    /**
     * For example, token "abc" gives "/api/FileUrl/Remove/abc".
     */
    public String getDelUrl(String token) {
        return "/api/FileUrl/Remove/" + token;
    }

    /**
     * Created on first use and reused for every later delete.
     */
    private RequestCallBack<String> getDelCallBack() {
        if (mDelCallBack == null) {
            mDelCallBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String response) {
                    if (mDatas != null) {
                        // List.remove matches by equals. The adapter then gets the full list, so
                        // an active search filter is not reapplied.
                        mDatas.remove(delItem);
                        mAdapter.setDatas(mDatas, true);
                    }
                    delItem = null;
                    ToastUtil.toast("取消成功");
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                    delItem = null;
                }
            };
        }
        return mDelCallBack;
    }

    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
        // Disabling the list blocks another pull while the request runs.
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

    protected void reqShareLinks() {
        // Without a network no request is sent; the delayed message later resets the request state
        // through handleMessage.
        if (NetChecker.getInstance().isNetworkAvailable(activity)) {
            HttpRequestUtils.getInstance().request(activity, buildBag().addTag(TAG), mListCallBack,
                    mReturnHandler, null, false);
        } else {
            // no network: report it after a short delay via handleMessage
            getHander().sendEmptyMessageDelayed(0, 4 * 1000);
        }
    }

    /**
     * Overridable so that subclasses can request another list. The TypeToken keeps the generic
     * List<ShareFile> type for parsing.
     */
    protected ReqBag buildBag() {
        return new RawPostReqBag("/api/FileUrl/GetFileLinkList?valid=true", null,
                new TypeToken<List<ShareFile>>() {
                }.getType(), 0).addHeader(new SessionKeyParser());
    }

    @Override
    public int onBackPressed() {
        return 2;
    }

    @Override
    public View IfindView(int arg0) {
        return findViewById(arg0);
    }

    @Override
    public View getContent() {
        return this.content;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        listview.setOnItemClickListener(null);
        // Cancels the list and delete requests that are still pending under TAG.
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Created lazily, with this controller as its message listener.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    @Override
    public void handleMessage(Message message) {
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
        mHintController.onError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // Retries the load only when the hint's status is not 0. The request guard in the
                // refresh listener still applies.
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
        // This class registers no item listener on listview, so this branch handles clicks from
        // the popup's list, which it tells apart by a parent id other than listview's.
        if (parent.getId() != listview.getId()) {
            ShareFile item = mPopWindow.getActionFile();
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
            // Row 0 copies the item's LandingUrl to the clipboard. Row 1 records the item in
            // delItem and asks the server to remove its link.
            switch (position) {
                case 0:
                    Utils.startSendClipboard(activity, item.LandingUrl, true);
                    break;
                case 1:
                    delItem = item;
                    reqDelShareLink(item.Token);
                    break;

                default:
                    break;
            }
        }
    }
}
