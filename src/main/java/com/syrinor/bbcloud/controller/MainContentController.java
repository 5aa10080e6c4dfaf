/*
 * Shows one folder level of the cloud file tree in a pull-to-refresh list and runs every per-item
 * and batch action on it. MainContentDataController loads data and hands it back through
 * setOnNetResult, where it is sorted and filtered into the adapter. Each action is a lazily built
 * HttpAction whose callback updates the adapter, the local database, sync broadcasts or triggers a
 * reload. Opening a folder builds a SubFolderContentController and keeps it in mSubFoder, and
 * back, pause, resume, activity results, batch actions and select-all are passed down that chain
 * to the innermost controller. When mSelectorType is 0, initViews registers sync and refresh
 * receivers, which releaseResources unregisters before it nulls the view, data and activity
 * references.
 */
package com.syrinor.bbcloud.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FileSelectorAct;
import com.syrinor.bbcloud.act.FileShareChildActivity;
import com.syrinor.bbcloud.act.FileVersionActivity;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.act.FolderShareActivity;
import com.syrinor.bbcloud.act.SearchAct;
import com.syrinor.bbcloud.act.SearchKeyAct;
import com.syrinor.bbcloud.adapter.FolderListAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.broadcast.RefreshReceiver;
import com.syrinor.bbcloud.broadcast.RefreshReceiverHandler;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.dao.SyncDao;
import com.syrinor.bbcloud.dialog.AddFileDialog;
import com.syrinor.bbcloud.dialog.RecorderDialog;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.ActionRefreshCallback;
import com.syrinor.bbcloud.http.ArchiveAction;
import com.syrinor.bbcloud.http.BatchDelAction;
import com.syrinor.bbcloud.http.BatchRecoveryAction;
import com.syrinor.bbcloud.http.CreateFolderAction;
import com.syrinor.bbcloud.http.DelAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.RecoveryAction;
import com.syrinor.bbcloud.http.SecretAction;
import com.syrinor.bbcloud.http.ShareAction;
import com.syrinor.bbcloud.http.ShortCutAction;
import com.syrinor.bbcloud.http.SyncAction;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.local.HttpActionDbHelper;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.net.BatchActionCallBack;
import com.syrinor.bbcloud.net.BatchCountItemCallBack;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.sync.diff.DiffController;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.ReflectUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.utils.sort.RootFolderSortUtil;
import com.syrinor.bbcloud.utils.sort.SortParam;
import com.syrinor.bbcloud.utils.sort.SubFolderSortUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.CreateBottomPopwin;
import com.syrinor.bbcloud.window.FileMorePopwin;
import com.syrinor.bbcloud.window.RooFolderFilterPopwin;
import com.syrinor.bbcloud.window.UploadItemPopWindow;
import com.syrinor.bbcloud.window.UploadPopWindow;
import com.syrinor.bbcloud.window.fileitem.FileItemActionPopUtil;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type held in mDatas and the adapter; code casts elements to RootFolder when
 * isRootFolder() is true and to ZCYXFile or ZCYXFolder otherwise, so subclasses must keep that
 * pairing. K is only passed on to DataGeneratorHelper and MainContentDataController.
 */
