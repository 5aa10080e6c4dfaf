/*
 * Android screen that shows one package: its files, the avatars of its users, and its comment
 * list, where comments can be added and deleted. The start helper puts the package into the
 * launching intent. onCreate reads it back, binds the annotated views, and sends two requests, one
 * for the file list and one for the comments. Each request's callback fills its own adapter.
 * Adding or deleting a comment triggers a fresh comment request. Tapping a file tries the image
 * viewer, then ZCYXActUtil, then ViewAction. Download sync broadcasts update or close the one
 * shared mDialog, which onDestroy dismisses along with unregistering the receiver.
 */
package com.syrinor.bbcloud.act.bag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.adapter.LittleBuBaoFileAdapter;
import com.syrinor.bbcloud.adapter.PackageCommentAdapter;
import com.syrinor.bbcloud.adapter.UserHeaderAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.http.bag.AddCommentAction;
import com.syrinor.bbcloud.http.bag.DelPackageCommentAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.media.ZCYXMediaViewerUtil;
import com.syrinor.bbcloud.model.PackageComment;
import com.syrinor.bbcloud.model.PackageDetail;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.PackageItemReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostListReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The activity serves as its own item-click, view-click, dialog-manager and sync handler, so the
 * helpers it builds take this rather than separate listener objects.
 */
public class PackageFilesActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyHandler.HandleMessageListener, View.OnClickListener, DialogManagerImpl, SyncReceiverHandler, SyncReceiverRegisterImpl {
    public static final String TAG = PackageFilesActivity.class.getSimpleName();

    /**
     * Read from the intent in onCreate; the init methods and buildReqComment dereference its Name,
     * CreateDate, Users and Id with no null check, so the screen must be launched with a non-null
     * item.
     */
    PackageItem mPackageItem;
    /**
     * Null when no package was passed, in which case buildReq sends a null body map.
     */
    PackageItemReq mReqItem;

    /**
     * Fields marked with Resize are looked up and bound by LayoutUtils.reSize in onCreate; until
     * that call they are null.
     */
    @Resize(id = R.id.gvHeader)
    private GridView gvHeader;

    @Resize(id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.listview)
    private ListView gvFiles;

    @Resize(enable = true, id = R.id.tvPackageTime, textEnable = true)
    private TextView tvTime;
    @Resize(enable = true, id = R.id.tvFileCount, textEnable = true)
    private TextView tvFileCount;
    private XBaseTitleBar titlebar;

    private LittleBuBaoFileAdapter mAdapter;
    private HttpAction mViewAction;
    private UserHeaderAdapter mHeaderAdapter;
    //------------评论相关
    @Resize(id = R.id.lvComments)
    private ListView lvComments;
    @Resize(enable = true, textEnable = true, id = R.id.tvCommentInfo)
    private TextView tvCommentInfo;
    @Resize(enable = true, onClick = true, id = R.id.ivCommentMore)
    private View ivCommentMore;
    @Resize(enable = true, textEnable = true, id = R.id.etComment)
    private TextView etComment;
    @Resize(enable = true, textEnable = true, onClick = true, id = R.id.tvCommentBtn)
    private TextView tvCommentBtn;
    private PackageCommentAdapter mCommentAdapter;

