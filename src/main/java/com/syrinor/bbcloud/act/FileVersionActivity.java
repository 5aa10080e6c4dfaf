/*
 * Shows the version history of one file and lets the user open, restore or delete a version.
 * onCreate reads the file and space from the intent, builds the pull-to-refresh list and starts
 * the first load at once. ReqVersionAction fills the list through mListCallBack, and mIsRequesting
 * stops a second load from starting while one is pending. Row taps open a version directly; the
 * per-row "more" popup sends open, restore or delete back into onItemClick. Sync broadcasts update
 * row status and the shared progress dialog in mDialog, and onDestroy cancels requests by TAG and
 * unregisters the receiver.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.FileVersionAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.DelVersionAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.RecoveryVersionAction;
import com.syrinor.bbcloud.http.ReqVersionAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.FileVersionPopwin;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 文件历史版本
 *
 */
public class FileVersionActivity extends BaseActivity implements FindView,
        AdapterView.OnItemClickListener, SyncReceiverRegisterImpl, SyncReceiverHandler, ProbablyMenuItemClickInvocker, DialogManagerImpl {

    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    /**
     * The timestamp makes the tag differ per instance, so onDestroy cancels only this screen's
     * pending requests.
     */
    protected String TAG = FileVersionActivity.class.getSimpleName()
            + System.currentTimeMillis();
    private ListView listview;
    private FileVersionAdapter mAdapter;
    /**
     * Holds the reversed server list; the delete callback removes entries from it in place and
     * then calls notifyDataSetChanged.
     */
    List<FileVersion> mDatas = null;
    private ZCYXFile file = null;
    private Space mSpace;
    private HintViewController mHintController;

    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    /**
     * Builds or reuses the popup for the tapped row, passing the previous mPopWindow and whether
     * the file can be edited; the popup's item listener comes from mProbablyListener, which was
     * built with this activity.
     */
    OnAdapterMoreClickListener<FileVersion> mOnAdapterMoreListener = new OnAdapterMoreClickListener<FileVersion>() {
        @Override
        public void onMoreClicked(int position, FileVersion item) {
            mPopWindow = FileVersionPopwin.init(FileVersionActivity.this,
                    mPopWindow, item, mSpace, file.canEdit());
            mPopWindow.setOnItemClickListener(mProbablyListener
                    .getOnItemClickListener(FileVersionActivity.this));
            mPopWindow.show(getRootView());
        }
    };

    FileVersionPopwin mPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpace = (Space) getIntent().getSerializableExtra("space");
        Serializable obj = getIntent().getSerializableExtra("file");
        // When the file extra is missing, no views, title bar or receiver are set up, so onDestroy
        // must cope with null fields; dismissDialog and unRegistSyncBroadCast both check for null.
        if (obj == null) {
            ToastUtil.toast("参数丢失，请重试！");
            finish();
        } else {
            file = (ZCYXFile) obj;
            setContentView(R.layout.file_versions);
            LayoutUtils.reSize(this, this);
            initViews();
            initTitleBar();
            registSyncBroadCast();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG keeps late responses from reaching callbacks that touch this destroyed
        // activity's views.
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        dismissDialog();
        unRegistSyncBroadCast();
    }

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(file.Filename);
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    private void initViews() {
        // mHintController must exist before onPullDownToRefresh runs, because setOnNetRequesting
        // calls its onLoading.
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mAdapter = new FileVersionAdapter(this, file.Filename);
        mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreListener);
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        listview.setOnItemClickListener(this);
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        // Starts the first load by hand; passing null skips the last-updated label, which needs a
        // refresh view.
        mRefreshListener.onPullDownToRefresh(null);
        mProbablyListener = new ProbablyListenerFactory();
    }

    private ProbablyListenerFactory mProbablyListener;

    @Override
    public View IfindView(int id) {
        return findViewById(id);
    }

    /**
     * 下拉刷新回调
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The key uses only the class name, so one timestamp is shared by every file's history
            // screen, and 0 means no load has ever succeeded.
            long last = SpUtil.readLong("refresh_date_"
                    + FileVersionActivity.class.getSimpleName(), 0);
            if (last > 0) {
                if (refreshView != null) {
                    String date = DateUtil.getDateNameAndH_M(new Date(last));
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_update_label) + date);
                }
            }
            // A pull while a request is pending does nothing; the pending request's callback will
            // end the refresh state.
            if (checkIsRequesting()) {

            } else {
                setOnNetRequesting();
                reqVersions();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

    };

    private static final int MSG_TOAST_SUCCESS = 0;

    MyHandler mHandler = null;

    /**
     * Created on first use, so a handler exists only once the offline path in reqVersions has
     * needed it.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent only by the offline branch of reqVersions; it ends the refresh spinner and
            // hides the loading hint, with no data loaded.
            case MSG_TOAST_SUCCESS:
                setOnNetRequested();
                mHintController.onSuccess();
                break;

            default:
                break;
        }
    }

    private HttpAction mReqAction;

    /**
     * 请求获取文件历史版本
     */
    private void reqVersions() {
        // With no network no request is made; after 4000 ms the handler clears mIsRequesting, so a
        // later pull can try again.
        if (NetChecker.getInstance().isNetworkAvailable(this)) {
            // Created once and reused, so every reload shares the same TAG and mListCallBack.
            if (mReqAction == null) {
                mReqAction = new ReqVersionAction(this, TAG, mListCallBack);
            }
            mReqAction.onAction(file);
        } else {
            getHander().sendEmptyMessageDelayed(MSG_TOAST_SUCCESS, 4000);
        }
    }

    private void reqRecovery(FileVersion item) {
        // Created once with the first file and callback; the callback later reads getRecoveryId
        // from this same action.
        if (mReqRecovery == null) {
            mReqRecovery = new RecoveryVersionAction(this, file, TAG,
                    getRecoveryFileCallBack());
        }
        mReqRecovery.onAction(item);
    }

    private void reqDel(FileVersion item) {
        if (mDelAction == null) {
            mDelAction = new DelVersionAction(this, file, TAG,
                    getDelCallback());
        }
        mDelAction.onAction(item);
    }

    private HttpAction mReqRecovery;
    private HttpAction mDelAction;

    private RequestCallBack<String> mRecoveryFileCallBack = null;

    private RequestCallBack<String> getRecoveryFileCallBack() {
        if (mRecoveryFileCallBack == null) {
            mRecoveryFileCallBack = new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String response) {
                    // Restoring hands the file and the restored version id back to the caller with
                    // RESULT_OK and closes the screen; onActionOver still runs after finish.
                    Intent data = new Intent();
                    data.putExtra("file", file);
                    data.putExtra("version_id", ((RecoveryVersionAction) mReqRecovery).getRecoveryId());
                    setResult(RESULT_OK, data);
                    finish();
                    mReqRecovery.onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                    mReqRecovery.onActionOver();
                }
            };
        }
        return mRecoveryFileCallBack;
    }

    private RequestCallBack<String> mDelCallBack = null;

    private RequestCallBack<String> getDelCallback() {
        if (mDelCallBack == null) {
            mDelCallBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String response) {
                    if (mDatas != null) {
                        FileVersion item = ((DelVersionAction) mDelAction).getDelItem();
                        // item is the one stored in the DelVersionAction; its index is looked up
                        // in the current list before anything is removed.
                        int pos = mDatas.indexOf(item);
                        if (item.Action == 4) {//已删除的文件，要删除两条历史记录
                            // Removing at pos twice drops the item and the entry that followed it;
                            // for [A, B, C] with B at 1 this gives [A, C], then [A].
                            mDatas.remove(pos);
                            if (mDatas.size() > pos) {
                                mDatas.remove(pos);
                            }
                        } else if (item.Action == 3) {//删除改名文件，要删除两条历史
                            // Removes the item, then the entry before it; for [A, B, C] with B at
                            // 1 this gives [A, C], then removes index 0, leaving [C].
                            mDatas.remove(pos);
                            if (pos - 1 >= 0) {
                                mDatas.remove(pos - 1);
                            }
                        } else {
                            mDatas.remove(pos);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    mDelAction.onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    mDelAction.onActionOver();
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }
        return mDelCallBack;
    }

    /**
     * 列表数据请求回调
     */
    private RequestCallBack<List<FileVersion>> mListCallBack = new RequestCallBack<List<FileVersion>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(List<FileVersion> response) {
            SpUtil.saveLong("refresh_date_"
                    + FileVersionActivity.class.getSimpleName(), System
                    .currentTimeMillis());
            setOnNetRequested();
            mDatas = response;
            // Reverses the response in place, so response and mDatas are the same list; this is
            // why the empty check below can use either.
            Collections.reverse(mDatas);
            if (!Utils.isListEmpty(mDatas)) {
                // After reversal the entry at index 0 is the one flagged as current.
                mDatas.get(0).isCurrentVersion = true;
            }
            mAdapter.setDatas(mDatas, true);
            // An empty result shows the empty hint instead of the list.
            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Clearing the flag first lets a later pull retry after an error.
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };

    /**
     * Set only by setOnNetRequesting and cleared by setOnNetRequested, so it spans one list load
     * from start to result, error or offline timeout.
     */
    private boolean mIsRequesting = false;

    protected boolean checkIsRequesting() {
        return mIsRequesting;
    }

    protected void setOnNetRequesting() {
        mIsRequesting = true;
        // setRefreshing shows the pull header's spinner even when the load began from code rather
        // than a pull.
        mPull2RefreshList.setRefreshing();
        mHintController.onLoading();
    }

    protected void setOnNetRequested() {
        mIsRequesting = false;
        mPull2RefreshList.onRefreshComplete();
    }

    private ViewAction mAction = null;

    private void reqView(ZCYXFile file) {
        // Created on first use and reused for every later fallback preview.
        if (mAction == null) {
            mAction = new ViewAction(this, this);
        }
        mAction.onAction(file);
    }


    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:// 返回按钮的响应事件
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps in the list subtract one from position, so position 1 maps to adapter item 0; any
        // other parent is treated as the popup menu, which reads the item kept in mPopWindow.
        if (parent.getId() == listview.getId()) {
            openFile(position - 1);
        } else {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
            FileVersion item = mPopWindow.getActionFile();
            switch (position) {
                // Popup positions: 0 opens, 1 restores, 2 deletes the version.
                case 0:
                    openFile(item);
                    break;
                case 1:
                    reqRecovery(item);
                    break;
                case 2:
                    reqDel(item);
                default:
                    break;
            }
        }
    }


    /**
     * 打开文件
     *
     * @param position
     */
    private void openFile(int position) {
        FileVersion version = mAdapter.getItem(position);
        openFile(version);
    }

    /**
     * 打开文档详情
     *
     * @param version
     */
    private void openFile(FileVersion version) {
        // Works on a clone so the history screen's own file keeps its latest-version fields.
        ZCYXFile _file = null;
        try {
            _file = (ZCYXFile) file.clone();
            // Points the clone at the chosen version: its id, object and length, with the path
            // cleared.
            _file.LatestVersionId = version.Id;
            _file.version = version;
            _file.Length = version.Length;
            _file.path = "";
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // 存入最近访问
        if (_file != null) {
            // The version is added to recent visits even when the media viewer does not handle it
            // and reqView runs instead.
            LatestVisiteUtil.getInstance().save2Latest(_file);
            // 打开多媒体文件
            if (!ZCYXActUtil.viewFile(this, _file)) {
                reqView(_file);
            }
        } else {
            // Reached only when cloning threw, so nothing was saved or opened.
            ToastUtil.toast("打开失败，请重试");
        }
    }

    SyncReceiver receiver = null;

    private void registSyncBroadCast() {
        // The receiver is created lazily and registered through this activity's registBroadCast.
        if (receiver == null) {
            receiver = new SyncReceiver(this);
        }
        receiver.regist(this);
    }

    private void unRegistSyncBroadCast() {
        if (receiver != null) {
            receiver.unRegist(this);
        }
        // Clearing the reference means a later registSyncBroadCast builds a fresh receiver.
        receiver = null;
    }

    @Override
    public void registBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null) {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unRegistBroadCast(BroadcastReceiver receiver,
                                  boolean broadCastFlag) {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceiveSync(int progress, int _status, int max,
                              boolean isDownload, boolean isUpload, boolean isSpace, Object ext) {
        // Copies the broadcast status into the file's version and refreshes that row, then moves
        // the progress bar.
        if (ext != null && ext instanceof ZCYXFile) {
            ZCYXFile result = (ZCYXFile) ext;
            if (result != null && result.version != null) {
                result.version.status = _status;
                mAdapter.updateItemStatus(result.version);
            }
            updateProgress((ZCYXFile) ext);
        }

        // A download broadcast for a file with status 1 closes the progress dialog.
        if (isDownload) {// 下载
            if (ext instanceof ZCYXFile) {
                if (_status == 1) {
                    dismissDialog();
                }
            }
        }
    }

    @Override
    public Dialog getConfirmDialog(String title, String msg,
                                   View.OnClickListener onClickListener) {
        // Both dialog getters share mDialog: any existing dialog is dismissed and cleared first,
        // so each call builds a new one.
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createConfirmDialog(this, title, msg,
                    onClickListener);
        }
        return mDialog;
    }

    @Override
    public Dialog getProgressDialog(View.OnClickListener onClickListener) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createProgressDialog(this, "预览加载中...", onClickListener);
        }
        return mDialog;
    }

    /**
     * Percent is dataTransported * 100 / Length in long arithmetic before the int cast; 300 of
     * 1200 bytes gives 25, and a zero length returns early to avoid dividing by zero.
     */
    public void updateProgress(ZCYXFile file) {
        if (file == null) {
            return;
        }
        if (file.Length == 0) {
            return;
        }
        long max = file.Length;
        long tmp = file.dataTransported;
        int progress = (int) (tmp * 100 / max);
        if (mDialog != null) {
            // Nothing happens unless the current dialog contains the pbDlgPercent progress bar.
            ProgressBar pb = DialogCreator.getViewForCls(mDialog.getWindow(), R.id.pbDlgPercent,
                    ProgressBar.class);
            if (pb != null) {
                pb.setProgress(progress);
            }
        }
    }

    /**
     * Single slot for whichever confirm or progress dialog is current.
     */
    private Dialog mDialog = null;

    @Override
    public void dismissDialog() {
        // The reference is cleared even when the dialog is not showing, so the getters always
        // create a new dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

}