public abstract class MainContentController<T, K> extends FolderLevelController implements FindView,
        View.OnClickListener, ContentView, MyHandler.HandleMessageListener, AdapterView.OnItemClickListener,
        SyncReceiverHandler, RefreshReceiverHandler, DataGeneratorHelper<T, K> {

    /**
     * Adding the creation time gives each instance its own tag. Every HTTP request built here is
     * tagged with it, so releaseResources can cancel just this controller's pending requests with
     * cancelPendingRequests(TAG).
     */
    protected String TAG = MainContentController.class.getSimpleName() + System.currentTimeMillis();
    /**
     * Collects the sync id entries made by Utils.getSyncIdMap for folders created in this
     * controller. onReceiveSync handles non-upload broadcasts for an item only when
     * Utils.containsSyncId finds its id and type here, so while it is empty no item status is
     * updated.
     */
    public String ID_MAPS = "";
    @Resize(id = R.id.llContentRoot)
    ViewGroup llContentRoot;
    @Resize(enable = true, id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    @Resize(id = R.id.ilOrderBar)
    View ilOrderbar;
    @Resize(id = R.id.llTitleBottom)
    View llTitleBottom;

    @Resize(id = R.id.xialaListview)
    private ListView mFolderLevelList;
    @Resize(id = R.id.xialaContent)
    View mFolderLevelContent;

    protected MainActivity activity;

    @Resize(enable = true, id = R.id.ilHeader)
    View ilHeader;
    protected XBaseTitleBar titlebar;
    @Resize(id = R.id.ilSearch)
    View ilSearch;

    @Resize(enable = true, id = R.id.viewAdd, onClick = true)
    private View add;
    @Resize(enable = true, id = R.id.tvDiffInfo, textEnable = true)
    protected TextView tvDiffInfo;
    @Resize(enable = true, id = R.id.llDiffInfo)
    private View llDiffInfo;

    @Resize(id = R.id.tvTitle)
    private TextView tvTitle;

    private ListView listview;
    private MyHandler mHandler;
    @Resize(id = R.id.hintView)
    protected HintView hintView;
    /**
     * Starts from the saved user sort setting; mOrderByListener changes and saves it, and onResume
     * reloads it when the order bar reports it was configured.
     */
    private SortParam mSortParam = ZCYXUserAction.getSortParam(null);
    private String mFolderName = "文件";
    /**
     * 0 is normal browsing; 1 is used with FolderSelectorAct (llDel confirms the current folder)
     * and 2 with FileSelectorAct (tapping a file confirms it). Any nonzero value turns the adapter
     * into a chooser, changes the title bar icons and skips the broadcast receivers.
     */
    protected int mSelectorType = 0;
    /**
     * Copied from parent.isTransFromRootFolder; when true the data generator is given mTreeId
     * instead of mFolderId as the folder id to load.
     */
    protected boolean isParentRootFolder = false;
    protected AddFileDialog afd;
    /**
     * Null when built with the title-only constructor. reqPermission and the create-folder
     * callback write to its Permission field, and subfolders opened from here copy Permission,
     * Owner and isOffline from it.
     */
    protected final ZCYXFolder mParentFolder;

    protected int mFolderId;
    protected int mTreeId;

    /** 共享类型 */
    int mShareType;

    /** 当前空间 */
    protected Space mSpace;

    /**
     * Loads the list through onRefresh(first, second): onRefreshLocal passes (true, false) and
     * every network reload passes (false, true). It is set to null in releaseResources, so calls
     * made after onDestroy have no generator.
     */
    MainContentDataController<T, K> mDataGenerator;
    CreateBottomPopwin mCreateBottomPopwin;
    UploadItemPopWindow mUploadItemWindow;
    FileMorePopwin mFileMorePop;
    ItemActionPop mFileItemActionPop;
    RooFolderFilterPopwin mRootFolderFilterPop;
    /**
     * Holds the full last result from setOnNetResult. Folder-type and deleted-item filters only
     * change what the adapter shows, so mDatas stays the source they are reapplied from.
     */
    List<T> mDatas;
    protected FolderListAdapter mAdapter;
    private OrderbyController mOrderbyController;
    private FolderLevelListController mFolderLevelController;
    private SearchActionController mSearchController;
    protected DiffController mDiffController;

    private String mTitlePrefix;
    /**
     * The row's more button opens the per-item action popup for that row's item.
     */
    private OnAdapterMoreClickListener<T> mOnAdapterMoreClickListener = new OnAdapterMoreClickListener<T>() {
        @Override
        public void onMoreClicked(int position, T objBean) {
            showFileItemActionPop(position, objBean);
        }
    };

    /** 文件夹、文件删除回调 */
    private RequestCallBack<String> mDelFileCallBack = null;

    /** 批量删除回调 */
    private RequestCallBack<String> mBatckDelCallBack = null;

    /** 文件还原回调 */
    private RequestCallBack<String> mRecoveryFileCallBack = null;

    /**
     * Every title bar button is handled here. The early return covers clicks that arrive after
     * releaseResources has set activity to null.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View view) {

            if (activity == null) {
                return;
            }

            switch (view.getId()) {

                case R.id.llBack:
                    // While the adapter is in multi-select mode, back toggles select-all instead
                    // of leaving. In normal mode at the root the host activity finishes; anywhere
                    // else the activity's back handling walks the controller chain through
                    // onBackPressed.
                    if (mAdapter != null && mAdapter.isSelectorModel()) {
                        toggleFullSelectModel();
                    } else {
                        if (isRootFolder() && mSelectorType == 0) {
                            act.finish();
                        } else {
                            activity.onBackPressed();
                        }
                    }
                    break;

                case R.id.llAdd:
                    showUploadPop();
                    break;

                case R.id.tvTitle:
                    // The folder-level dropdown opens only inside a subfolder and only while the
                    // activity reports no action in progress.
                    if (!activity.isActioning() && !isRootFolder()) {
                        mFolderLevelController.show();
                    }
                    break;

                case R.id.llMenu:
                    showFileMorePop();
                    break;

                case R.id.llDel:

                    // 选择文件夹时确认选择，选择文件时关闭，否则退出多选
                    if (mSelectorType == 1) {
                        ((FolderSelectorAct)act).onConfirm(mTreeId, mFolderId, mFolderName, mDatas,
                                isRootFolder(),
                                mParentFolder.Permission > 1 ? true : false,
                                mParentFolder);
                    } else if (mSelectorType == 2) {
                        // Before this point, mParentFolder is dereferenced for folder choosing
                        // without a check. That is possible because initTitleBar only adds bit 8
                        // (which gives 17 | 8 = 25) and the confirm text when mParentFolder is
                        // non-null. Permission values above 1 are passed to onConfirm as true.
                        activity.finish();
                    } else {
                        updateSelectorModel(false);
                    }
                    break;
            }
        }
    };

    private RecorderDialog.RecordCallBack mCallBack = new RecorderDialog.RecordCallBack() {
        @Override
        public void onCallBack(String path) {
            // A finished recording is queued for upload into mSpace through the shared upload
            // action.
            getUploadAction().reqConfirmUploadFile(path, mSpace, false);
        }
    };

    /**
     * The order matters: parent ids and name are copied first, then the shared-subfolder
     * permission request starts, mSpace is defaulted, and initArgs runs last. initArgs reads
     * mTreeId, mFolderId, mSpace.SpaceId and isRootFolder() to build the views and start the first
     * load.
     */
    protected MainContentController(MainActivity activity,
                                 ZCYXFolder parent,
                                 int shareType,
                                 int selectorType,
                                 Space space,
                                 String titlePrefix) {
        super(activity);
        this.activity = activity;
        this.mParentFolder = parent;

        if(parent!=null) {
            mTreeId = parent.TreeId;
            mFolderId = parent.FolderId;
            // A null or empty parent name becomes "", so the title becomes just the prefix.
            mFolderName = TextUtils.isEmpty(parent.Name) ? "" : parent.Name;
            isParentRootFolder = parent.isTransFromRootFolder;
        } else {
            mFolderName = "";
        }


        // For a shared subfolder, Permission is reset to 0 and then fetched asynchronously. Until
        // the response arrives, every permission check sees 0; if the request fails, it stays 0.
        if (!isRootFolder() && parent != null && parent.Shared && parent.IsSubfolder) {
            mParentFolder.Permission = 0;
            reqPermission();
        }

        mShareType = shareType;

        mSelectorType = selectorType;

        // Defaulting to the personal space means later code such as initTitleBar and onNotify can
        // read mSpace.Name without a null check.
        if (space == null) {
            mSpace = Space.getPersonalSpaceInstance();
        } else {
            mSpace = space;
        }

        mTitlePrefix = titlePrefix;

        initArgs(parent);
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * The title argument is not read. The controller gets a null parent and share type 0, so
     * mTreeId and mFolderId stay 0 and mFolderName is "".
     */
    protected MainContentController(MainActivity activity, String title, int selectorType, Space space,
                                 String titlePrefix) {
        this(activity, null, 0, selectorType, space, titlePrefix);
    }

    private void initArgs(final ZCYXFolder parent) {
        setContentView(R.layout.main_content);
        // This must follow setContentView and precede initListView, which already uses the @Resize
        // views add and mPull2RefreshList.
        LayoutUtils.reSizeInParent(activity, this);
        initListView();
        // The id passed depends on isParentRootFolder. For a parent with TreeId 5 and FolderId 12,
        // it is 5 when the parent came from a root folder and 12 otherwise.
        mDataGenerator = new MainContentDataController<T, K>(activity, this, this,
                mPull2RefreshList, hintView, getReqBag(parent), isRootFolder(),
                isParentRootFolder ? mTreeId : mFolderId , mSpace.SpaceId);
        // The diff banner is bound to this folder's id; onReceiveFileChange feeds it changed items
        // from mDatas.
        mDiffController = new DiffController(llDiffInfo, tvDiffInfo, mFolderId);
        initViews();
    }

    /**
     * 是否强制进行网络请求
     * */
    public void onRefreshNet(boolean isForce){
        // A forced call always starts a network reload. Otherwise the reload is skipped while
        // checkIsRequesting() reports a request already running, which keeps duplicate loads out.
        if (mDataGenerator != null){

            if (isForce)
                mDataGenerator.onRefresh(false, true);
            else if (!checkIsRequesting()){
                mDataGenerator.onRefresh(false, true);
            }
        }
    }

    public void onRefreshNet(){
        onRefreshNet(false);
    }

    public void onRefreshLocal() {
        // This only reloads from local storage. It dereferences mDataGenerator without a null
        // check, so it must not run after onDestroy.
        mDataGenerator.onRefresh(true, false);
    }

    public String getFolderTitle(){
        return mFolderName;
    };

    /**
     * Called from initViews after the title bar and search bar are set up. onFilterDelete uses
     * mOrderbyController for non-root folders, so this must run before the first result arrives.
     */
    void initFilters() {
        mOrderbyController = new OrderbyController(activity, ilOrderbar);
        mOrderbyController.setOnOrderByListener(mOrderByListener);
        mFolderLevelController = new FolderLevelListController(activity, mFolderLevelContent,
                mFolderLevelList);
        mFolderLevelController
                .setOnItemSelectedListener(getOnFolderLevelItemClick());
    }

    private void initListView() {
        // The actual ListView sits inside the pull-to-refresh wrapper. onFileItemClick subtracts 1
        // from the click position to map a list position to an adapter index.
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listview.setOnItemClickListener(this);
        mAdapter = initAdapter();
        listview.setAdapter(mAdapter);
        mAdapter.setOnAdapterMoreClickListener(mOnAdapterMoreClickListener);
        // Chooser mode (any nonzero mSelectorType) puts the adapter into chooser display.
        mAdapter.setIsChooser(mSelectorType != 0 );
        // In SearchContentController no selector listener is attached, so selection changes there
        // don't touch the title bar or the activity's select mode.
        mAdapter.setSelectorListener( this instanceof SearchContentController ? null : mSelectorListener);

        // The add button is hidden inside SearchAct. Its scroll-driven visibility controller is
        // only built in normal browsing mode, with a bottom space of 0.
        add.setVisibility(activity instanceof SearchAct ? View.GONE : View.VISIBLE);
        if (mSelectorType == 0) {
            mVisibleController = new ButtonVisibleController(add, getAddBottomSpace());
        }
    }

    private int getAddBottomSpace() {
        return 0;
    }

    private ButtonVisibleController mVisibleController;

    UploadPopWindow.OnUploadListener mUploadListener;

    private UploadPopWindow.OnUploadListener getUploadListener() {
        // One listener instance serves both the upload popup and the add dialog's menu in
        // onAddMenuItemClick. Each entry first checks its runtime permission and, if one is still
        // needed, shows a toast and stops, so the user has to retry after granting it.
        if (mUploadListener == null) {
            mUploadListener = new UploadPopWindow.OnUploadListener() {

                @Override
                public void onUpload() {
                    if (PermissionUtil.shouldReqPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE)){
                        ToastUtil.toast("请允许权限后，重新使用该功能");
                        return;
                    }

                    // Uploading is allowed at the root or when ZCYXUtil.canFolderEdit accepts the
                    // current parent; otherwise the tap silently does nothing.
                    if (isRootFolder() || ZCYXUtil.canFolderEdit(mParentFolder, true)) {
                        showUploadItemWindow();
                    }
                }

                @Override
                public void onPhoto() {
                    if (PermissionUtil.shouldReqPermission(act, Manifest.permission.CAMERA)){
                        ToastUtil.toast("请允许权限后，重新使用该功能");
                        return;
                    }

                    if (isRootFolder() || ZCYXUtil.canFolderEdit(mParentFolder, true)) {
                        // The capture path from Utils.startCamera is kept in the static
                        // UploadAction.upFilePath, which is state outside this controller.
                        UploadAction.upFilePath = Utils.startCamera(activity);
                    }
                }

                @Override
                public void onNew() {
                    showCreatePopwind();
                }
            };
        }

        return mUploadListener;
    }

    FileMorePopwin.OnMenuMoreItemSelectedListener mMenuItemSelectListener;

    private FileMorePopwin.OnMenuMoreItemSelectedListener getMenuItemSelectListener() {
        // onDelMenu flips the saved show-deleted flag first, so the onFilterDelete call that
        // follows already filters with the new value and notifies the UI.
        if (mMenuItemSelectListener == null) {
            mMenuItemSelectListener = new FileMorePopwin.OnMenuMoreItemSelectedListener() {

                @Override
                public void onMutipleMenu() {
                    updateSelectorModel(true);
                }

                @Override
                public void onFilterMenu() {
                    showFilterPop();
                }

                @Override
                public void onDelMenu() {
                    ZCYXUserAction.saveShowDelItem(!ZCYXUserAction.isShowDelItem());
                    onFilterDelete(mDatas,true);
                }

            };
        }

        return mMenuItemSelectListener;
    }

    private UploadPopWindow mUploadPop;
    private UploadAction mUploadAction = null;

    void showUploadPop() {
        // The popup is built once, anchored under ilHeader and reused. dismissUploadPop drops the
        // instance, so the next show builds it again.
        if (mUploadPop == null) {
            mUploadPop = new UploadPopWindow(activity);
            mUploadPop.setOnUploadListener(getUploadListener());
        }

        mUploadPop.show(ilHeader);
    }

    void dismissUploadPop() {
        if (mUploadPop != null) {
            mUploadPop.dismiss();
        }
        mUploadPop = null;
    }

    void showUploadItemWindow() {
        if (mUploadItemWindow == null) {
            mUploadItemWindow = new UploadItemPopWindow(activity);
        }
        mUploadItemWindow.show(getContent());
    }

    void showFileMorePop() {
        if (mFileMorePop == null) {
            // The root flag is read only when the popup is built; the instance is kept until
            // dismissFileMorePop clears it.
            mFileMorePop = FileMorePopwin.init(activity, mFileMorePop, isRootFolder());
            mFileMorePop.setOnMenuItemSelectedListener(getMenuItemSelectListener());
        }

        mFileMorePop.show(ilHeader);
    }

    void dismissFileMorePop() {
        if (mFileMorePop != null) {
            mFileMorePop.dismiss();
        }
        mFileMorePop = null;
    }

    /**
     * Files get the current parent attached before the popup is built, so its actions can see the
     * folder they live in.
     */
    void showFileItemActionPop(int position, T objBean) {

        if (objBean instanceof ZCYXFile) {
            ((ZCYXFile)objBean).mParentFolder = mParentFolder;
        }

        // Files take the parent's Permission (0 when there is no parent), RootFolders use their
        // own, and any other item type stays 0.
        int orientationPermission = 0;
        if (objBean instanceof ZCYXFile) {
            if (mParentFolder == null) {
                orientationPermission = 0;
            } else {
                orientationPermission = mParentFolder.Permission;
            }
        } else if (objBean instanceof RootFolder) {
            orientationPermission = ((RootFolder)objBean).Permission;
        }

        // The popup is suppressed only for a deleted-type item whose permission is exactly 1. For
        // example, a deleted file in a folder with Permission 1 shows nothing, while the same file
        // under Permission 2 shows the popup. The previous popup is passed back in so
        // FileItemActionPopUtil can reuse it.
        if (!ZCYXUtil.isDelType(objBean) || 1 != orientationPermission) {
            mFileItemActionPop = FileItemActionPopUtil.getActionPop(activity, position, objBean,
                    mFileItemActionPop, mSpace,orientationPermission);
            mFileItemActionPop.setOnFileActionListener(getFileActionListener());
            mFileItemActionPop.show(getContent());
        }
    }

    void dismissFileItemActionPop() {
        if (mFileItemActionPop != null) {
            mFileItemActionPop.dismiss();
        }
        mFileItemActionPop = null;
    }

    public abstract FileActionListener getFileActionListener();

    abstract public NetToDBHandler getNet2DbHandler();

    void showFilterPop() {
        if (mRootFolderFilterPop == null) {
            // isHas is true only for a non-null space with SpaceId above 0; the personal space
            // with SpaceId 0 gives false. The value is fixed when the popup is first built.
            boolean isHas = mSpace == null ? false : mSpace.SpaceId > 0 ? true : false;
            mRootFolderFilterPop = RooFolderFilterPopwin.init(activity, mRootFolderFilterPop, isHas
            );
            mRootFolderFilterPop.setOnFilterListener(getRootFolderFilterListener());
        }

        mRootFolderFilterPop.show(getContent());
    }

    void dismissFilterPop() {
        if (mRootFolderFilterPop != null) {
            mRootFolderFilterPop.dismiss();
        }
        mRootFolderFilterPop = null;
    }

    RooFolderFilterPopwin.RootFolderFilterListener mRootFolderFilterListener;

    RooFolderFilterPopwin.RootFolderFilterListener getRootFolderFilterListener() {
        if (mRootFolderFilterListener == null) {
            mRootFolderFilterListener = new RooFolderFilterPopwin.RootFolderFilterListener() {

                @Override
                public void onFilter(int folderType) {
                    onFilterFolderType(folderType);
                }
            };
        }

        return mRootFolderFilterListener;
    }

    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
    }

    @Override
    protected void setOnNetRequested() {
        super.setOnNetRequested();
    }

    @Override
    public boolean setOnNetResult(final List<T> result, boolean first) {

        // Results that arrive after the controller is destroyed are dropped. A null or empty
        // result still replaces mDatas but leaves the adapter showing its previous items.
        if (!isDestoryed()) {
            mDatas = result;

            if (!Utils.isListEmpty(mDatas)) {
                // The raw list is sorted before filtering so the adapter receives it already
                // ordered. onFilterDelete then pushes it and reports the empty or non-empty state
                // only when first is true.
                reqSort(false, false);

                onFilterDelete(mDatas, first);
            }
        }

        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
            break;
        }
    }

    private MyHandler getMyHandler() {
        mHandler = new MyHandler(this);
        return mHandler;
    }

    @Override
    public ReqeustBeforeReturnHandler getReturnHandler() {
        return null;
    }

    /**
     * This is called from the base constructor through initArgs, before a subclass's own
     * constructor body runs, so implementations must not depend on fields set there.
     */
    protected abstract ReqBag getReqBag(final ZCYXFolder parent);

    void showCreatePopwind() {
        // The popup is reused through init. Registering this as its item listener routes its
        // clicks into onItemClick.
        mCreateBottomPopwin = CreateBottomPopwin.init(act, mCreateBottomPopwin, true);
        mCreateBottomPopwin.setOnItemClickListener(this);
        mCreateBottomPopwin.show(getContent());
    }

    private void reqPermission() {
        // For example, TreeId 5 and FolderId 12 give
        // /api/RootFolder/Permission/5/Folder/12/File/0. The request carries the session key
        // header and TAG, so releaseResources cancels it if it is still pending.
        final String url = "/api/RootFolder/Permission/{rootFolderId}/Folder/{folderId}/File/0"
                .replace("{rootFolderId}", mParentFolder.TreeId + "")
                .replace("{folderId}", mParentFolder.FolderId + "");

        ReqBag reqBag = new RawPostReqBag(url, null, Integer.class, 0)
                .addHeader(new SessionKeyParser()).addTag(TAG);

        HttpRequestUtils.getInstance().request(activity, reqBag, new RequestCallBack<Integer>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Integer dataJson) {
                // The server's integer replaces the 0 set in the constructor; on failure only a
                // toast is shown and Permission stays 0.
                mParentFolder.Permission = dataJson;
            }

            @Override
            public void onErrorResponse(HttpRequestError error) {
                ToastUtil.toast("获取文件夹权限失败");
            }
        });
    }

    private RequestCallBack mCreateFolderCallBack = null;

    /**
     * create common folder
     */
    private HttpAction mCreateFolderAction;

    protected void reqCreateFolder() {
        // The action is built once and keeps the tree id, folder id, space and root flag captured
        // here; later creates reuse it with a null argument.
        if (isRootFolder() || ZCYXUtil.canFolderEdit(mParentFolder, true)) {
            if (mCreateFolderAction == null) {
                mCreateFolderAction = new CreateFolderAction(activity, mSpace, isRootFolder(),
                        mTreeId, mFolderId, TAG, getCreateFolderCallBack());
            }

            mCreateFolderAction.onAction(null);
        }
    }

    /**
     * delete file action
     */
    private HttpAction mDelAction = null;

    protected void reqDelFiel(int index) {
        // The index is used directly as an adapter index, unlike onFileItemClick, which first
        // subtracts 1 from the list position.
        reqDelFiel(mAdapter.getItem(index));
    }

    protected void reqDelFiel(Object delItem) {
        // One DelAction is reused for every single delete. Its callbacks read the target back with
        // getDelItem instead of receiving it as an argument.
        if (mDelAction == null) {
            mDelAction = new DelAction(activity, isRootFolder(), mTreeId, TAG,
                    getDelFileCallBack());
        }

        mDelAction.onAction(delItem);
    }

    public void reqBatchAction(int actionId) {

        // Batch actions always run on the innermost open folder, whose adapter holds the current
        // selection.
        if (mSubFoder != null) {
            ((MainContentController)mSubFoder).reqBatchAction(actionId);
        } else {
            // The selection is copied into a new Object list before dispatch. Ids 1 to 4 map to
            // sync, unsync, delete and recover; any other id does nothing, but multi-select is
            // still turned off afterwards.
            List<T> oldDatas = mAdapter.getSelectedList();
            List<Object> objs = new ArrayList<Object>();
            objs.addAll(oldDatas);

            switch (actionId) {

                case 1:
                    batchSync(objs);
                    break;

                case 2:
                    batchUnSync(objs);
                    break;

                case 3:
                    reqBatchDel(objs);
                    break;

                case 4:
                    reqBatchRecovery(objs);
                    break;
            }

            updateSelectorModel(false);
        }
    }

    /**
     * 批量取消同步 及相关操作
     */
    protected void batchUnSync(List<Object> objs) {

        // Sync records are cancelled before the running sync is checked. If the sync service's
        // current object is among the items (matched with contains, so by equals), it is stopped
        // and the next one is started; the list is then reloaded locally.
        DaoFactory.getSyncDao().cancel(objs);

        if (!Utils.isListEmpty(objs)) {

            if (SyncService.getCurrentSyncObject() != null
                    && objs.contains(SyncService.getCurrentSyncObject())) {

                SyncService.stopAndNotifyNext(activity);
            }
        }

        mDataGenerator.onRefresh(true, false);
    }

    private HttpAction mBatchDel;

    private void reqBatchDel(List<Object> ids) {
        // The batch action receives the copied selection; per-item results come back through
        // getBatchDelCallBack, which removes each deleted item.
        if (mBatchDel == null) {
            mBatchDel = new BatchDelAction(activity, isRootFolder(), mTreeId, TAG,
                    getBatchDelCallBack());
        }

        mBatchDel.onAction(ids);
    }

    private HttpAction mBatchRecovery;

    private void reqBatchRecovery(List<Object> ids) {
        if (mBatchRecovery == null) {
            mBatchRecovery = new BatchRecoveryAction(activity, mTreeId, TAG,
                    getBatchRecoveryCallBack());
        }

        mBatchRecovery.onAction(ids);
    }

    private HttpAction mRecoveryAction = null;

    protected void reqRecoveryFile(int position) {
        // The action is cached with the tree id current at first use; reuse applies it to each new
        // adapter item.
        if (mRecoveryAction == null) {
            mRecoveryAction = new RecoveryAction(activity, mTreeId, TAG,
                    getRecoveryFileCallBacke());
        }

        mRecoveryAction.onAction(mAdapter.getItem(position));
    }

    protected UploadAction getUploadAction() {
        if (mUploadAction == null) {
            // The upload parent is mParentFolder if set; otherwise it is the first item of mDatas,
            // converted with trans2ZCYXFolder at the root or cast to ZCYXFolder below it. At the
            // root the whole mDatas list is passed too. Because the action is cached, this parent
            // and list stay fixed for the controller's lifetime, even after mDatas is replaced by
            // a later result.
            ZCYXFolder uploadParent = mParentFolder;

            if (uploadParent == null && !Utils.isListEmpty(mDatas)) {
                T tParent = mDatas.get(0);

                if (isRootFolder()) {
                    uploadParent = ((RootFolder)tParent).trans2ZCYXFolder();
                } else {
                    uploadParent = (ZCYXFolder)tParent;
                }
            }

            List<T> list = isRootFolder() ? mDatas : null;
            mUploadAction = new UploadAction(activity, uploadParent, isRootFolder(),
                    mShareType, list);
        }

        return mUploadAction;
    }

    private HttpAction mSyncAction = null;

    protected void syncFolder(int position) {
        syncFolder(mAdapter.getItem(position));
    }

    protected void syncFolder(Object object) {

        if (mSyncAction == null) {
            // Ids come from the first object synced: a non-RootFolder item supplies its TreeId and
            // parentFolderId, and a 0 falls back to the controller's own ids. For example, an item
            // with TreeId 0 and parentFolderId 40 in a folder with mTreeId 5 gives treeId 5 and
            // folderId 40. The action keeps these for every later sync.
            boolean isParentRootFolder = false;
            int treeId = 0;
            int folderId = 0;

            if (!(object instanceof RootFolder)) {
                isParentRootFolder = ((ZCYXFile)object).isParentRootFolder;
                treeId = ((ZCYXFile)object).TreeId;
                folderId = ((ZCYXFile)object).parentFolderId;
            }

            if (treeId == 0) {
                treeId = mTreeId;
            }

            if (folderId == 0) {
                folderId = mFolderId;
            }

            mSyncAction = new SyncAction(activity, activity, isParentRootFolder, treeId, folderId);
        }

        // A false result means nothing changed, so the rows are only repainted; true reloads the
        // list from local storage so new sync state shows.
        if (!mSyncAction.onAction(object)) {
            mAdapter.notifyDataSetChanged();
        } else {
            onRefreshLocal();
        }
    }

    /**
     * 批量同步，排队后同步队首项
     */
    protected void batchSync(List<Object> datas) {

        SyncDao dao = new SyncDao();
        // queue2Sync queues all items and returns the one to start with; null means nothing needs
        // to start, so no action runs.
        Object obj = dao.queue2Sync(datas);

        if (obj != null) {
            syncFolder(obj);
        }
    }

    private HttpAction mViewAction = null;

    protected void viewFile(Object object) {
        if (mViewAction == null) {
            mViewAction = new ViewAction(activity, activity);
        }

        // Rows are repainted only when the view action reports a change, such as a download
        // starting.
        if (mViewAction.onAction(object)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private HttpAction mShareAction = null;

    protected void shareFolder(int position) {
        shareFolder(mAdapter.getItem(position));
    }

    protected void shareFolder(Object object) {
        if (mShareAction == null) {
            // The action is built once with the two activity classes used for folder sharing and
            // child-file sharing.
            mShareAction = new ShareAction(activity, activity, mTreeId, mSpace,
                    FolderShareActivity.class, FileShareChildActivity.class);
        }
        // In search the tree id is 0, so each shared file fills in its own tree again.
        ((ShareAction) mShareAction).setTreeId(mTreeId);
        mShareAction.onAction(object);
    }

    private HttpAction mShortcutAction = null;

    protected void reqShortCut(Object object) {
        if (mShortcutAction == null) {
            // Its callback looks the item back up through getActionItem, so this one instance is
            // reused for every shortcut request.
            mShortcutAction = new ShortCutAction(activity, getShortCutCallBack());
        }

        mShortcutAction.onAction(object);
    }

    private HttpAction mArchiveAction = null;

    protected void reqArchive(Object object) {
        if (mArchiveAction == null) {
            mArchiveAction = new ArchiveAction(activity, getArchiveCallback());
        }

        mArchiveAction.onAction(object);
    }

    /**
     * show attribute info of the file
     */
    protected void showAttrInfoDialog(ZCYXFile file) {
        activity.getAttrInfoDialog(file).show();
    }

    private HttpAction mSecretAction = null;

    protected void reqSetSecret(ZCYXFile file) {
        if (mSecretAction == null) {
            mSecretAction = new SecretAction(activity, activity, getSecretCallback());
        }

        mSecretAction.onAction(file);
    }

    protected void showArchiveReasion(ZCYXFile file) {
        activity.getArchiveDialog("归档原因", file.Remark + "", this).show();
    }

    /**
     * 文件夹创建成功的回调
     */
    private RequestCallBack getCreateFolderCallBack() {

        // The callback is built once and shared by the cached CreateFolderAction, so it must not
        // depend on which create call started it.
        if (mCreateFolderCallBack == null) {

            mCreateFolderCallBack = new RequestCallBack() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(Object obj) {

                    // 获取返回的文件集合
                    List<Object> folds = (List<Object>)obj;
                    Object returnFolder = null;

                    // Only the first returned folder is used for the sync id and the navigation at
                    // the end; an empty list leaves returnFolder null.
                    if (folds != null && folds.size() != 0) {
                        returnFolder = folds.get(0);
                    }

                    // 添加权限
                    for (Object object : folds) {
                        // Every created folder gets Permission 2, so the creator can edit it right
                        // away without waiting for a permission request.
                        if (object instanceof RootFolder) {
                            ((RootFolder)object).Permission = 2;
                        } else {
                            ((ZCYXFolder)object).Permission = 2;
                        }
                    }

                    if (mAdapter != null) {
                        mAdapter.addDatas((List<T>)folds, true);
                    }

                    // State 2 is the same value onFilterDelete uses for a non-empty list; it ends
                    // any empty-list hint after the first folder appears.
                    mDataGenerator.forceUISuccess(2);

                    // 存储到数据库
                    HttpActionDbHelper.createFolder2DB(folds, isRootFolder(), mFolderId, isParentRootFolder);

                    // 添加sync map
                    if (returnFolder != null) {
                        // The id and type depend on the level. A RootFolder with Id 7 at the root
                        // adds getSyncIdMap(7, 1); a ZCYXFolder with FolderId 30 below the root
                        // adds getSyncIdMap(30, 2). That lets later sync broadcasts for the new
                        // folder pass the containsSyncId check.
                        ID_MAPS += Utils.getSyncIdMap(
                                isRootFolder() ? ((RootFolder)returnFolder).Id
                                        : ((ZCYXFolder)returnFolder).FolderId,
                                isRootFolder() ? 1 : 2);
                    }

                    ToastUtil.toast("创建文件夹成功");

                    // 直接进入新建的文件夹
                    enterSubFolder(returnFolder);
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }

        return mCreateFolderCallBack;
    }

    protected void managerDelAction(Object delItem) {

        // 删除adpter相关数据
        if (delItem instanceof RootFolder) {
            // Root folders are removed from the adapter directly and their local row is deleted by
            // _id. A broadcast with type 1 and status 4 tells other listeners, which is the status
            // onReceiveSync treats as a deletion.
            mAdapter.removeData(delItem, true);
            // 删除本地数据
            DaoFactory.getRootFolderDao().delete(((RootFolder)delItem)._id);
            NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), ((RootFolder)delItem).Id,
                    1, 4, false);
        } else {
            // Files and folders are not removed from the adapter here; after the database delete,
            // onFilterDelete reapplies the deleted-item filter to the adapter's current data. The
            // broadcast type is 2 for folders and 3 for files, keyed by FolderId or FileId.
            ZCYXFile file = (ZCYXFile)delItem;
            boolean isFolder = delItem instanceof ZCYXFolder;

            // 从数据库删除
            HttpActionDbHelper.delete2DB(file);

            onFilterDelete(mAdapter.getDatas(), true);

            NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), isFolder ? ((ZCYXFolder)delItem).FolderId : file.FileId,
                    isFolder ? 2 : 3, 4, false);
        }
    }

    /**
     * 文件夹、文件删除的回调
     */
    private RequestCallBack<String> getDelFileCallBack() {

        if (mDelFileCallBack == null) {
            mDelFileCallBack = new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result) {

                    if (mAdapter != null) {
                        // The deleted item is read from the action, since the callback gets only
                        // the server's string.
                        Object delItem = ((DelAction)mDelAction).getDelItem();
                        managerDelAction(delItem);
                    }

                    // onActionOver runs on both success and error, so the shared DelAction is
                    // released whatever the outcome.
                    mDelAction.onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    String toast = error.getErrorMsg();

                    Object delItem = ((DelAction)mDelAction).getDelItem();
                    String add = "";

                    // The extra hint is appended only for error code 1012 on a RootFolder. If the
                    // server message is empty, the default text replaces it and the hint is
                    // dropped.
                    if (error.getErrorCode() == 1012 && delItem != null
                            && delItem instanceof RootFolder) {
                        add = ",请确认该文件夹是否属于部门、组或其他空间";
                    }

                    if (TextUtils.isEmpty(toast)) {
                        toast = "删除失败，请重试！";
                    } else {
                        toast += add;
                    }

                    ToastUtil.toast(toast, 1);
                    mDelAction.onActionOver();
                }
            };
        }

        return mDelFileCallBack;
    }

    /**
     * 单个文件还原的回调
     */
    private RequestCallBack<String> getRecoveryFileCallBacke() {

        if (mRecoveryFileCallBack == null) {
            mRecoveryFileCallBack = new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result) {
                    // A successful restore reloads from the network, because the restored item's
                    // new state comes from the server.
                    mDataGenerator.onRefresh(false, true);
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }

        return mRecoveryFileCallBack;
    }

    private BatchCountItemCallBack mBatchRecoveryCallBack = null;

    private BatchCountItemCallBack getBatchRecoveryCallBack() {

        if (mBatchRecoveryCallBack == null) {
            // Per-item results are ignored, and one network reload runs when the batch finishes.
            // An overall error calls onResult, so the list is reloaded even when the batch fails.
            mBatchRecoveryCallBack = new BatchCountItemCallBack() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResult() {
                    mDataGenerator.onRefresh(false, true);
                }

                @Override
                public void onItemResult() {

                }

                @Override
                public void onErrorResponse() {
                    onResult();
                }

                @Override
                public void onItemErrorResponse() {
                }
            };
        }

        return mBatchRecoveryCallBack;
    }

    /**
     * 批量删除文件夹的回调
     */
    private RequestCallBack<String> getBatchDelCallBack() {

        if (mBatckDelCallBack == null) {
            mBatckDelCallBack = new BatchActionCallBack<String>() {
                long lastCheckAlertTime = 0;
                @Override
                public void onResult(String result, String tag) {

                    if (mAdapter != null && mAdapter.getDatas() != null) {
                        // The response tag identifies the item. It is resolved to the adapter's
                        // own instance, so managerDelAction removes and refilters the object
                        // actually shown, and items no longer in the adapter are skipped.
                        Object item = ZCYXUtil.getUrlModelItem(tag);
                        item = ZCYXUtil.getItemFromAdapterByItem(mAdapter, item);

                        if (item != null) {
                            managerDelAction(item);
                        }
                    }

                    super.onResult(result, tag);
                }
                @Override
                public void onErrorResponse(HttpRequestError error) {
                    String toast = error.getErrorMsg();
                    // Error toasts are throttled to one per 2000 ms. Errors at t, t+1500 and
                    // t+2500 ms show the first and third, because only the third is more than 2000
                    // ms after the last toast shown.
                    if (!TextUtils.isEmpty(toast) && System.currentTimeMillis() - lastCheckAlertTime > 2000) {
                        ToastUtil.toast(toast);
                        lastCheckAlertTime = System.currentTimeMillis();
                    }

                    // The super calls run on both paths so the batch base class still counts every
                    // item's completion.
                    super.onErrorResponse(error);
                }
            };
        }

        return mBatckDelCallBack;
    }

    /**
     * 快捷方式回调
     */
    private RequestCallBack<String> getShortCutCallBack() {
        if (mShortCutCallback == null) {
            mShortCutCallback = new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result) {
                    if (mShortcutAction != null) {
                        // The item is mapped to the adapter's own instance before its Shortcut
                        // field is set to true by reflection, so the change shows in the visible
                        // row.
                        Object object = ((ShortCutAction)mShortcutAction).getActionItem();
                        object = ZCYXUtil.getItemFromAdapterByItem(mAdapter, object);

                        if (object != null) {
                            ReflectUtil.toggleValueWithNotify(object,
                                    "Shortcut",
                                    true);
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    mShortcutAction.onActionOver();
                    // After the shortcut is added, a refresh is announced under the
                    // MainFileController name, so a receiver registered under that name can
                    // reload.
                    NotifyUtils.notifyRefreh("com.syrinor.bbcloud.controller.MainFileController", 3, 2, null);
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    // On failure only the trace is printed and the action released; the item's
                    // Shortcut field is left unchanged.
                    error.printStackTrace();
                    mShortcutAction.onActionOver();
                }
            };
        }
        return mShortCutCallback;
    }

    private RequestCallBack<String> mShortCutCallback = null;
    private StringRequestCallback mArchiveCallback = null;
    private StringRequestCallback mSecretCallback = null;

    public RequestCallBack<String> getArchiveCallback() {
        if (mArchiveCallback == null) {
            // A successful archive reloads the list from the network and shows the success toast.
            mArchiveCallback = new StringRequestCallback("", "归档失败") {
                @Override
                public void onResult(String response) {
                    mDataGenerator.onRefresh(false, true);
                    ToastUtil.toast("归档成功");
                }
            };

        }

        return mArchiveCallback;
    }

    public RequestCallBack<String> getSecretCallback() {
        if (mSecretCallback == null) {
            mSecretCallback = new StringRequestCallback("设置成功", "设置失败") {

                @Override
                public void onResult(String response) {
                    // super.onResult runs first so the base class shows its message; the action is
                    // then released and the list reloaded.
                    super.onResult(response);
                    mSecretAction.onActionOver();
                    mDataGenerator.onRefresh(false, true);
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    super.onErrorResponse(error);

                    mSecretAction.onActionOver();
                }
            };
        }

        return mSecretCallback;
    }

    protected void initTitleBar() {
        titlebar = new XBaseTitleBar(activity, ilHeader);
        // The root always shows a fixed title; other levels show the prefix followed by the folder
        // name.
        titlebar.setTitleText(isRootFolder() ? "所有文件" : mTitlePrefix + mFolderName);

        int iconMask = 0;

        // The mask starts at 23 (binary 10111) in normal mode. Chooser mode uses 17, plus 8 when a
        // parent exists, giving 25. The XOR with 0x10 clears that bit, because every starting
        // value has it set. For example, a nameless space gives 23 ^ 16 = 7, or 25 ^ 16 = 9.
        iconMask = 23;

        if (mSelectorType != 0) {
            iconMask = 17;
            if (mParentFolder != null) {
                iconMask |= 8;
                titlebar.setDelText("确定");
            }
        }

        if (TextUtils.isEmpty(mSpace.Name)) {
            iconMask ^= 0x10;
        }

        titlebar.setIconVisible(iconMask);
        titlebar.setSubTitle(mSpace.Name);
        titlebar.addClickCallBack(mClickCallBack);
        // This runs after setIconVisible, so an archived space's mask of 1 overrides the value
        // computed above.
        checkIsArchiveSpaceParam();
    }

    protected void initSearchBar() {
        mSearchController = new SearchActionController(activity, ilSearch);
        // Search filters the same adapter that the folder list shows.
        mSearchController.setFilterAdapter(mAdapter);
    }

    /**
     * 归档空间
     */
    private void checkIsArchiveSpaceParam() {
        // Every caller must invoke this after its own setIconVisible, as initTitleBar and onNotify
        // do; otherwise the archived-space restrictions would be overwritten.
        if (mSpace != null && mSpace.isArchived()) {

            if (titlebar != null) {
                titlebar.setIconVisible(1);
            }

            if (add != null) {
                add.setVisibility(View.GONE);
            }
        }
    }

    public View IfindView(int id) {
        return content.findViewById(id);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.viewAdd:
                // 如果是选择文件夹点击进来，则为创建文件夹
                if (mSelectorType != 0) {
                    reqCreateFolder();
                } else {
                    showAddViewPop();
                }

            break;

            case R.id.llSearchController:
                SearchKeyAct.start(act, mSpace);
            break;
            // Both numeric cases dismiss the activity's dialog; the first also opens the app
            // settings screen through PermissionUtil.
            case 2131230727:
                activity.dismissDialog();
                PermissionUtil.startAppSetting(activity);
                break;
            case 2131230728:
                activity.dismissDialog();
                break;

        }
    }

    void showAddViewPop() {
        // The dialog is created once and kept. onAddMenuItemClick cancels afd without a null
        // check, so it relies on this dialog having been shown first.
        if (afd == null){
            afd = new AddFileDialog(activity, this);
        }
        afd.show();
    }

    public int onBackPressed() {
        // Return codes: 3 means handled with the controller still open, 2 means this controller is
        // finished and should be popped, and 1 means a child was just popped. When the child
        // returns 2, it is dropped, this level resumes and 1 is returned; any other child result
        // is passed up unchanged.
        int result = 3;

        if (mSubFoder != null) {
            result = mSubFoder.onBackPressed();
            if (result == 2) {
                mSubFoder = null;
                result = 1;
                onResume();
            }
        } else if (mFolderLevelController == null || !mFolderLevelController.cancel(true)) {
            // 更新adpter
            if (mAdapter != null && mAdapter.isSelectorModel()) {
                updateSelectorModel(false);
            } else {
                if (getFolderLevelManager() != null && getFolderLevelManager().size() > 1) {
                    onDestroy();
                }

                result = 2;
            }
        }

        return result;
    }

    protected void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted by 1 to get the adapter index.
        Object object = mAdapter.getItem(position - 1);

        // Rows still uploading carry an uploadItem and ignore taps.
        if (object instanceof ZCYXFile && ((ZCYXFile)object).uploadItem != null) {
            return;
        }

        // 如果是选择模式
        if (mAdapter.isSelectorModel()) {
            mAdapter.onSelected(object);
        } else {
          // Deleted-type items do nothing on tap outside selection mode.
          if (!ZCYXUtil.isDelType(object)) {
            if (ZCYXUtil.isFile(object)) {

                // 选择文件
                if (mSelectorType == 2) {
                    ((FileSelectorAct)act).onConfirm((ZCYXFile)object);
                } else {
                    ZCYXFile file = (ZCYXFile)object;
                    // 如果是图片
                    if (ZCYXImageViewerUtil.getInstance().isFileImageType(file)) {
                        // An image opens the viewer with all current adapter items, so the user
                        // can page through the folder's images from the tapped one.
                        ZCYXImageViewerUtil.getInstance().reqViewImages(activity, mAdapter.getDatas(),
                                file);
                    } else {
                        LatestVisiteUtil.getInstance().save2Latest(file);

                        // Non-image files are recorded as recently visited first. If
                        // ZCYXActUtil.viewFile returns false, the ViewAction path handles the file
                        // instead.
                        if (!ZCYXActUtil.viewFile(activity, file)) {
                            viewFile(object);
                        }
                    }
                }

            } else {
                // Folders are not entered while the activity reports an action in progress, which
                // blocks stacking two subfolder controllers.
                if (!activity.isActioning()) {
                    enterSubFolder(object);
                }
            }
        }
    }
    }

    private void enterSubFolder(Object object) {
        int shareType = mShareType;
        ZCYXFolder folder = null;
        // At the root, the share type comes from the RootFolder and the item is converted to a
        // ZCYXFolder. Below the root, the child inherits offline state, Permission and Owner from
        // the current parent, which must be non-null there. For any other object the child is
        // built with a null folder.
        if (isRootFolder()) {
            shareType = ZCYXUtil.getShareTypeByRootFolder((RootFolder)object);
            folder = ((RootFolder)object).trans2ZCYXFolder();
        } else if (object instanceof ZCYXFolder) {
            shareType = mShareType;
            folder = (ZCYXFolder)object;
            folder.isOffline = mParentFolder.isOffline;
            folder.Permission = mParentFolder.Permission;
            folder.Owner = mParentFolder.Owner;

        }

        SubFolderContentController controller = new SubFolderContentController(activity, folder,
                shareType, mSelectorType, mSpace, mTitlePrefix);

        // The same callback is handed down, so every deeper level reports its own children the
        // same way.
        controller.setNewControllerCallBack(mControllerCallBack);

        // The child is kept only when a callback exists: this level pauses, the callback shows the
        // child, and it becomes mSubFoder. Without a callback the new controller is built but not
        // kept.
        if (mControllerCallBack != null) {
            onPause();
            mControllerCallBack.onCallBack(controller);
            mSubFoder = controller;
        }
    }

    private void onCreateItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.dismissDialog();

        String filePath = "";
        // Position 0 creates a folder and returns. Positions 1 to 3 build a temporary cache path
        // ending in docx, xlsx or pptx, and a failed file creation shows a toast.
        switch (position) {

            case 0:
                reqCreateFolder();
            return;
            case 1:
                filePath = FileUtil.getTempCacheFilePath(
                        "polaris", "docx");
            break;

            case 2:
                filePath = FileUtil.getTempCacheFilePath(
                        "polaris", "xlsx");
            break;

            case 3:
                filePath = FileUtil.getTempCacheFilePath(
                        "polaris", "pptx");
            break;

            default:
            break;
        }

        if (!FileUtil.createFile(filePath)) {
            ToastUtil.toast("新建文件失败，请重试!");
            return;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows from the add dialog are recognised by their view id rlAddMenu; other clicks are
        // routed by the id of the list they came from.
        switch (view.getId()) {
            case R.id.rlAddMenu:
                onAddMenuItemClick(parent, view, position, id);
            break;
            default:
                switch (parent.getId()) {

                    case R.id.moreListview:
                        if (mCreateBottomPopwin != null) {
                            mCreateBottomPopwin.dismiss();
                        }

                        // The create popup is dismissed before the edit check, so a tap without
                        // edit rights still closes it.
                        if (isRootFolder()
                                || ZCYXUtil.canFolderEdit(mParentFolder, true)) {
                            onCreateItemClick(parent, view, position, id);
                        }

                    break;

                    default:
                        onFileItemClick(parent, view, position, id);
                    break;
                }

            break;

        }

    }

    private void onAddMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cancelling first closes the add dialog before a permission toast or another popup
        // appears. Positions 0 to 2 reuse the upload listener entries; position 3 starts the
        // recorder.
        afd.cancel();

        switch (position) {
            case 0:
                getUploadListener().onNew();
                break;
            case 1:
                getUploadListener().onPhoto();
                break;
            case 2:
                getUploadListener().onUpload();
                break;
            case 3:
                // Recording follows the same rule as the other entries: a missing RECORD_AUDIO
                // permission shows a toast and stops, and an edit check gates the recorder.
                if (PermissionUtil.shouldReqPermission(act, Manifest.permission.RECORD_AUDIO)){
                    ToastUtil.toast("请允许权限后，重新使用该功能");
                    return;
                }

                if (isRootFolder() || ZCYXUtil.canFolderEdit(mParentFolder, true)) {
                    Utils.startRecorder(activity);
                }
                break;
        }

    }

    private FolderLevelListController.OnItemClickListener mOnFolderLevelItemclickListener = null;

    private FolderLevelListController.OnItemClickListener getOnFolderLevelItemClick() {
        if (mOnFolderLevelItemclickListener == null) {
            mOnFolderLevelItemclickListener = new FolderLevelListController.OnItemClickListener() {

                @Override
                public void onItemSelected(int parentId, int depth) {
                    // The dropdown's depth is passed on as depth + 1, so selecting depth 0 calls
                    // onPop(1), the same call showRootSub makes.
                    activity.onPop(depth + 1);
                }

            };
        }

        return mOnFolderLevelItemclickListener;
    }

    FolderListAdapter.SelectorListener mSelectorListener = new FolderListAdapter.SelectorListener() {

        @Override
        public void onNotify(boolean isSelected, boolean isAllSelected, int mParentPermission, int offlineStatus) {
            // The add button is hidden while anything is selected and shown again when the
            // selection clears.
            add.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            titlebar.setModel(isSelected);// 设置模式
            boolean visibleMoreAdd = false;
            if(isRootFolder() ||   ZCYXUtil.canFolderEdit(mParentFolder, false)){
                visibleMoreAdd = true;
            };
            // When this folder can't be edited, the permission passed to the activity is replaced
            // with 4, whatever the adapter reported.
            if(!visibleMoreAdd){
                mParentPermission = 4;
            }
            activity.updateSelectMode(mAdapter.isSelectorModel(), mParentPermission, offlineStatus,isAllSelected);


            int iconMask;

            // With a selection the mask is 24; otherwise it matches initTitleBar's values. The
            // 0x10 bit is then cleared for a nameless space, so 24 becomes 8.
            if (isSelected) {
                iconMask = 24;
            } else {
                if (mSelectorType == 0) {
                    iconMask = 23;
                } else {
                    iconMask = 17;

                    if (mParentFolder != null) {
                        iconMask |= 8;
                        titlebar.setDelText("确定");
                    }
                }
            }

            if (TextUtils.isEmpty(mSpace.Name)) {
                iconMask ^= 0x10;
            }

            titlebar.setIconVisible(iconMask);
            checkIsArchiveSpaceParam();
            // In multi-select mode the subtitle shows the selected count instead of the space
            // name.
            titlebar.setSubTitle(mAdapter.isSelectorModel() ? "已选择" + mAdapter.getSelectedSize() + "个文件" : mSpace.Name);
        }
    };

    public void toggleFullSelectModel() {
        // Select-all always acts on the innermost open folder.
        if (mSubFoder != null) {
            ((MainContentController)mSubFoder).toggleFullSelectModel();
        }
        else
            {
                mAdapter.toggleFullSelected();
            }
    }

    public int getSelectedSize() {
        return mAdapter.getSelectedSize();
    }

    /**
     * The callback is called with each newly opened child controller. enterSubFolder passes it on
     * to the child, so every level uses the same one.
     */
    public ControllerCallBack<MainContentController> mControllerCallBack;

    public void setNewControllerCallBack(ControllerCallBack<MainContentController> controllerCallBack) {
        this.mControllerCallBack = controllerCallBack;
    }

    private void releaseResources() {
        // Receivers are unregistered only in mode 0, matching initViews, which registers them only
        // then.
        if (mDatas != null) {
            mDatas.clear();
        }

        if (mSelectorType == 0) {
            unRegistSyncBroadCast();
            unRegistUploadBroadCast();
            unRegistRefreshBroadCast();
        }
        if (mDiffController != null) {
            mDiffController.onDestory();
        }

        // Pending requests tagged with this instance's TAG are cancelled before the generator is
        // destroyed and the references are nulled, so late responses find no request to deliver.
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        mDataGenerator.onDestory();

        listview.setOnItemClickListener(null);

        if (mFolderLevelController != null) {
            mFolderLevelController.onDestroy();
        }

        if (mSearchController != null) {
            mSearchController.onDestroy();
        }
        mPull2RefreshList = null;
        listview = null;
        mDatas = null;
        // With activity null, the title bar callback returns early from now on, and everything
        // else that uses activity must not run after this point.
        activity = null;
        act = null;
        mSubFoder = null;
        mDataGenerator = null;
        mFolderLevelController = null;
        mHandler = null;
    }

    @Override
    public void onResume() {

        // Only the innermost controller resumes; parent levels stay paused.
        if (mSubFoder != null) {
            mSubFoder.onResume();
            return;
        }

        super.onResume();

        // Refreshes deferred while paused run here, and network takes priority. If both flags are
        // set, only the network reload runs and needRefreshLocalData stays set for a later resume.
        if (needRefreshNetData) {
            onRefreshNet();
            needRefreshNetData = false;
        } else if (needRefreshLocalData) {
            onRefreshLocal();
            needRefreshLocalData = false;
        } else if (mAdapter != null) {

            // If the sort order was configured while paused, the saved param is reloaded and the
            // visible data sorted again; otherwise the rows are only repainted.
            if ( mOrderbyController!=null &&  mOrderbyController.checkIsInitOrderBy()) {// 对排序进行了设置，则更新sort按钮的图标
                mSortParam = ZCYXUserAction.getSortParam(mSortParam);
                mOrderbyController.checkOrderByStatus();
                reqSort(false, true);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        hasDataChanged = false;

        if (mFolderLevelController != null) {
            // Any folder-level dropdown left open is closed on every resume.
            mFolderLevelController.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The pause is passed down to the child. Without a child, an open dropdown is closed with
        // false, while onResume uses true.
        if (mSubFoder != null) {
            mSubFoder.onPause();
        } else {

            if (mFolderLevelController != null && mFolderLevelController.isOpen()) {
                mFolderLevelController.cancel(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("call MainContentController OnDestory");

        // 销毁所有子文件夹目录
        if (mSubFoder != null) {
            // Children are destroyed first, recursively down the chain, so each level releases its
            // own receivers and requests before its parent does.
            mSubFoder.onDestroy();
            mSubFoder = null;
        }
        releaseResources();
        super.onDestroy();
    }

    OrderbyController.OnOrderbyListener mOrderByListener = new OrderbyController.OnOrderbyListener() {

        @Override
        public void onOrderBy(final int action) {
            // The new order is saved before sorting, so other controllers that read the saved sort
            // parameter see it. Then the adapter's visible data is sorted and repainted.
            mSortParam.updateBy(action);
            ZCYXUserAction.saveSortParam(mSortParam);
            reqSort(true, true);
        }

    };

    private void updateSelectorModel(boolean model) {
        mAdapter.updateListModel(model);
    }

    private void reqSort(boolean showToast, boolean isNotifyUI) {
        // With isNotifyUI the adapter's visible list is sorted and repainted. Without it, the raw
        // mDatas is sorted in place ahead of filtering. Root and subfolder levels use different
        // sort utilities.
        List list = isNotifyUI ? mAdapter.getDatas() : mDatas;

        if (isRootFolder()) {
            RootFolderSortUtil.getInstance().sort(list, mSortParam);
        } else {
            SubFolderSortUtil.getInstance().sort(list, mSortParam);
        }

        if (isNotifyUI) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onFilterFolderType(int folderType) {
        // Only the root filters by folder type, always starting from the full mDatas, so changing
        // the type never works on an already filtered list. The chosen type is recorded in
        // mSortParam at every level.
        if (isRootFolder() && mAdapter != null) {
            mAdapter.setDatas(ZCYXUtil.getShareFoldersByType(mDatas, folderType), true);
        }

        mSortParam.folderType = folderType;
    }

    public boolean onFilterDelete(List<T> datas, boolean isNotify) {
        boolean result = false;
        // Returns true only in a non-root folder with deleted items hidden and nothing left after
        // filtering. For example, three items that are all deleted leave the adapter empty, set UI
        // state 1 and return true. When isNotify is set, the UI state is 1 for an empty adapter
        // and 2 otherwise.
        if (!isRootFolder()) {
            if (!ZCYXUserAction.isShowDelItem()) {
                mAdapter.setDatas(mOrderbyController.filterMainContentDel(datas), true);
                result = mAdapter.isEmpty();
                if(isNotify) mDataGenerator.forceUISuccess(result ? 1 : 2);

            } else {
                mAdapter.setDatas(datas, true);
                result = mAdapter.isEmpty();
                if(isNotify) mDataGenerator.forceUISuccess(result ? 1 : 2);
                result = false;
            }
        } else {
            mAdapter.setDatas(datas, true);
            result = mAdapter.isEmpty();
            if(isNotify) mDataGenerator.forceUISuccess(result ? 1 : 2);
            result = false;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the innermost controller, and any result other than RESULT_OK is ignored.
        if (mSubFoder != null) {
            mSubFoder.onActivityResult(requestCode, resultCode, data);
        } else {

            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            switch (requestCode) {
                case 20:
                    getUploadAction().onAction(data);
                    break;
                // These codes carry picked files. With a parent they are quick-uploaded into it;
                // otherwise the upload is confirmed against mSpace. A network reload follows in
                // both cases.
                case 101:
                case 102:
                case 104:

                    if (mParentFolder != null) {
                        getUploadAction().performQuickUpload(data, requestCode, mSpace, mParentFolder);
                    } else {
                        getUploadAction().reqConfirmUploadFile(data, requestCode, mSpace,false);
                    }

                    mDataGenerator.onRefresh(false, true);
                    break;
                case 1103:
                    getUploadAction().reqConfirmUploadFile(
                            data.getStringExtra("file_path"), mSpace, false);
                    break;
                case 2101:
                case 2201:
                    // These codes come back from the rename/copy/cut screens and are handled by
                    // that controller, if one was created.
                    if (mMoreController != null) {
                        mMoreController.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                // 10001 is the request code startFileVersionActivity uses; the returned file and
                // version id update the matching row.
                case 10001:
                    ZCYXFile file = (ZCYXFile)data.getSerializableExtra("file");
                    onRevertVersionOk(file, data.getIntExtra("version_id", 0));
                    break;
                default:
                    break;
            }

        }
    }

    public void reqUpload(String filePath) {
        getUploadAction().reqConfirmUploadFile(filePath, mSpace, false);
    }

    private void onRevertVersionOk(ZCYXFile revert, int id) {
        // The row is found with indexOf, so equals decides the match. A missing version_id extra
        // defaults to 0 and is ignored by the id > 0 check.
        int index = mDatas.indexOf(revert);

        if (index != -1 && id > 0) {
            ZCYXFile file = (ZCYXFile)mDatas.get(index);
            file.LatestVersionId = id;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hasDataChanged is set when a tracked item's sync status changes and cleared on resume. The
     * two need flags defer refreshes that broadcasts ask for while the controller is paused.
     */
    private boolean hasDataChanged = false;
    protected boolean needRefreshNetData = false;
    private boolean needRefreshLocalData = false;

    SyncReceiver receiver = null;

    void registSyncBroadCast() {
        if (receiver == null) {
            receiver = new SyncReceiver(this);
        }

        // The receiver is created once and registered with the activity's sync register;
        // unRegistSyncBroadCast drops it so a later registration builds a new one.
        receiver.regist(activity.getSyncRegister());
    }

    private void unRegistSyncBroadCast() {
        if (receiver != null) {
            receiver.unRegist(activity.getSyncRegister());
            receiver = null;
        }
    }

    @Override
    public void onReceiveSync(int id, int status, int type, boolean isDownload, boolean isUpload,boolean canSyncOnly,
            Object obj) {
        // Download broadcasts update the activity's progress for the file, and status 1 also
        // dismisses the activity's dialog.
        if (isDownload) {
            ZCYXFile f = (ZCYXFile)obj;

            if (isDownload && obj instanceof ZCYXFile) {

                if (status == 1) {
                    activity.dismissDialog();
                }
            }

            activity.updateProgress(f);

        } else if (isUpload && mParentFolder != null) {
            LogUtil.d("isIpload...");
            boolean needRefresh = false;

            // 上传时 id 为文件夹 id，status 为 treeId
            if (id == mParentFolder.FolderId && status == mParentFolder.TreeId) {
                needRefresh = true;
            }

            if (needRefresh) {
                if (isOnPause()){
                    needRefreshNetData = true;
                }
                else{
                    onRefreshNet();
                }
            }
        } else if (!isUpload) {

            if (!TextUtils.isEmpty(ID_MAPS)) {
                // Status updates apply only to ids recorded in ID_MAPS. Status 4 removes a
                // matching root folder (type 1) from mDatas; any other status updates the row,
                // telling the adapter whether this is the innermost level.
                if (Utils.containsSyncId(ID_MAPS, id, type)) {
                    if (mAdapter != null && id != -1) {

                        // 删除同步数据，说明是删除文件夹
                        if (status == 4) {
                            if (isRootFolder() && type == 1) {
                                // mDatas.remove uses RootFolder.equals, so this probe, which only
                                // has Id set, removes an entry only if equals compares on Id.
                                RootFolder tempFolder = new RootFolder();
                                tempFolder.Id = id;

                                if (mDatas != null && mDatas.remove(tempFolder)) {
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        } else {
                            ZCYXFile hasSyncItem = obj instanceof ZCYXFile ? (ZCYXFile)obj : null;
                            mAdapter.updateItemStatus(id, status, type, hasSyncItem, mSubFoder == null,canSyncOnly);
                        }
                    }
                    hasDataChanged = true;
                }
            }

            // Statuses 6 and 3 reload from local storage whether or not the id is tracked,
            // deferred to onResume while paused.
            if (status == 6 || status == 3) {
                if (isOnPause()) {
                    needRefreshLocalData = true;
                }else {
                    onRefreshLocal();
                }
            }
        }
    }

    RefreshReceiver refreshReceiver = null;

    void registRefreshBroadCast() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver(this);
        }
        // The receiver registers under this class's fully qualified name; any refresh it delivers
        // triggers a network reload.
        refreshReceiver.regist(activity.getRefreshRegisterImpl(), "com.syrinor.bbcloud.controller.MainContentController");
    }

    @Override
    public void onReceiveRefresh(int status, int type, Object obj) {
        mDataGenerator.onRefresh(false, true);
    }

    private void unRegistRefreshBroadCast() {
        if (refreshReceiver != null) {
            refreshReceiver.unRegist(activity.getRefreshRegisterImpl());
            refreshReceiver = null;
        }
    }

    @Override
    public void onResumeSubView(ViewGroup llContentRoot) {
        // Each level adds its child's content to the given root and then recurses, so the whole
        // chain's views are attached again from outermost to innermost.
        if (mSubFoder != null) {
            llContentRoot.addView(((MainContentController)mSubFoder).getContent());
            mSubFoder.onResumeSubView(llContentRoot);
        }
    }

    @Override
    public View getCurrentView() {
        // Resolves to the innermost open controller's view.
        return mSubFoder != null ? mSubFoder.getCurrentView() : getContent();
    }

    protected void startFileVersionActivity(int position) {
        startFileVersionActivity((ZCYXFile)mAdapter.getItem(position));
    }

    protected void startFileVersionActivity(Object obj) {
        // The local mSpace hides the field: a null-like own space is replaced by space info taken
        // from the item.
        Space mSpace = ZCYXUtil.isNullSpace(this.mSpace) ? ZCYXUtil.getSpaceInfo(obj, true) : this.mSpace;
        Intent intent = new Intent(activity, FileVersionActivity.class);
        ZCYXFile mParentFile = (ZCYXFile)obj;
        // The file is marked editable if either the current folder or the file itself allows
        // editing. The result comes back to onActivityResult as request code 10001.
        mParentFile.canEdit = ZCYXUtil.canFolderEdit(mParentFolder, false ) || mParentFile.canEdit();
        intent.putExtra("file", mParentFile);
        intent.putExtra("space", mSpace);
        activity.startActivityForResult(intent, 10001);

    }

    /**
     * 文件改变
     */
    @Override
    public void onReceiveFileChange(int fileId, int treeId,int type) {

        // The change is passed to the child and also checked against this level's own list, so
        // every open level can show the diff banner.
        if (mSubFoder != null) {
            mSubFoder.onReceiveFileChange(fileId, treeId,type);
        }

        if (mDatas != null) {
            // A probe file with only FileId and TreeId set is used with indexOf, so the match
            // depends on ZCYXFile.equals; the matched element is assumed to be a ZCYXFile.
            ZCYXFile file = new ZCYXFile();
            file.FileId = fileId;
            file.TreeId = treeId;
            int index = mDatas.indexOf(file);

            if (index > -1) {
                ZCYXFile item = (ZCYXFile)mDatas.get(index);
                mDiffController.onReceiveDiff(item);
            }
        }
    }

    private RenameCopyCutController mMoreController = null;

    protected void reqReNameOrCopyOrMoveAction(Object obj, int action) {
        // The edit check covers the item and its parent. When the check fails nothing happens.
        boolean isCanEdit = ZCYXUtil.canEdit(obj, mParentFolder, true);
        Space mSpace = ZCYXUtil.isNullSpace(this.mSpace) ? ZCYXUtil.getSpaceInfo(obj, true) : this.mSpace;

        if (isCanEdit) {

            // The controller is created once and reloads this list from the network after each
            // completed action; its screen results return here as request codes 2101 and 2201.
            if (mMoreController == null) {
                mMoreController = new RenameCopyCutController(act);
                mMoreController.addRefreshCallback(new ActionRefreshCallback() {

                    @Override
                    public void onRefresh(Object objs) {
                        onRefreshNet();
                    }

                });
            }

            mMoreController.performAction(mParentFolder, obj, isRootFolder(), action,
                    mSpace);
        }
    }

    public void showRootSub(ZCYXMessage mMsg) {
        // The folder chain is popped to level 1 first, then the root folder named by the message's
        // TreeId is loaded from the local database and opened. Nothing is opened if it isn't
        // stored or the activity is busy.
        activity.onPop(1);
        RootFolder item = DaoFactory.getRootFolderDao().getByFolderId(mMsg.TreeId);

        if (item != null && !activity.isActioning()) {
            enterSubFolder(item);
        }
    }

    /**
     * Called from initListView during construction, so an implementation must not depend on
     * subclass fields set in its constructor.
     */
    abstract FolderListAdapter initAdapter();

    /**
     * The root subclass returns true. That switches casts to RootFolder, the title text, sorting,
     * filtering and how sync ids and broadcasts are typed.
     */
    protected boolean isRootFolder() {
        return false;
    }

    void initViews() {
        // The title bar must exist before anything can fire mSelectorListener, which uses
        // titlebar.
        initTitleBar();
        initSearchBar();
        initFilters();

        if (mSelectorType == 0) {
            registSyncBroadCast();
            registUploadBroadCast();
            registRefreshBroadCast();
        }

        mDataGenerator.onRefresh(false, true);// 第一次进来会自动获取服务器数据
    }

    /**
     * Empty hooks; subclasses that track uploads register and unregister here, and both are called
     * only in mode 0.
     */
    protected void registUploadBroadCast() {
    }

    protected void unRegistUploadBroadCast() {
    }
}