    /**
     * The extra key "data" must match the one read in onCreate, and the item travels as a
     * Serializable.
     */
    public static void start(Activity act, PackageItem packageItem) {
        Intent intent = new Intent(act, PackageFilesActivity.class);
        intent.putExtra("data", packageItem);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_package_files);
        mPackageItem = (PackageItem) getIntent().getSerializableExtra("data");
        mReqItem = mPackageItem == null ? null : mPackageItem.toReqItem();
        // Must run before the init methods below, since they all use the annotated view fields.
        LayoutUtils.reSize(this, this);
        // initListView sends both network requests, so the views and adapters they fill are
        // created first.
        initTitleBar();
        initListView();
        initUserHeaders();
        // Paired with unRegistSyncBroadCast in onDestroy.
        registSyncBroadCast();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(mPackageItem.Name);
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleCallback);
    }

    private void initListView() {
        // CreateDate is stored as UTC; it is turned into a Date before being formatted as
        // year-month-day hour-minute.
        tvTime.setText(DateUtil.date2Y_M_d_H_m(Utils.UTC2Date(mPackageItem.CreateDate)));
        gvFiles.setOnItemClickListener(this);
        mAdapter = new LittleBuBaoFileAdapter(this);
        gvFiles.setAdapter(mAdapter);

        //评论
        mCommentAdapter = new PackageCommentAdapter(this);
        mCommentAdapter.setRemoveCommentListener(getRemoveCommentListener());
        lvComments.setAdapter(mCommentAdapter);

        reqFiles();
        reqPackageComment();
    }

    void initUserHeaders() {
        // The avatar grid is built from the users carried on the package item, with no request of
        // its own.
        mHeaderAdapter = new UserHeaderAdapter(this, mPackageItem.Users);
        gvHeader.setAdapter(mHeaderAdapter);
        gvHeader.requestLayout();
    }

    XTitleBarClickCallBack mTitleCallback = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            // Only the back button is handled; clicks on other title-bar views are ignored.
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
            }
        }
    };

    private void reqFiles() {
        HttpRequestUtils.getInstance().request(this, buildReq(), mReqFileCallback);
    }

    /**
     * 构造卜包文件列表的请求包
     */
    ReqBag buildReq() {
        JsonObjectMap map = mReqItem == null ? null : new JsonObjectMap(mReqItem);
        // The include query asks the server to add files, children, their files, holders and file
        // URLs to the package detail, which is parsed into PackageDetail.
        RawPostListReqBag reqBag = new RawPostListReqBag("/api/v2/packagefile/get?include=files;children;childrenfiles;holders;fileurls", map, PackageDetail.class, 1);
        // Each request carries the session key header and is tagged with TAG.
        return reqBag.addHeader(new SessionKeyParser()).addTag(TAG);
    }

    /**
     * 卜包文件请求回调
     */
    RequestCallBack<PackageDetail> mReqFileCallback = new RequestCallBack<PackageDetail>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(PackageDetail response) {
            setOnNetRequested();
            // The count label changes only for a non-empty list, so an empty result leaves the
            // previous text in place.
            if (!Utils.isListEmpty(response.Files)) {
                tvFileCount.setText(response.Files.size() + "个文件");
            }
            mAdapter.setDatas(response.Files, true);
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            ToastUtil.toast(error.getErrorMsg());
            setOnNetRequested();
        }
    };

    void reqPackageComment() {
        HttpRequestUtils.getInstance().request(this, buildReqComment(), mReqComentCallback);
    }

    /**
     * 构造卜包评论列表的请求包
     */
    ReqBag buildReqComment() {
        // Fills the package id into the path; an Id of 42 gives
        // /api/v2/packagefile/42/1/comment/list.
        String url = "/api/v2/packagefile/{packageID}/1/comment/list".replace("{packageID}", mPackageItem.Id + "");
        // An anonymous TypeToken subclass keeps the generic type List<PackageComment>, which
        // erasure would otherwise lose, so the parser can build a typed list.
        Type t = new TypeToken<List<PackageComment>>() {
        }.getType();
        // The comment list request sends no body.
        RawPostListReqBag reqBag = new RawPostListReqBag(url, null, t, 0);
        return reqBag.addHeader(new SessionKeyParser()).addTag(TAG);
    }

    /**
     * 卜包评论列表请求回调
     */
    RequestCallBack<List<PackageComment>> mReqComentCallback = new RequestCallBack<List<PackageComment>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<PackageComment> response) {
            setOnNetRequested();
            mCommentAdapter.setDatas(response, true);
            // A null response counts as zero comments; three comments show as 共3条评论.
            tvCommentInfo.setText("共" + (response == null ? 0 : response.size()) + "条评论");
        }

        // A failed comment request leaves the current list and count unchanged.
        @Override
        public void onErrorResponse(HttpRequestError error) {

        }
    };

    private PackageCommentAdapter.RemoveCommentListener mRemoveCommentListener;
    DelPackageCommentAction mDelCommentAction;

    AddCommentAction mAddCommentAction;

    /**
     * The action is created on first use and reused afterwards, with each call passing the new
     * comment text.
     */
    void addComment(String comment) {
        if (mAddCommentAction == null) {
            mAddCommentAction = new AddCommentAction(this, mPackageItem.Id, TAG, mAddCommentCallback);
        }
        mAddCommentAction.onAction(comment);
    }

    /**
     * Cached, so the adapter and every later caller get the same listener instance.
     */
    private PackageCommentAdapter.RemoveCommentListener getRemoveCommentListener() {
        if (mRemoveCommentListener == null) {
            mRemoveCommentListener = new PackageCommentAdapter.RemoveCommentListener() {
                @Override
                public void onRemove(PackageComment comment) {
                    reqDeleteComment(comment);
                }
            };
        }
        return mRemoveCommentListener;
    }

    /**
     * The action is created once, with the first comment removed. Later calls reuse it and pass
     * each new comment through onAction.
     */
    void reqDeleteComment(PackageComment comment) {
        if (mDelCommentAction == null) {
            mDelCommentAction = new DelPackageCommentAction(this, comment, TAG, mDelCommentCallback);
        }
        mDelCommentAction.onAction(comment);
    }

    /**
     * After either outcome the parent callback runs first, then onActionOver is called on the
     * action. Only a success reloads the comment list.
     */
    StringRequestCallback mDelCommentCallback = new StringRequestCallback("删除成功", "删除失败") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            mDelCommentAction.onActionOver();
            reqPackageComment();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            super.onErrorResponse(error);
            mDelCommentAction.onActionOver();
        }
    };

    /**
     * Only the success path is overridden, and it reloads the list so the new comment appears.
     * Errors go to StringRequestCallback's own handling.
     */
    StringRequestCallback mAddCommentCallback = new StringRequestCallback("添加成功", "添加失败") {
        @Override
        public void onResult(String response) {
            reqPackageComment();
        }
    };

    /**
     * Cleared by the file and comment callbacks through setOnNetRequested; subclasses can read it
     * through checkIsRequesting.
     */
    private boolean mIsRequesting = false;

    protected boolean checkIsRequesting() {
        return mIsRequesting;
    }

    protected void setOnNetRequesting() {
        mIsRequesting = true;
    }

    protected void setOnNetRequested() {
        mIsRequesting = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's data directly, so the rows are expected to match that
        // list one to one.
        List<ZCYXFile> datas = mAdapter.getDatas();
        ZCYXFile file = datas.get(position);

        // Images open in the image viewer together with all files in the list. Other files go to
        // ZCYXActUtil.viewFile, and ViewAction is used only when that returns false.
        if (ZCYXImageViewerUtil.getInstance().isFileImageType(file)) {
            ZCYXImageViewerUtil.getInstance().reqViewImages(this, mAdapter.getDatas(), file);
        } else if (!ZCYXActUtil.viewFile(this, file)) {
            viewFile(file);
        }
    }

    protected void viewFile(Object file) {
        if (mViewAction == null) {
            mViewAction = new ViewAction(this, this);
        }
        // When the action reports true, the list is redrawn so each row reflects the file's new
        // state.
        if (mViewAction.onAction(file)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCommentMore:
                // Toggles the selected state of the more button on each click.
                ivCommentMore.setSelected(!ivCommentMore.isSelected());
                break;
            case R.id.tvCommentBtn:
                // Appending "" turns the field's CharSequence into a String.
                addComment(etComment.getText() + "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog before the receiver is unregistered.
        dismissDialog();
        unRegistSyncBroadCast();
    }

    Dialog mDialog;

    @Override
    public Dialog getConfirmDialog(String title, String content, View.OnClickListener listener) {
        // Replaces mDialog without dismissing any dialog held before.
        mDialog = DialogCreator.createConfirmDialog(this, title, content, listener);
        return mDialog;
    }

    @Override
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next
        // getProgressDialog builds a new one.
        mDialog = null;
    }

    @Override
    public Dialog getProgressDialog(View.OnClickListener onClickListener) {
        // Any existing dialog is dismissed first. That leaves mDialog null, so a new progress
        // dialog is built on every call.
        if (mDialog != null) dismissDialog();
        if (mDialog == null) {
            mDialog = DialogCreator.createProgressDialog(this, "预览加载中...", onClickListener);
        }
        return mDialog;
    }

    SyncReceiver receiver = null;

	/*
     * ----------------------文件获取相关----------------------
	 */

    void registSyncBroadCast() {
        // The existing receiver is reused if present; unRegistSyncBroadCast nulls it, so a later
        // call would build a new one.
        if (receiver == null) {
            receiver = new SyncReceiver(this);
        }
        receiver.regist(this);
    }

    private void unRegistSyncBroadCast() {
        if (receiver != null) {
            receiver.unRegist(this);
            receiver = null;
        }
    }

    @Override
    public void onReceiveSync(int id, int status, int type, boolean isDownload,
                              boolean isUpload, boolean canSyncOnly, Object data) {
        // Only download events whose data is a ZCYXFile are handled. Status 1 takes the branch
        // that reports or opens the file and closes the dialog. Any other status only updates the
        // progress bar.
        if (isDownload && data instanceof ZCYXFile
                && status == 1) {
            ZCYXFile file = (ZCYXFile) data;

            if (file.isBroken) {
                ToastUtil.toast(getResources().getString(R.string.download_file_broken));
            } else if (!ZCYXMediaViewerUtil.getInstance().isFileMediaType(file)) {
                //如果不是图片或视频文件，默认打开了
                file.canEdit = ZCYXUtil.canFolderEdit(file.mParentFolder, false);
                ZCYXActUtil.openZCYXFile(this, file, status);
            }
            // The dialog is closed for broken files and media files as well, not only for files
            // opened here.
            dismissDialog();
        } else if (isDownload && data instanceof ZCYXFile) {
            ZCYXFile file = (ZCYXFile) data;
            updateProgress(file);
        }

    }

    /**
     * Looks up the progress bar pbDlgPercent inside the current mDialog. Nothing changes when the
     * file is null, no dialog exists, or the dialog has no such bar.
     */
    public void updateProgress(ZCYXFile file) {
        if (file != null) {
            // Percent of the download done, in 0–100. The product is taken in long before dividing
            // so it cannot overflow int, e.g. 3,000,000 of 6,000,000 bytes gives 300,000,000 /
            // 6,000,000 = 50. A Length of zero is shown as 0.
            int progress = file.Length == 0 ? 0 : (int) (file.dataTransported * 100L / file.Length);
            if (mDialog != null) {
                ProgressBar pb = DialogCreator.getViewForCls(mDialog.getWindow(), R.id.pbDlgPercent, ProgressBar.class);
                if (pb != null) pb.setProgress(progress);
            }
        }
    }
}
