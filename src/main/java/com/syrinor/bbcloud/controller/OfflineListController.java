/*
 * Shows the transport screen's list of offline-synced files and folders, loaded from local storage
 * through a LocalDataHelper backed by an OfflineGenerator and refreshed by pull-down, by onResume
 * or by tapping the hint view. Each load replaces mDatas, fills the adapter, stores the refresh
 * time in SpUtil and recomputes the edit-diff summary shown by DiffController. Tapping a row opens
 * a file or starts MainFolderAct for a folder, while a row's more button opens a bottom popup
 * whose choices sync, share or delete through HttpAction objects built once and reused. A
 * SyncReceiver registered in the constructor feeds sync and file-change broadcasts into the
 * adapter and diff controller. An optional sub-folder controller gets back, pause, result and
 * change events first.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FileShareActivity;
import com.syrinor.bbcloud.act.FolderShareActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.TransportActivity;
import com.syrinor.bbcloud.adapter.OfflineAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.http.DelAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ShareAction;
import com.syrinor.bbcloud.http.SyncAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.local.HttpActionDbHelper;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.OfflineGenerator;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.OfflineTransImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.sync.diff.DiffController;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileScanUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.bbcloud.window.OfflineBottomPopwin;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件传输离线同步列表
 *
 */
