/*
 * Shows the user's deleted items in a pull-to-refresh list and lets each one be restored or
 * permanently deleted. A refresh first requests the root folders and picks the one owned by the
 * current user. It then lists that folder with deleted entries included; mReturnHandler converts
 * the times before mListCallBack filters the result into mDatas and hands it to the adapter. The
 * "more" button on a row opens an action popup whose restore and delete choices go through lazily
 * built HTTP actions, and their callbacks remove the row from the adapter on success. Request
 * state is kept through the base controller's requesting flags, and the hint view follows loading,
 * empty, error and success.
 */
package com.syrinor.bbcloud.controller;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FileRecycleActivity;
import com.syrinor.bbcloud.adapter.RecyclerAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.DelAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.PermDelAction;
import com.syrinor.bbcloud.http.RecoveryAction;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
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
import com.syrinor.bbcloud.window.fileitem.FileItemActionPopUtil;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecyclerController extends BaseController implements FindView, ContentView, MyHandler.HandleMessageListener, View.OnClickListener {

    /**
     * Every request is tagged with this value so onDestroy can cancel them all together through
     * cancelPendingRequests.
     */
    protected String TAG = RecyclerController.class.getSimpleName();
    /**
     * Filled by LayoutUtils.reSize in the constructor through this annotation; initViews reads it,
     * so it can only run after reSize.
     */
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private ListView listview;
    private RecyclerAdapter mAdapter;
    /**
     * Holds only the filtered items of the last list response; it is cleared and refilled on every
     * result, and this same list is passed to the adapter.
     */
    private List<ZCYXFile> mDatas;
    /**
     * Kept between shows so FileItemActionPopUtil can be handed the previous popup;
     * dismissFileItemActionPop sets it back to null.
     */
    ItemActionPop mFileItemActionPop;

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    private HintViewController mHintController;

    private FileRecycleActivity activity;

    /**
     * Row "more" clicks from the adapter open the action popup for that row's index and item.
     */
    OnAdapterMoreClickListener<ZCYXFile> mOnAdapterMoreListener = new OnAdapterMoreClickListener<ZCYXFile>() {
        @Override
        public void onMoreClicked(int index, ZCYXFile data) {
            showFileItemActionPop(index, data);
        }
    };
    private ProbablyListenerFactory mProbablyListener;

    /**
     * Only delete and restore do anything here; every other action the popup may offer is received
     * and ignored.
     */
    FileActionListener<ZCYXFile> actionListener = new FileActionListener<ZCYXFile>() {
        @Override
        public void onShortCut(int index, ZCYXFile data) {

        }

        @Override
        public void onShareReq(int index, ZCYXFile data) {

        }

        @Override
        public void onShareLinks(int index, ZCYXFile data) {

        }

        @Override
        public void onReview(int index, ZCYXFile data) {

        }

        @Override
        public void onRename(int index, ZCYXFile data) {

        }

        @Override
        public void onOfflineReq(int index, ZCYXFile data) {

        }

        @Override
        public void onMoveReq(int index, ZCYXFile data) {

        }

        @Override
        public void onHistory(int index, ZCYXFile data) {

        }

        @Override
        public void onCopyReq(int index, ZCYXFile data) {

        }

        @Override
        public void onDelete(int index, ZCYXFile data) {
            reqDelFiel(data);
        }

        @Override
        public void onRestore(int index, ZCYXFile data) {
            reqRecoveryFile(data);
        }

        @Override
        public void onArchive(int index, ZCYXFile data) {

        }

        @Override
        public void onLabel(int index, ZCYXFile data) {

        }

        @Override
        public void onInfo(int index, ZCYXFile data) {

        }

        @Override
        public void onSecret(int index, ZCYXFile data) {

        }

        @Override
        public void onOutLink(int index, ZCYXFile data) {

        }

        @Override
        public void onCheck(int index, ZCYXFile data) {

        }
    };

    /**
     * 还原
     */
    private HttpAction mRecoveryAction = null;
    /**
     * Built on first use by getRecoveryFileCallBacke and shared by every restore.
     */
    private RequestCallBack<String> mRecoveryFileCallBack = null;

    /**
     * 删除
     */

    private HttpAction mDelAction = null;
    /**
     * Built on first use by getDelFileCallBack and shared by every deletion.
     */
    private RequestCallBack<String> mDelFileCallBack = null;

    /**
     * Receives the folder listing, or null when mRootCallBack found no owned root, and rebuilds
     * the list from it.
     */
    private RequestCallBack<ZCYXFolder> mListCallBack = new RequestCallBack<ZCYXFolder>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(ZCYXFolder response) {
            // The refreshing state is ended first, so the pull-to-refresh header stops even when
            // nothing is shown.
            setOnNetRequested();
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();

            // Files and folders are filtered separately: only files with Status 3 and folders with
            // Status 4 are kept, files first and then folders. A null response leaves the list
            // empty.
            if (response != null && response.Files != null) {
                for (ZCYXFile zcyxFile : response.Files) {
                    if (zcyxFile.Status == 3) {
                        mDatas.add(zcyxFile);
                    }
                }
            }

            if (response != null && response.Folders != null) {
                for (ZCYXFolder folder : response.Folders) {
                    if (folder.Status == 4) {
                        // ZCYXFolder must be assignable to ZCYXFile for this add to compile, so
                        // folders and files share one list and one adapter.
                        mDatas.add(folder);
                    }
                }
            }

            mAdapter.setDatas(mDatas, true);
            // The refresh time is stored under a key built from the class name;
            // onPullDownToRefresh reads it back for the "last updated" label.
            SpUtil.saveLong("refresh_date_" + RecyclerController.class.getSimpleName(), System.currentTimeMillis());
            // The empty hint shows whenever nothing passed the status filters, even if the server
            // returned entries.
            if (Utils.isListEmpty(mDatas)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Clearing the requesting state here lets a later pull or a tap on the hint view
            // retry.
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };
    MyHandler mHandler = null;

    /**
     * Runs on the parsed response before mListCallBack sees it and converts the UTC times of its
     * files and folders; it dereferences response, so it expects a non-null body.
     */
    private ReqeustBeforeReturnHandler<ZCYXFolder> mReturnHandler = new ReqeustBeforeReturnHandler<ZCYXFolder>() {
        @Override
        public void onHandler(ZCYXFolder response) {
            Utils.convertResultUtcTime(response.Files);
            Utils.convertResultUtcTime(response.Folders);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The stored time is 0 until a list has loaded once, and then the label is left
            // unchanged; refreshView is null when the refresh is started from code (initViews or a
            // hint view tap) rather than by a pull.
            long date = SpUtil.readLong("refresh_date_" + RecyclerController.class.getSimpleName(), 0);
            if (date > 0 && refreshView != null) {
                String last = DateUtil.getDateNameAndH_M(new Date(date));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getString(R.string.last_update_label) + last);
            }
            // A pull while a request is in flight only updates the label and does not start a
            // second request.
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqRecyclers();
            }
            // Resetting the mode keeps the list in pull-down-only mode after each refresh.
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * Order matters: the content view must be set before reSize binds the annotated views, and
     * initViews uses those views.
     */
    public RecyclerController(FileRecycleActivity act) {
        super(act);
        activity = act;
        setContentView(R.layout.activity_share_controller);
        LayoutUtils.reSize(act, this);
        initViews();
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();

        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);

        mAdapter = new RecyclerAdapter(act);
        mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreListener);
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);

        mHintController = new HintViewController(mPull2RefreshList, hintView);
        // Loads the list once at construction by calling the refresh listener directly with a null
        // view.
        mRefreshListener.onPullDownToRefresh(null);

        mProbablyListener = new ProbablyListenerFactory();
    }

    /**
     * The popup is built for the row and shown anchored to this controller's content view.
     */
    void showFileItemActionPop(int index, ZCYXFile data) {
        mFileItemActionPop = FileItemActionPopUtil.getRecyclerActionPop(activity, index, data, mFileItemActionPop);
        mFileItemActionPop.setOnFileActionListener(actionListener);
        mFileItemActionPop.show(getContent());
    }

    void dismissFileItemActionPop() {
        if (mFileItemActionPop != null) {
            mFileItemActionPop.dismiss();
        }
        mFileItemActionPop = null;
    }

    /**
     * The action is created once, with the TreeId of the first file it is used for, and then
     * reused for each later restore.
     */
    protected void reqRecoveryFile(ZCYXFile file) {
        if (mRecoveryAction == null) {
            mRecoveryAction = new RecoveryAction(activity, file.TreeId, TAG, getRecoveryFileCallBacke());
        }

        mRecoveryAction.onAction(file);
    }

    private RequestCallBack<String> getRecoveryFileCallBacke() {
        if (mRecoveryFileCallBack == null) {
            mRecoveryFileCallBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String response) {
                    // The restored item is read back from the action's mActionObj rather than
                    // captured, because this one callback serves every restore.
                    Object obj = ((RecoveryAction) mRecoveryAction).mActionObj;
                    mAdapter.removeData((ZCYXFile) obj, true);
                    mRecoveryAction.onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }

        return mRecoveryFileCallBack;
    }


    protected void reqDelFiel(ZCYXFile item) {
        if (mDelAction == null) {
            mDelAction = new PermDelAction(activity, activity, false, item.TreeId, TAG, getDelFileCallBack());
        }
        mDelAction.onAction(item);
    }

    private RequestCallBack<String> getDelFileCallBack() {
        if (mDelFileCallBack == null) {
            mDelFileCallBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String response) {
                    if (mAdapter != null) {
                        // The deleted item is read back from the action through getDelItem, since
                        // the callback is shared by all deletions.
                        Object obj = ((DelAction) mDelAction).getDelItem();
                        mAdapter.removeData((ZCYXFile) obj, true);
                    }
                    // onActionOver runs on both the success and the error path of a deletion.
                    mDelAction.onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                    mDelAction.onActionOver();
                }
            };
        }
        return mDelFileCallBack;
    }

    /**
     * While a request runs the list is disabled, the refreshing header is shown and the hint view
     * shows loading.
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
     * With no network nothing is sent; a message is posted after 4000 ms and handleMessage then
     * shows the error state.
     */
    protected void reqRecyclers() {
        if (NetChecker.getInstance().isNetworkAvailable(activity)) {
            // The root-folder request goes out first; mRootCallBack then issues the listing
            // request.
            HttpRequestUtils.getInstance().request(activity, new RootFolderNetUtil(TAG, null).getReqBag(null, null), mRootCallBack);
        } else {
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * The bin lists the user's own root folder 我的文件, the first of the personal roots that the user owns.
     */
    private RequestCallBack<List<RootFolder>> mRootCallBack = new RequestCallBack<List<RootFolder>>() {
        @Override
        public void onStart() {
        }

        // Only the first root whose Owner passes UserInfoManager.isSelf is listed; the remaining
        // roots are not requested.
        @Override
        public void onResult(List<RootFolder> response) {
            for (RootFolder root : response) {
                if (UserInfoManager.isSelf(root.Owner)) {
                    // The listing request passes mReturnHandler so times are converted before
                    // mListCallBack runs.
                    HttpRequestUtils.getInstance().request(activity, buildBag(root).addTag(TAG), mListCallBack, mReturnHandler, null, false);
                    return;
                }
            }
            // With no owned root, a null result drives the empty state through mListCallBack.
            mListCallBack.onResult(null);
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Errors from the root request go down the same path as listing errors, so the
            // refreshing state ends either way.
            mListCallBack.onErrorResponse(error);
        }
    };

    /**
     * Example: Id 12 and RootFolderId 34 give
     * "/api/folders/list/12/folder/34?include=active,deleted,shortcut"; the TypeToken makes the
     * body parse as a ZCYXFolder, and the session key header is added.
     */
    protected ReqBag buildBag(RootFolder root) {
        String urlKey = "include=active,deleted,shortcut";
        String url = "/api/folders/list/" + root.Id + "/folder/" + root.RootFolderId + "?" + urlKey;
        Type type = new TypeToken<ZCYXFolder>() {
        }.getType();
        return new RawPostReqBag(url, null, type, 0).addHeader(new SessionKeyParser());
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

    /**
     * Cancels every request tagged with TAG, including a listing still in flight, so its callback
     * does not update views after the screen is gone.
     */
    @Override
    public void onDestroy() {
        listview.setOnItemClickListener(null);
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Created on the first offline refresh, with this controller as its message listener.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * Every message is handled as the offline case posted by reqRecyclers, whatever its what or
     * content.
     */
    @Override
    public void handleMessage(Message msg) {
        ToastUtil.toast("请检查网络连接");
        setOnNetRequested();
        mHintController.onError();
    }


    /**
     * A tap on the hint view retries the refresh unless the hint view's status is 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;
        }
    }
}
