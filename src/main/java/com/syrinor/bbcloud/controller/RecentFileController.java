/*
 * Drives a screen listing the user's recently used files. It loads the list from the server on
 * pull-down, and before showing a file's menu it fetches the user's permission on that file. Menu
 * choices go to other screens or to network actions. The constructor inflates the layout, binds
 * the annotated views, wires the list and starts the first load at once. Each load is bracketed by
 * setOnNetRequesting and setOnNetRequested, which lock and then unlock the list. The permission,
 * secret, share and view actions are built on first use and reused; several of them cast the host
 * activity to ShortCutRecentActivity or DialogManagerImpl.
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
import com.syrinor.bbcloud.act.ApprovalReviewActivity;
import com.syrinor.bbcloud.act.FileShareChildActivity;
import com.syrinor.bbcloud.act.FileShareLinkActivity;
import com.syrinor.bbcloud.act.FileVersionActivity;
import com.syrinor.bbcloud.act.FolderShareActivity;
import com.syrinor.bbcloud.act.LableActivity;
import com.syrinor.bbcloud.act.ShortCutRecentActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.RecentFileAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.PermissionAction;
import com.syrinor.bbcloud.http.SecretAction;
import com.syrinor.bbcloud.http.ShareAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.bbcloud.window.fileitem.RecentFileItemActionPop;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own view finder, item-click listener and handler target, so the views, list taps and
 * the delayed offline message all come back to this one object.
 */
