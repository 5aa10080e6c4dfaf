/*
 * Shows the user's shortcut folders in a pull-to-refresh list. It loads them with a session-keyed
 * POST and feeds the result to the adapter and to a hint view that shows the loading, empty or
 * error state. Construction, onRefresh, a pull-down and a successful shortcut request all go
 * through mRefreshListener, which calls reqData only when no request is in flight.
 * setOnNetRequesting and setOnNetRequested bracket each load and lock the list while it runs. Each
 * row's more-button opens an action pop whose listener handles share, shortcut and info, and
 * tapping a row opens that folder in MainFolderAct.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FileShareChildActivity;
import com.syrinor.bbcloud.act.FolderShareActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.ShortCutRecentActivity;
import com.syrinor.bbcloud.adapter.ShortCutAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ShareAction;
import com.syrinor.bbcloud.http.ShortCutAction;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.bbcloud.window.fileitem.ShortCutFolderItemActionPop;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;
import java.util.List;

public class ShortCutController extends BaseController implements ContentView, View.OnClickListener,FindView,MyHandler.HandleMessageListener, AdapterView.OnItemClickListener {
    private static final String TAG = ShortCutController.class.getSimpleName();
    @Resize(id = R.id.hintView,onClick = true)
    private HintView hintView;
    @Resize(enable = true,id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    /**
     * Built again on every shareFolder call with the folder's TreeId and space, so it only holds
     * the latest share.
     */
    private HttpAction mShareAction;
    /**
     * Created lazily by reqShortCut and then reused, bound to the single callback from
     * getShortCutCallBack.
     */
    private HttpAction mShortcutAction;

    private ListView listview;
    private HintViewController mHintController;
    private ShortCutAdapter mAdapter;
    private XBaseTitleBar titlebar;
    /**
     * Called by the adapter with the row index and its item, and opens the action pop for that
     * row.
     */
    private OnAdapterMoreClickListener<ShortCutFolder> mMenuClickListener = new OnAdapterMoreClickListener<ShortCutFolder>() {
        @Override
        public void onMoreClicked(int index, ShortCutFolder data) {
            showFileItemActionPop(index, data);
        }
    };


    /**
     * Receives the choice made in the action pop; only onShareReq, onShortCut and onInfo do any
     * work, and every other action does nothing here.
     */
    FileActionListener<ShortCutFolder> mFileActionListener = new FileActionListener<ShortCutFolder>() {
        @Override
        public  void onReview(int index, ShortCutFolder data) {//预览

        }

        @Override
        public  void onCheck(int index, ShortCutFolder data) {

        }

        @Override
        public void onShareReq(int index, ShortCutFolder data) {//共享
            // The share goes out with the shortcut's own TreeId and space rather than the current
            // screen's.
            shareFolder(data.getFolder(),data.TreeId,data.getSpace());
        }

        @Override
        public void onRestore(int index, ShortCutFolder data) {//恢复

        }


        @Override
        public void onRename(int index, ShortCutFolder data) {//重命名

        }

        @Override
        public void onOfflineReq(int index, ShortCutFolder data) {//离线

        }


        @Override
        public void onMoveReq(int index, ShortCutFolder data) {//移动

        }

        @Override
        public void onHistory(int index, ShortCutFolder data) {//历史版本

        }
        @Override
        public void onDelete(int index, ShortCutFolder data) {//文件删除

        }
        @Override
        public void onCopyReq(int index, ShortCutFolder data) {//复制
        }

        @Override
        public void onShortCut(int index, ShortCutFolder data) {//快捷目录
            // The flag is set on the row's own object before it is sent, so the adapter's item
            // keeps the change even if the request fails.
            data.Shortcut = true;
            reqShortCut(data);
        }

        @Override
        public void onShareLinks(int index, ShortCutFolder data) {//外链
        }

        @Override
        public void onArchive(int index, ShortCutFolder data) {
        }

        @Override
        public void onLabel(int index, ShortCutFolder data) {//标签
        }

        @Override
        public void onInfo(int index, ShortCutFolder data) {//属性信息
            // getOwner() is copied into the Owner field before the dialog reads the item; any item
            // that is not a ZCYXFolder goes to the dialog unchanged.
            if (data instanceof ZCYXFolder){
                data.Owner = data.getOwner();
            }
            showAttrInfoDialog(data);
        }

        @Override
        public void onSecret(int index, ShortCutFolder data) {//加密
        }

        @Override
        public void onOutLink(int index, ShortCutFolder data) {//获取链接
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The same key is written in mListCallBack.onResult, and 0 means no load has finished
            // yet. When this is called in code, refreshView is null and the label update is
            // skipped.
            long lastUpdateTime = SpUtil.readLong("refresh_date_" + ShortCutRecentActivity.class.getSimpleName(), 0);
            if (lastUpdateTime > 0 && refreshView != null) {
                String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(act.getString(R.string.last_update_label) + label);
            }
            // This guard drops a refresh that comes while a load runs; for example, a shortcut
            // success during a load does not start a second request.
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    private RequestCallBack<List<ShortCutFolder>> mListCallBack = new RequestCallBack<List<ShortCutFolder>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<ShortCutFolder> response) {
            // The request state is cleared first so that a pull is enabled again even if the
            // adapter or hint update throws.
            setOnNetRequested();
            mAdapter.setDatas(response, true);
            //最后一次刷新的时间
            SpUtil.saveLong("refresh_date_" + ShortCutRecentActivity.class.getSimpleName(), System.currentTimeMillis());
            // An empty list still replaces the adapter data and then shows the empty hint instead
            // of the list.
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };

    /**
     * The constructor order matters: the layout must be set before LayoutUtils.reSize, and
     * initViews starts the first load at once.
     */
    public ShortCutController(Activity ctx) {
        super(ctx);
        setContentView(R.layout.file_versions);
        // initViews and initTitleBar read hintView, ilHeader and mPull2RefreshList, so they run
        // only after this call.
        LayoutUtils.reSize(act, this);

        initViews();
        initTitleBar();

    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("\u5feb\u6377\u76ee\u5f55");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        // Only pull-down is enabled, which is why onPullUpToRefresh is empty.
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new ShortCutAdapter(act);
        mAdapter.setOnMenuClickListener(mMenuClickListener);
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        listview.setOnItemClickListener(this);
        // This must come before the next line, because the first load calls setOnNetRequesting,
        // which uses mHintController.
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        mRefreshListener.onPullDownToRefresh(null);
        hintView.setHintTxt("\u6682\u65f6\u6ca1\u6709\u6dfb\u52a0\u6709\u5feb\u6377\u76ee\u5f55");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // A refresh asked for from outside goes through the same guarded path as a pull-down.
        super.onRefresh();
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * A new pop is built for each tap and anchored to the content view; the field keeps the latest
     * one so that onDestroy can dismiss it.
     */
    void showFileItemActionPop(int index, ShortCutFolder data) {
        mFileItemActionPop = new ShortCutFolderItemActionPop(act,data);
        mFileItemActionPop.setActionData(index, data);
        mFileItemActionPop.setOnFileActionListener(mFileActionListener);
        mFileItemActionPop.show(getContent());
    }

    /**
     * This is safe to call when no pop was ever shown, and it always clears the reference.
     */
    void dismissFileItemActionPop() {
        if (null != mFileItemActionPop) {
            mFileItemActionPop.dismiss();
        }
        mFileItemActionPop = null;
    }

    ItemActionPop mFileItemActionPop;

    /**
     * The host activity must be a ShortCutRecentActivity, or this cast throws; shareFolder makes
     * the same cast.
     */
    protected void showAttrInfoDialog(ZCYXFile file) {
        ((ShortCutRecentActivity) act).getAttrInfoDialog(file).show();
    }

    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
        // Disabling the list stops new pulls while the request runs; setRefreshing shows the
        // refresh header when the load starts in code.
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

    private void reqData() {
        // With no network, no request is sent. Message 0 arrives 4000 ms later in handleMessage,
        // which ends the load as an error.
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, null, null, false);
        } else {
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * Builds a POST with no body whose response is parsed as List<ShortCutFolder> through the
     * TypeToken, with the session key added as a header.
     */
    protected ReqBag buildBag() {
        return new RawPostReqBag("/api/Shortcut/ShortcutFolder", null, new TypeToken<List<ShortCutFolder>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
    }

    MyHandler mHandler = null;

    /**
     * Created on first use with this controller as the listener, so handleMessage gets its
     * messages.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * The only message sent is the delayed one from reqData, so any message is treated as a
     * network failure.
     */
    @Override
    public void handleMessage(Message message) {
        ToastUtil.toast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        setOnNetRequested();
        mHintController.onError();
    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }

    @Override
    public View getContent() {
        return content;
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            // Only the back button is handled, and it closes the host activity.
            switch (v.getId()) {
                case R.id.llBack:
                    act.finish();
                    break;
            }
        }
    };

    private RequestCallBack<String> mShortCutCallback = null;

    protected void reqShortCut(ShortCutFolder file) {
        if (null == mShortcutAction) {
            mShortcutAction = new ShortCutAction(act, getShortCutCallBack());
        }
        mShortcutAction.onAction(file);
    }


    /**
     * Built once and shared by every shortcut request. Both paths call onActionOver so that the
     * action can be used again.
     */
    private RequestCallBack<String> getShortCutCallBack() {
        if (null == mShortCutCallback) {
            mShortCutCallback = new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String response) {
                    // The list is reloaded through the guarded refresh path, and NotifyUtils then
                    // tells MainFileController to refresh as well.
                    mRefreshListener.onPullDownToRefresh(null);
                    mShortcutAction.onActionOver();
                    NotifyUtils.notifyRefreh(MainFileController.class.getName(), 3,
                            2, null);
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    error.printStackTrace();
                    mShortcutAction.onActionOver();
                }
            };
        }
        return mShortCutCallback;
    }

    protected void shareFolder(Object item,int TreeId,Space space) {
        // The share action is built on each call with the TreeId and space of the folder shared.
        mShareAction = new ShareAction(act, (ShortCutRecentActivity) act,TreeId,space, FolderShareActivity.class, FileShareChildActivity.class);
        mShareAction.onAction(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Adapter positions are one less than the ListView position, so a tap at position 1 opens
       // adapter item 0; every item is cast to ZCYXFolder.
       ZCYXFolder folder = (ZCYXFolder) mAdapter.getItem(position-1);
        if (folder.RootFolder != null){
            // The owner and space come from RootFolder when it is present. When there is no root
            // folder, or it has no space, the folder opens in the personal space.
            folder.Owner = folder.RootFolder.Owner;
        }
        MainFolderAct.start(act, folder, folder.RootFolder != null && folder.RootFolder.Space != null ? folder.RootFolder.Space : Space.getPersonalSpaceInstance(),
                ZCYXUtil.getShareType(folder.RootFolder));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open pop is dismissed after the base teardown.
        dismissFileItemActionPop();
    }
}