public class OfflineListController extends FolderLevelController implements
        SyncReceiverHandler, FindView, ContentView,
        AdapterView.OnItemClickListener, View.OnClickListener, ProbablyMenuItemClickInvocker {

    /**
     * Bound by LayoutUtils.reSize from the inflated layout, so it is null until the constructor
     * has called setContentView and reSize.
     */
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;    // 下拉刷新

    /**
     * Inner list of mPull2RefreshList; onItemClick subtracts one from the click position before
     * reading the adapter.
     */
    private ListView listview;
    private OfflineAdapter mAdapter;
    private HintViewController mHintController;
    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    @Resize(id = R.id.search_edit)
    private EditText etSearch;
    private SyncAction mSyncAction;

    /**
     * The timestamp makes the tag unique per instance, so onDestroy cancels only this controller's
     * pending requests, including those DelAction was given this tag for.
     */
    protected String TAG = OfflineListController.class.getSimpleName() + System.currentTimeMillis();
    /**
     * Unfiltered result of the last load; the adapter may show a filtered subset of it, and search
     * always filters from this list.
     */
    List<OfflineFile> mDatas = null;    // 原始的离线数据

    /**
     * The message argument is ignored; onSearchFile reads the query straight from etSearch.
     */
    private SearchBar.OnSearchListener mOnSearch = new SearchBar.OnSearchListener() {
        @Override
        public void onSearch(String msg) {
            onSearchFile();
        }
    };

    OfflineBottomPopwin mPopWindow;

    private ProbablyListenerFactory mProbablyListener; // popwin 底部按钮的点击listener

    /**
     * 对某个离线条目进行更多操作监听器
     */
    OnAdapterMoreClickListener<OfflineFile> mOnAdapterMoreListener =
            new OnAdapterMoreClickListener<OfflineFile>() {
                @Override
                public void onMoreClicked(int position, OfflineFile file) {
                    // The popup is rebuilt or reused for the tapped entry, which onItemClick later
                    // reads back through getActionFile.
                    mPopWindow = OfflineBottomPopwin.init(act, mPopWindow, file);

                    // Popup item clicks go to a listener that the factory builds from this
                    // controller.
                    mPopWindow.setOnItemClickListener(
                            mProbablyListener.getOnItemClickListener(OfflineListController.this));

                    mPopWindow.show(getContentView());
                }
            };

    /**
     * 文件列表下拉刷新监听器
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The key is per class, and the default 0 means no load has finished yet, so
                    // no label is set.
                    long lastLoadTime = SpUtil.readLong(
                            "refresh_date_" + OfflineListController.class.getSimpleName(),
                            0
                    );
                    // Calls made from code pass a null view, so the label is only set on a real
                    // pull.
                    if (lastLoadTime > 0 && refreshView != null) {
                        //设置最后更新的标签
                        Date date = new Date(lastLoadTime);
                        String dateString = DateUtil.getDateNameAndH_M(date);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(activity.getString(R.string.last_update_label) + dateString);
                    }

                    // Prevents overlapping loads; the busy state set here is cleared by
                    // setOnNetRequested in setOnNetResult when the data arrives.
                    if (!checkIsRequesting()) {
                        setOnNetRequesting();
                        // Results come back asynchronously through onGetData in
                        // getLocalDataHelper.
                        getLocalDataHelper().notifyToGetData(1);
                        mHintController.onLoading();
                    }
                }

                // Left empty because initViews enables pull-down mode only.
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            };

    /**
     * 作为根级控制器创建，并持有自己的目录层级管理器
     */
    public OfflineListController(TransportActivity act) {
        // Builds the views with no bean and no sub-folder, then registers itself as the level in a
        // fresh FolderLevelManager with flag true.
        this(act, null, null);
        FolderLevelManager manager = new FolderLevelManager();
        setFolderLevelManager(manager);
        manager.put(this, true);
    }

    @Override
    public String getFolderTitle() {
        return "离线同步";
    }

    /**
     * Case-sensitive substring match on the name; a null name becomes the text "null". Example:
     * query "rep" keeps "report.doc" but drops "Report.doc". An empty query restores the full
     * list, and nothing happens before the first load.
     */
    public void onSearchFile() {
        if (mDatas != null) {
            String searchName = "" + etSearch.getText();

            if (!TextUtils.isEmpty(searchName)) {
                List<OfflineFile> tempDatas = new ArrayList<OfflineFile>();
                for (OfflineFile entiry : mDatas) {
                    String fileName = "" + entiry.name;
                    if (fileName.contains(searchName)) {
                        tempDatas.add(entiry);
                    }
                }
                mAdapter.setDatas(tempDatas, true);
            } else {
                mAdapter.setDatas(mDatas, true);
            }
        }
    }

    /**
     * The adapter and listeners are wired before the first load. mHintController must exist before
     * the refresh call below, because that call invokes mHintController.onLoading.
     */
    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mAdapter = new OfflineAdapter(act);

        listview.setAdapter(mAdapter);
        //监听listview 的更多按钮
        mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreListener);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        listview.setOnItemClickListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);

        mHintController = new HintViewController(mPull2RefreshList, hintView);
        // Starts the first load by hand with a null view, so the last-updated label is skipped.
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * Called for every load: it replaces the full list, so any active search filter is dropped
     * until the user searches again.
     */
    protected void setOnNetResult(List<OfflineFile> datas) {
        mDatas = datas;
        mAdapter.setDatas(mDatas, true);
        setOnNetRequested();
        mPull2RefreshList.onRefreshComplete();
        // This stored time is what the next pull-down shows as its last-updated label.
        SpUtil.saveLong(
                "refresh_date_" + OfflineListController.class.getSimpleName(),
                System.currentTimeMillis()
        );

        // The hint view shows an empty state for a null or empty list, and shows success
        // otherwise.
        if (Utils.isListEmpty(datas)) {
            mHintController.onEmpty();
        } else {
            mHintController.onSuccess();
        }
    }

    @Override
    public View IfindView(int id) {
        return findViewById(id);
    }

    @Override
    public View getContent() {
        return content;
    }

    // 是否处理返回事件，事件交由subview 处理
    @Override
    public int onBackPressed() {
        // Without a sub-folder this returns 2. If the sub-folder returns 2, it is dropped, the
        // list reloads through onResume and 1 is returned. Any other value from the sub-folder is
        // returned unchanged.
        int ret = 2;
        if (mSubFoder != null) {
            ret = mSubFoder.onBackPressed();
            if (ret == 2) {
                mSubFoder = null;
                onResume();
                ret = 1;
            }
        }
        return ret;
    }

    @Override
    public void onResume() {
        // Reloads the offline list on every resume, including when a sub-folder is closed.
        getLocalDataHelper().notifyToGetData(1);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSubFoder != null) {
            mSubFoder.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before activity is set to null, because
        // unRegistSyncBroadCast calls through activity.
        if (mDatas != null) {
            mDatas.clear();
        }

        unRegistSyncBroadCast();
        if (mSubFoder != null) {
            mSubFoder.onDestroy();
        }
        if (mDiffController != null) {
            mDiffController.onDestory();
        }
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        act = null;
        activity = null;
    }

    public OfflineListController(TransportActivity act, OfflineFile bean,
                                 SubFolderContentController mSubFoder) {
        super(act);
        this.activity = act;
        this.mSubFoder = mSubFoder;
        setContentView(R.layout.offline_controller);
        LayoutUtils.reSize(act, this);
        initViews();
        registSyncBroadCast();

        // Shows the diff summary in the bound llDiffInfo and tvDiffInfo views.
        mDiffController = new DiffController(llDiffInfo, tvDiffInfo, -1, true);
        mProbablyListener = new ProbablyListenerFactory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == listview.getId()) {       // 打开文件或文件夹
            // The header row takes position 0, so list position 1 is adapter item 0.
            OfflineFile bean = mAdapter.getItem(position - 1);
            // Type 3 holds a ZCYXFile. Type 1 holds a RootFolder, and other types are opened as
            // ZCYXFolder.
            if (bean.type == 3) {
                ZCYXFile data = (ZCYXFile) bean.from;
                if (ZCYXImageViewerUtil.getInstance().isFileImageType(data)) {
                    ZCYXImageViewerUtil.getInstance().reqViewImages(activity, data);
                } else {
                    LatestVisiteUtil.getInstance().save2Latest(data);
                    // Falls back to ViewAction when ZCYXActUtil cannot open the file.
                    if (!ZCYXActUtil.viewFile(activity, data)) {
                        viewFile(data);
                    }
                }
            } else {
                // Folder taps are ignored while the activity reports that an action is running.
                if (activity.isActioning()) {
                    return;
                }
                boolean isDownloadFolderTree = (bean.type == 1);
                int action;
                if (isDownloadFolderTree) {
                    action = ZCYXUtil.getShareTypeByRootFolder((RootFolder) bean.from);
                } else {
                    action = ZCYXUtil.getShareTypeByFolder((ZCYXFolder) bean.from);
                }
                // A RootFolder is converted to a ZCYXFolder, and the result is flagged offline
                // before it is passed to MainFolderAct.
                ZCYXFolder folder = isDownloadFolderTree ? ((RootFolder) bean.from).trans2ZCYXFolder() : (ZCYXFolder) bean.from;
                folder.isOffline = true;
                int spaceId = (isDownloadFolderTree) ? ((RootFolder) bean.from).Spaceid : ((ZCYXFile) bean.from).Spaceid;
                String spaceName = (isDownloadFolderTree) ? ((RootFolder) bean.from).SpaceName : ((ZCYXFile) bean.from).SpaceName;
                // A space id of 0 selects the personal space; any other id builds a Space from the
                // stored name and id.
                Space space =
                        (spaceId == 0) ?
                                Space.getPersonalSpaceInstance()
                                : new Space(spaceName, spaceId, "");
                // Only a positive space id gets its owner copied from the folder and Type set to
                // 2.
                if (space.SpaceId > 0) {
                    space.Owner = folder.Owner;
                    space.Type = 2;
                }
                MainFolderAct.start(activity, folder, space, action);
            }
        } else {
            // Popup branch: position 0 syncs. Position 1 deletes a type 2 entry and shares any
            // other type. Position 2 deletes.
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
            OfflineFile file = mPopWindow.getActionFile();
            switch (position) {
                case 0:
                    syncFolder(file);
                    break;
                case 1:
                    if (file.type == 2) {
                        reqDelFiel(file);
                    } else {
                        shareFolder(file);
                    }
                    break;
                case 2:
                    reqDelFiel(file);
                    break;
            }
        }
    }

    /**
     * 离线文件列表-点击文件夹：同步文件夹
     */
    protected void syncFolder(OfflineFile file) {
        // One SyncAction is reused. Its tree id and folder id are both set to the entry's fileId
        // on each call.
        if (mSyncAction == null) {
            mSyncAction = new SyncAction(activity, activity, false, 0, 0);
        }
        mSyncAction.setIsParentRoot(file.type == 1);
        mSyncAction.setTreeId(file.fileId);
        mSyncAction.setFolderId(file.fileId);
        // When onAction returns false, the entry leaves the list, and for a type 1 entry a sync
        // broadcast for its fileId is sent.
        if (!mSyncAction.onAction(file.from)) {
            mAdapter.removeData(file, true);
            if (file.type == 1) {
                NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), file.fileId, 1, -1, true);
            }
        }
    }

    /**
     * 离线文件列表-点击文件：查看文件
     */
    protected void viewFile(Object zcyxFile) {
        if (mViewAction == null) {
            mViewAction = new ViewAction(activity, activity);
        }
        // The adapter is redrawn only when the view action reports true.
        if (mViewAction.onAction(zcyxFile)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 离线文件列表-点击文件夹-共享
     */
    private void shareFolder(OfflineFile obj) {
        // The ShareAction is built with the first shared folder's id; later calls only update its
        // tree id.
        if (mShareAction == null) {
            mShareAction = new ShareAction(activity, activity, obj.folderId, Space.getPersonalSpaceInstance(), FolderShareActivity.class, FileShareActivity.class);
        }
        ((ShareAction) mShareAction).setTreeId(obj.folderId);
        mShareAction.onAction(obj.from);
    }

    private HttpAction mViewAction;             // 查看文件动作接口
    private HttpAction mShareAction = null;      // 共享动作接口
    private HttpAction mDelAction = null;       // 删除离线文件

    /**
     * 请求删除离线文件
     */
    protected void reqDelFiel(OfflineFile file) {
        // The DelAction is built once with the first file's values. The root flag and tree id are
        // reset on each call, and the outcome arrives in getDelFileCallBack.
        if (mDelAction == null) {
            mDelAction = new DelAction(activity, file.type == 1, file.folderId, TAG, getDelFileCallBack());
        }
        ((DelAction) mDelAction).setIsRoot(file.type == 1);
        ((DelAction) mDelAction).setTreeId(file.folderId);
        mDelAction.onAction(file.from);
    }

    private RequestCallBack<String> mDelFileCallBack = null;

    /**
     * Built once and shared by every delete. Both outcomes call onActionOver so the DelAction
     * finishes its current action.
     */
    private RequestCallBack<String> getDelFileCallBack() {
        if (mDelFileCallBack == null) {
            mDelFileCallBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String response) {
                    if (mAdapter != null) {
                        // The deleted item serves two roles: it is cast to OfflineTransImpl to
                        // find its list entry, and to ZCYXFile for the database delete.
                        Object obj = ((DelAction) mDelAction).getDelItem();
                        OfflineFile de = ((OfflineTransImpl) obj).getOffline();
                        mAdapter.removeData(de, true);
                        // A type 1 entry is deleted from the root-folder DAO by row id. Other
                        // entries are deleted through HttpActionDbHelper, and the broadcast
                        // carries 2 for type 2 entries and 3 otherwise.
                        if (de.type == 1) {  // 离线的文件夹，在RootFolderDao里
                            DaoFactory.getRootFolderDao().delete(de.id);
                            NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), de.fileId, 1, 4, false);
                        } else {
                            boolean isLocalFolder = (de.type == 2);
                            HttpActionDbHelper.delete2DB((ZCYXFile) obj);
                            NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), de.fileId, isLocalFolder ? 2 : 3, 4, false);
                        }
                    }
                    ((DelAction) mDelAction).onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    // On failure only a toast is shown; the entry stays in the list.
                    ToastUtil.toast(error.getErrorMsg());
                    ((DelAction) mDelAction).onActionOver();
                }
            };
        }
        return mDelFileCallBack;
    }

    private LocalDataHelper localData = null;

    /**
     * 该方法负责产生LocalDataHelper
     *
     * @return 返回LocalDataHelper对象
     */
    private LocalDataHelper getLocalDataHelper() {
        // Created on first use. Each result goes first to setOnNetResult, which updates the list
        // and hint, and then to caculateDiffInfo. sourceWhere is ignored.
        if (localData == null) {
            localData = new LocalDataHelper(new OfflineGenerator()) {
                @Override
                protected void onGetData(Object datas, int sourceWhere) {
                    setOnNetResult((List<OfflineFile>) datas);
                    caculateDiffInfo((List<OfflineFile>) datas);
                }
            };
        }
        return localData;
    }

    /**
     * Results go only to an open sub-folder; this controller does not handle any itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSubFoder != null) {
            mSubFoder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResumeSubView(ViewGroup contentView) {
        // Attaches the sub-folder's view to the container before letting it resume its own
        // sub-views.
        if (mSubFoder != null) {
            contentView.addView(mSubFoder.getContent());

            mSubFoder.onResumeSubView(contentView);
        }
    }

    @Override
    public View getCurrentView() {
        // Returns the deepest open view, walking down the sub-folder chain.
        return mSubFoder != null ?
                mSubFoder.getCurrentView()
                : getContent();
    }


    SyncReceiver receiver = null;
    private TransportActivity activity;
    private DiffController mDiffController;

    @Resize(id = R.id.ll_diff_info, enable = true)
    private View llDiffInfo;

    @Resize(id = R.id.tvDiffInfo, enable = true, textEnable = true)
    protected TextView tvDiffInfo;

    /**
     * Set when a sync broadcast arrives while this controller is paused.
     */
    private boolean needRefreshLocalData;

    /**
     * 计算离线文件列表的自同步
     */
    private void caculateDiffInfo(List<OfflineFile> datas) {
        // Null data yields an empty list, which is still passed on to the diff controller.
        List<ZCYXDIff> diffList = new ArrayList<ZCYXDIff>();
        if (datas != null) {
            diffList = new ArrayList<ZCYXDIff>();
            for (OfflineFile offFile : datas) {
                // Entries that are not ZCYXFile, and folders, are skipped, so only plain files can
                // produce a diff.
                ZCYXFile file = (offFile.from instanceof ZCYXFile) ? ((ZCYXFile) offFile.from) : null;
                if (file == null || (file instanceof ZCYXFolder)) {
                    continue;
                }

                // A file marked as changed becomes a kind-2 diff. Otherwise a file with SyncStatus
                // 1 is checked by FileScanUtil, which may return null. contains relies on ZCYXDIff
                // equality to drop duplicates.
                if (file.hasChange) {// 下载的文件已经被编辑
                    ZCYXDIff diffItem = new ZCYXDIff(2, file);
                    if (!diffList.contains(diffItem)) {
                        diffList.add(diffItem);
                    }
                } else if (file.SyncStatus == 1) {//查找本次编辑的离线文件
                    ZCYXDIff diffItem = FileScanUtil.checkFileIsUpdate(null, file);
                    if ((diffItem != null) && (!diffList.contains(diffItem))) {
                        diffList.add(diffItem);
                    }
                }
            }
        }
        if (mDiffController != null) {
            mDiffController.onLoad2SetDiff(diffList);
            mDiffController.updateDiffInfo();
        }
    }

    private void registSyncBroadCast() {
        // The receiver is created once and registered with the activity, which later unregisters
        // it in onDestroy.
        if (receiver == null) {
            receiver = new SyncReceiver(this);
        }
        receiver.regist(activity);
    }

    private void unRegistSyncBroadCast() {
        this.activity.unRegistBroadCast(receiver, true);
        receiver = null;
    }

    @Override
    public void onReceiveSync(int id, int status, int type,
                              boolean isDownload, boolean isUpload,
                              boolean canSyncOnly, Object zcyxfile) {
        // A payload that is not a ZCYXFile becomes null here.
        ZCYXFile file = (zcyxfile instanceof ZCYXFile) ? (ZCYXFile) zcyxfile : null;
        // Download broadcasts only update the activity's progress, and the dialog is closed at
        // status 1 when a file is attached.
        if (isDownload) {//如果是下载广播
            if (isDownload && zcyxfile instanceof ZCYXFile && status == 1) {
                activity.dismissDialog();
            }
            activity.updateProgress(file);
        } else if (!isUpload) {
            // For broadcasts that are neither download nor upload, a row is updated only when
            // canSyncOnly is set, type is 1 or status is 4, and the file has moved more than 0
            // bytes.
            if ((canSyncOnly || type == 1 || status == 4)) {
                if (file != null && file.dataTransported > 0) {
                    mAdapter.updateItemStatus(id, status, type, file, canSyncOnly);
                }
            }
            if (isOnPause()) {
                needRefreshLocalData = true;
            }
        }
    }

    @Override
    public void onReceiveFileChange(int fileId, int treeId, int action) {
        if (mSubFoder != null) {
            mSubFoder.onReceiveFileChange(fileId, treeId, action);
        }
        // indexOf matches through OfflineFile.equals, so the probe carries only the file id and
        // tree id. The matching entry's source is cast to ZCYXFile for the diff controller.
        if (mDatas != null) {
            OfflineFile off = new OfflineFile();
            off.fileId = fileId;
            off.folderId = treeId;
            int index = mDatas.indexOf(off);
            if (index > -1) {
                mDiffController.onReceiveDiff((ZCYXFile) mDatas.get(index).from);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // A reload is triggered only when the hint view's status is not 0.
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
                break;
        }
    }
}