public class RecentFileController extends BaseController implements ContentView,
        View.OnClickListener, FindView, MyHandler.HandleMessageListener, AdapterView.OnItemClickListener {

    private static final String TAG = RecentFileController.class.getSimpleName();


    /**
     * The fields marked with Resize are looked up by id and filled in by LayoutUtils.reSize in the
     * constructor, so they are null until that call has run.
     */
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;

    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;

    private ListView listview;

    /**
     * A fresh pop-up replaces this on each menu tap; dismissFileItemActionPop closes the current
     * one and clears the field.
     */
    ItemActionPop mFileItemActionPop;

    private PermissionAction mPermissionAction;

    /**
     * Each of these three actions is created on its first use and then kept, so its settings from
     * the first call stay in place unless they are set again.
     */
    private HttpAction mViewAction;
    private HttpAction mSecretAction;
    private HttpAction mShareAction;

    /**
     * 列表Adapter
     */
    private RecentFileAdapter mAdapter;
    private HintViewController mHintController;
    private XBaseTitleBar titlebar;

    /**
     * The order matters: setContentView must come first because reSize finds views through
     * IfindView, which reads content, and initViews needs the bound list and hint views.
     */
    public RecentFileController(Activity act) {
        super(act);
        setContentView(R.layout.file_versions);
        LayoutUtils.reSize(this.act, this);
        initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("最近使用");
        // Passes 1 as the icon visibility flag; only clicks on the back button are handled, by
        // mClickCallBack.
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }


    private void initViews() {
        // The adapter and the item listener go on the inner ListView, not on the refresh wrapper,
        // so the positions reported to onItemClick count that list's header rows.
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new RecentFileAdapter(this.act);
        mAdapter.setOnMenuClickListener(mMenuClickListener);
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        listview.setOnItemClickListener(this);
        // Calls the refresh listener directly with a null view so the first load starts at once;
        // the null skips the "last updated" label, which only a real pull shows.
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        mRefreshListener.onPullDownToRefresh(null);
        hintView.setHintTxt("暂时没有最近使用过的文件记录");
    }

    private OnAdapterMoreClickListener<RecentFile> mMenuClickListener =
            new OnAdapterMoreClickListener<RecentFile>() {
                @Override
                public void onMoreClicked(int pos, RecentFile data) {
                    getPermission(data.toZCYXFile());
                }
            };

    /**
     * 每次显示fileitemPop前需要获取此文件的操作权限
     */
    private void getPermission(ZCYXFile data) {
        // Only one permission request may run at a time: a second menu tap while isActionOver is
        // false only shows a toast and does not queue a second request.
        if (mPermissionAction == null) {
            mPermissionAction = new PermissionAction(act, mPermissionCallback);
        }
        if (mPermissionAction.isActionOver()) {
            mPermissionAction.onActin(data);
        } else {
            ToastUtil.toast("正在加载，请稍等!");
        }
    }

    /**
     * 获取权限的回调
     */
    StringRequestCallback mPermissionCallback = new StringRequestCallback("", "") {
        @Override
        public void onResult(String response) {
            // The response body is read as an integer permission level, and the file stored on the
            // action is the one the pop-up is built for.
            int perssion = Integer.parseInt(response);
            ZCYXFile data = mPermissionAction.getActionFile();
            // permission value 2 means the file is editable
            data.canEdit = perssion == 2;
            showFileItemActionPop(data);
            // onActionOver is called on both the result path and the error path, so a failed
            // lookup does not block later menu taps; on error no pop-up is shown.
            mPermissionAction.onActionOver();
        }

        @Override
        public void onErrorResponse(HttpRequestError errorInfo) {
            mPermissionAction.onActionOver();
        }
    };

    void showFileItemActionPop(ZCYXFile data) {
        // Each permission result builds a new pop-up for that one file, with index 0, since the
        // pop-up handles a single file rather than a list position.
        mFileItemActionPop = new RecentFileItemActionPop(act, data);
        mFileItemActionPop.setActionData(0, data);
        mFileItemActionPop.setOnFileActionListener(mFileActionListener);
        mFileItemActionPop.show(getContent());
    }

    /**
     * 文件列表上item动作的回调
     */
    FileActionListener<RecentFile> mFileActionListener = new FileActionListener<RecentFile>() {
        // Menu actions with empty bodies do nothing on this screen; only secret, review, share,
        // history, share links, label, info and check do something.
        @Override
        public void onArchive(int pos, RecentFile data) {

        }

        @Override
        public void onSecret(int pos, RecentFile data) {
            reqSetSecret(data.toZCYXFile());
        }

        @Override
        public void onReview(int pos, RecentFile data) {
            ApprovalReviewActivity.start(act, data.toZCYXFile());
        }

        @Override
        public void onShareReq(int pos, RecentFile data) {
            // Each share sets the file's TreeId on the share action before it runs.
            shareFolder(data.toZCYXFile(), data.TreeId);
        }

        @Override
        public void onRestore(int pos, RecentFile data) {

        }

        @Override
        public void onRename(int pos, RecentFile data) {

        }

        @Override
        public void onOfflineReq(int pos, RecentFile data) {

        }

        @Override
        public void onMoveReq(int pos, RecentFile data) {

        }

        @Override
        public void onHistory(int pos, RecentFile data) {
            startFileVersionActivity(data.toZCYXFile());
        }

        @Override
        public void onDelete(int pos, RecentFile data) {

        }

        @Override
        public void onCopyReq(int pos, RecentFile data) {

        }

        @Override
        public void onShortCut(int pos, RecentFile data) {

        }

        @Override
        public void onShareLinks(int pos, RecentFile data) {
            Intent intent = new Intent(act, FileShareLinkActivity.class);
            intent.putExtra("data", data.toZCYXFile());
            act.startActivity(intent);
        }

        @Override
        public void onOutLink(int pos, RecentFile data) {

        }

        @Override
        public void onLabel(int pos, RecentFile data) {
            Intent intent = new Intent(act, LableActivity.class);
            intent.putExtra("data", data.toZCYXFile());
            act.startActivity(intent);
        }

        @Override
        public void onInfo(int pos, RecentFile data) {
            showAttrInfoDialog(data.toZCYXFile());
        }

        @Override
        public void onCheck(int pos, RecentFile data) {
            if (CustomizationManager.getInstance().isCustomizationUser()) {
                // Customization users go to a web approval page that gets the review URL and the
                // record's toString text; all others open the native approval screen with the
                // converted file.
                WebActivity.start(act, "审批", CustomizationManager.getInstance().getReviewUrl(), data.toString(), true);
            } else {
                ApprovalApplyActivity.start(act, data.toZCYXFile());
            }
        }
    };


    void dismissFileItemActionPop() {
        if (mFileItemActionPop != null) {
            mFileItemActionPop.dismiss();
        }
        // The field is cleared even when no pop-up exists, so repeated calls, for example from
        // onDestroy, are harmless.
        mFileItemActionPop = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * 获取属性详情
     */
    protected void showAttrInfoDialog(ZCYXFile file) {
        ((ShortCutRecentActivity) act).getAttrInfoDialog(file).show();
    }

    /**
     * 共享文件夹
     */
    protected void shareFolder(Object data, int treeId) {
        if (mShareAction == null) {
            // The share action is built once with the first tree id; after that only setTreeId
            // changes it, so every other constructor argument stays as it was on the first call.
            mShareAction = new ShareAction(act, (ShortCutRecentActivity) act, treeId, Space.getInitSpaceInstance(),
                    FolderShareActivity.class, FileShareChildActivity.class);
        }
        ((ShareAction) mShareAction).setTreeId(treeId);
        mShareAction.onAction(data);
    }

    /**
     * 跳转到版本历史界面
     */
    protected void startFileVersionActivity(ZCYXFile data) {
        Intent intent = new Intent(act, FileVersionActivity.class);
        intent.putExtra("file", (ZCYXFile) data);
        // The result for request code 10001 goes to the host activity's onActivityResult, not to
        // this controller.
        act.startActivityForResult(intent, 10001);
    }

    /**
     * 保密请求及回调
     */
    protected void reqSetSecret(ZCYXFile data) {
        if (mSecretAction == null) {
            // The callback is passed in when the action is built, so the same lazily built
            // callback serves every secret request.
            mSecretAction = new SecretAction(act, (ShortCutRecentActivity) act, getSecretCallback());
        }
        mSecretAction.onAction(data);
    }

    private StringRequestCallback mSecretCallback = null;

    public RequestCallBack<String> getSecretCallback() {
        if (mSecretCallback == null) {
            mSecretCallback = new StringRequestCallback("设置成功", "设置失败") {
                @Override
                public void onResult(String response) {
                    // super shows the success or failure text passed to the callback's
                    // constructor; after that the action is freed and the list reloads to show the
                    // changed state.
                    super.onResult(response);
                    mSecretAction.onActionOver();
                    mRefreshListener.onPullDownToRefresh(null);
                }

                @Override
                public void onErrorResponse(HttpRequestError errorInfo) {
                    super.onErrorResponse(errorInfo);
                    mSecretAction.onActionOver();
                }
            };
        }
        return mSecretCallback;
    }

    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
        // The list is disabled while loading so the user cannot pull again during the request.
        // setOnNetRequested completes the refresh and re-enables the list.
        mPull2RefreshList.setEnabled(false);
        // setRefreshing shows the refresh header even when the load was started from code, for
        // example the first load in initViews.
        mPull2RefreshList.setRefreshing();
        mHintController.onLoading();
    }

    @Override
    protected void setOnNetRequested() {
        super.setOnNetRequested();
        mPull2RefreshList.setEnabled(true);
        mPull2RefreshList.onRefreshComplete();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // The last refresh time is stored under a key built from the activity's class
                    // name, and mListCallBack writes it under the same key; 0 means no earlier
                    // load, so no label is set.
                    final long lastUpdateTime = SpUtil.readLong("refresh_date_"
                            + ShortCutRecentActivity.class.getSimpleName(), 0);
                    if (lastUpdateTime > 0 && listViewPullToRefreshBase != null) {
                        final String lastUpdateString = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
                        listViewPullToRefreshBase.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(act.getString(R.string.last_update_label)
                                        + lastUpdateString);
                    }
                    // A pull while a request is already in flight only updates the label; it does
                    // not start a second request.
                    if (checkIsRequesting()) {
                        return;
                    }
                    setOnNetRequesting();
                    reqData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                }
            };

    private void reqData() {
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            // Tagging the bag with TAG marks the requests from this screen; the two nulls and
            // false are passed straight through to the request utility.
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, null, null, false);
        } else {
            // When offline, no request is sent; after 4000 ms handleMessage ends the refresh and
            // shows the error state, so the spinner stays visible for four seconds.
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    private RequestCallBack<List<RecentFile>> mListCallBack = new RequestCallBack<List<RecentFile>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(List<RecentFile> response) {
            // The refresh is ended before the adapter is filled, so the list is unlocked before
            // any hint state changes.
            setOnNetRequested();
            mAdapter.setDatas(response, true);
            // The refresh time is saved only on success, so after a failed load the label still
            // shows the last successful one.
            SpUtil.saveLong("refresh_date_" + ShortCutRecentActivity.class.getSimpleName(), System.currentTimeMillis());
            // An empty result shows the "no recent files" hint set in initViews; a non-empty one
            // shows the list.
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError errorInfo) {
            // On error the old rows stay in the adapter, while the server's message is toasted and
            // the hint controller switches to its error state.
            setOnNetRequested();
            ToastUtil.toast(errorInfo.getErrorMsg());
            mHintController.onError();
        }
    };

    protected ReqBag buildBag() {
        final String api = "/api/Recently/file/100";
        // The anonymous TypeToken subclass keeps the generic type List<RecentFile> at runtime,
        // which a plain class literal cannot do, so the response can be parsed into RecentFile
        // objects.
        Type resultType = new TypeToken<List<RecentFile>>() {
        }.getType();
        // Builds a raw POST to the recent-files endpoint with a null body, and adds the
        // session-key header to it.
        RawPostReqBag bag = new RawPostReqBag(api, null, resultType, 0);
        bag.addHeader(new SessionKeyParser());
        return bag;
    }

    MyHandler mHandler = null;

    private MyHandler getHander() {
        if (mHandler == null) {
            // The handler is built only when the network is first found to be down; it sends its
            // messages back to handleMessage.
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the delayed message from reqData is posted here, so any message means the offline
        // wait is over.
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
        mHintController.onError();
    }

    @Override
    public View IfindView(int resId) {
        return content.findViewById(resId);
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    act.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts its header row in the position, so one is subtracted to get the adapter
        // index; the first file arrives as position 1 and becomes index 0.
        RecentFile recentFile = mAdapter.getItem(position - 1);
        ZCYXFile file = recentFile.toZCYXFile();
        // The tap is first recorded in the latest-visited list, and then the file is marked
        // read-only because opening from here is for viewing.
        LatestVisiteUtil.getInstance().save2Latest(file);
        file.canEdit = false;
        // ZCYXActUtil.viewFile returns false when it did not handle the file, and only then does
        // the generic view action run.
        if (!ZCYXActUtil.viewFile(this.act, file)) {
            viewFile(file);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open pop-up so it does not stay attached to a screen that is being destroyed.
        dismissFileItemActionPop();
    }

    protected void viewFile(Object data) {
        if (mViewAction == null) {
            // The cast needs the host activity to implement DialogManagerImpl; the action is built
            // once and reused for later views.
            mViewAction = new ViewAction(act, (DialogManagerImpl) act);
        }
        mViewAction.onAction(data);
    }
}
