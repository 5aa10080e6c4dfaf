/*
 * Loads the signed-in user's share links from the server and shows them in a pull-to-refresh swipe
 * list, where a swipe menu can copy a link or delete it and a search bar filters the rows by file
 * name. The constructor inflates and resizes the layout, then initViews starts the first load,
 * then initTitleBar wires the title and search bars. mDatas keeps the full list from the last
 * load, and filtering only pushes a subset to mAdapter. delItem carries the row being deleted from
 * the menu click to the delete callback. Every request is tagged with TAG so that onDestroy can
 * cancel whatever is still pending.
 */
package com.syrinor.bbcloud.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ActivityShrareLinkAdapter;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.SwipeMenuCreatorFactory;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.bbcloud.widget.XShareLinkTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.view.swipe.SwipeMenu;
import com.syrinor.lib.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MainShareLInksController extends BaseController implements FindView, MainActivity.ContentView, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Tag attached to each request this controller sends, so onDestroy can cancel them all in one
     * call.
     */
    protected String TAG = MainShareLInksController.class.getSimpleName();
    @Resize(id = R.id.listview)
    private PullToRefreshSwipeMenuListView mPull2RefreshList;
    private SwipeMenuListView listview;
    private MainActivity activity;
    private XShareLinkTitleBar titlebar;

    @Resize(id = R.id.search_edit)
    private EditText etSearch;
    private SearchBar searchBar;

    private SearchBar.OnSearchListener mOnSearch = new SearchBar.OnSearchListener() {

        @Override
        public void onSearch(String msg) {
            onSearchFile();

        }
    };
    /**
     * Shared by the title bar and the search bar: the menu and alert icons open the left or right
     * drawer, the search icon shows the search bar, and search_cancel clears the query.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.ivMenu:
                    activity.openMenu(Gravity.START);
                    break;
                case R.id.ivSearch:
                    searchBar.show();
                    break;
                case R.id.ivAlert:
                    activity.openMenu(Gravity.END);
                    break;
                case R.id.search_cancel:
                    etSearch.setText("");
                    break;
            }
        }
    };

    private ActivityShrareLinkAdapter mAdapter;
    //数据源
    private List<ShareFile> mDatas;
    /**
     * onResult replaces the whole data source with the new response and shows every row, even if
     * search text is still entered.
     */
    private RequestCallBack<List<ShareFile>> mListCallBack = new RequestCallBack<List<ShareFile>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(List<ShareFile> response) {
            setOnNetRequested();
            mDatas = response;
            mAdapter.setDatas(mDatas, true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            setOnNetRequested();
            ToastUtil.toast("加载失败,请重试!");
        }
    };

    /**
     * Only one pending deletion is tracked; it is set in onMenuItemClick and cleared by either
     * outcome of the delete request.
     */
    private ShareFile delItem = null;
    private RequestCallBack<String> mDelCallBack = null;
    private PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            // The busy check stops a second list request from starting while one is running.
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqShareLinks();
            }
            // Sets the mode back to pull-down only, so pulling up never triggers a load.
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

        }
    };

    public MainShareLInksController(MainActivity act, Bundle savedInstance) {
        super(act);
        this.activity = act;
        setContentView(R.layout.activity_share_controller);
        LayoutUtils.reSize(act, this);
        initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        IfindView(R.id.ivDropDown).setVisibility(View.GONE);
        titlebar = new XShareLinkTitleBar(activity, IfindView(R.id.xtitle_bar_layout));
        titlebar.setTitleText("共享链接");

        titlebar.addClickCallBack(mClickCallBack);

        searchBar = new SearchBar(activity, IfindView(R.id.searchLayout));
        searchBar.addClickCallBack(mClickCallBack);
        searchBar.addOnSearchListener(mOnSearch);
    }

    /**
     * 执行文件搜索
     */
    public void onSearchFile() {
        // Does nothing until the first load has succeeded and filled mDatas.
        if (mDatas != null) {
            String search = "" + etSearch.getText();
            if (!TextUtils.isEmpty(search)) {
                List<ShareFile> tempDatas = new ArrayList<ShareFile>();
                for (ShareFile item : mDatas) {
                    // Case-sensitive substring match, for example the query "doc" keeps "b.doc"
                    // and drops "a.txt". Appending "" turns a null FileName into the text "null"
                    // instead of throwing.
                    if ((item.FileName + "").contains(search)) {
                        tempDatas.add(item);
                    }
                }
                // The filtered rows go only to the adapter, so clearing the query (next branch)
                // can show the full list again.
                mAdapter.setDatas(tempDatas, true);
            } else {
                mAdapter.setDatas(mDatas, true);
            }
        }
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new ActivityShrareLinkAdapter(activity);
        listview.setMenuCreator(SwipeMenuCreatorFactory.createShareListMenu());
        listview.setAdapter(mAdapter);
        listview.setOnMenuItemClickListener(this);
        // Calls the listener directly to start the first load when the screen is built; the
        // refresh view argument is not used, so null is passed.
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * 删除共享链接
     *
     * @param token
     */
    private void reqDelShareLink(String token) {
        // The token is appended to the path as its last segment; the session key header
        // authenticates the call.
        HttpRequestUtils.getInstance().request(
                activity,
                new RawPostReqBag("/api/FileUrl/Remove/" + token,
                        null, String.class, 3).addHeader(new SessionKeyParser()).addTag(TAG), getDelCallBack());
    }

    private RequestCallBack<String> getDelCallBack() {
        // The delete callback is built on first use and reused for later deletions.
        if (mDelCallBack == null) {
            mDelCallBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String response) {
                    if (mDatas != null) {
                        // Removes by equality from the full list and then shows all of it, so any
                        // active search filter is dropped after a deletion.
                        mDatas.remove(delItem);
                        mAdapter.setDatas(mDatas, true);
                    }
                    delItem = null;
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.toast("文件恢复失败,请重试");
                    delItem = null;
                }
            };
        }

        return mDelCallBack;

    }

    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
        // Turns off pulling while a request runs. setOnNetRequested turns it back on.
        mPull2RefreshList.setEnabled(false);
        // Shows the refreshing header, which also covers a load started by code rather than by a
        // pull.
        mPull2RefreshList.setRefreshing();
    }

    @Override
    protected void setOnNetRequested() {
        super.setOnNetRequested();
        mPull2RefreshList.setEnabled(true);
        // Hides the refreshing header; both list callbacks call this, so the list is unlocked
        // after success or failure.
        mPull2RefreshList.onRefreshComplete();
    }

    private void reqShareLinks() {
        HttpRequestUtils.getInstance().request(
                activity, buildBag().addTag(TAG), mListCallBack);
    }

    private ReqBag buildBag() {
        // The response is parsed as a list of ShareFile using a TypeToken, because a plain class
        // literal cannot carry the generic element type.
        return new RawPostReqBag("/api/FileUrl/GetFileLinkList"
                , null, new TypeToken<List<ShareFile>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
    }

    @Override
    public int onBackPressed() {
        // Returns 1 when hide() reports true and 2 otherwise.
        return searchBar.hide() ? 1 : 2;
    }

    @Override
    public View IfindView(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public View getContent() {
        return this.content;
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        listview.setOnMenuItemClickListener(null);
        listview.setOnItemClickListener(null);
        // Drops this controller's queued or running requests so that their callbacks do not run
        // after teardown.
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Swipe button index 0 copies the row's LandingUrl through Utils.startSendClipboard; index
        // 1 remembers the row and sends a remove request for its Token.
        if (mAdapter != null) {
            ShareFile item = mAdapter.getItem(position);
            switch (index) {
                case 0:
                    Utils.startSendClipboard(activity, item.LandingUrl, true);
                    break;
                case 1:
                    delItem = item;
                    reqDelShareLink(item.Token);
                    break;
            }
        }

        return false;
    }

}
