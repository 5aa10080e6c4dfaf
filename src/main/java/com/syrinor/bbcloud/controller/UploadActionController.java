/*
 * Handles the upload, photo and new buttons of a content area. Each click checks the relevant
 * permission, then opens the upload picker, launches the camera, or shows the bottom create menu.
 * A menu choice either requests a new folder in mSpace through a reused CreateFolderAction or
 * creates an empty office file in the temp cache. Results from launched activities come back
 * through onActivityResult and go, by request code, to a lazily built UploadAction. Whether the
 * host is MainIndexAct decides what happens after a folder is created.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.CreateFolderAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.window.CreateBottomPopwin;
import com.syrinor.bbcloud.window.UploadItemPopWindow;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.PermissionUtil;

import java.util.List;

public class UploadActionController extends BaseController implements ContentView,
        FindView, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = UploadActionController.class.getSimpleName();
    /**
     * Resize fields are found through IfindView and sized by LayoutUtils.reSize in the
     * constructor. The three with onClick set are the buttons that onClick dispatches.
     */
    @Resize(id = R.id.llUpload, onClick = true)
    private View llUpload;
    @Resize(id = R.id.llPhoto, onClick = true)
    private View llPhoto;
    @Resize(id = R.id.llNew, onClick = true)
    private View llNew;
    @Resize(id = R.id.tvUpload)
    private View tvUpload;
    @Resize(id = R.id.tvPhoto)
    private View tvPhoto;
    @Resize(id = R.id.tvNew)
    private View tvNew;


    private UploadAction mUploadAction = null;
    private RequestCallBack mCreateFolderCallBack = null;
    private HttpAction mCreateFolderAction;
    CreateBottomPopwin mCreateBottomPopwin;
    UploadItemPopWindow mUploadItemWindow;
    private MainActivity mCtx;
    private Space mSpace;
    /**
     * True when the host is MainIndexAct. In that case the folder-created callback opens the new
     * folder instead of only showing a toast.
     */
    private boolean isMainIndex;

    //content内容布局
    public UploadActionController(MainActivity ctx, View rootView, Space createFolderSpace) {
        super(ctx);
        mCtx = ctx;
        mSpace = createFolderSpace;
        isMainIndex = ctx instanceof MainIndexAct;
        // The content view must be set before reSize, because the annotated fields are looked up
        // inside it.
        setContentView(rootView);
        LayoutUtils.reSize(ctx, this);
    }

    @Override
    public View IfindView(int id) {
        return getContentView().findViewById(id);
    }

    @Override
    public View getContent() {
        return getContentView();
    }

    /**
     * Drops the activity reference, then runs the base teardown.
     */
    public void onDestory() {
        mCtx = null;
        super.onDestroy();
    }

    /**
     * Built once on first use with a null target folder, then reused for every later activity
     * result.
     */
    protected UploadAction getUploadAction() {
        if (mUploadAction == null) {
            ZCYXFolder uploadFolder = null;
            mUploadAction = new UploadAction(mCtx,
                    uploadFolder,
                    true,
                    0, null);
        }
        return mUploadAction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm closes the dialog and opens the app's settings page; cancel only closes the
            // dialog.
            case R.id.tvDlgConfirm:
                mCtx.dismissDialog();
                PermissionUtil.startAppSetting(act);
                break;
            case R.id.tvDlgCancel:
                mCtx.dismissDialog();
                break;
            case R.id.llUpload:
                onUploadClicked();
                break;
            case R.id.llPhoto:
                onPhotoClicked();
                break;
            case R.id.llNew:
                onNewClicked();
                break;

        }
    }

    public void onUploadClicked() {
        // While the read permission still has to be requested, the user is only told to allow it
        // and retry, and nothing is opened.
        if (PermissionUtil.shouldReqPermission(act, "android.permission.READ_EXTERNAL_STORAGE")) {
            //权限提示
            ToastUtil.toast("请允许权限后，重新使用该功能");
        } else {
            showUploadItemWindow();
        }
    }

    public void onPhotoClicked() {
        if (PermissionUtil.shouldReqPermission(act, "android.permission.CAMERA")) {
            //权限提示
            ToastUtil.toast("请允许权限后，重新使用该功能");
        } else {
            // The path returned by Utils.startCamera is stored in the static
            // UploadAction.upFilePath, which outlives this controller.
            UploadAction.upFilePath = Utils.startCamera(act);
        }
    }

    public void onNewClicked() {
        showCreatePopwind();
    }

    void showUploadItemWindow() {
        if (mUploadItemWindow == null) {
            mUploadItemWindow = new UploadItemPopWindow(act);
        }
        mUploadItemWindow.show(getContent());
    }

    void showCreatePopwind() {
        //显示底部上传 新建 tab
        mCreateBottomPopwin = CreateBottomPopwin.init(act, mCreateBottomPopwin, true);
        mCreateBottomPopwin.setOnItemClickListener(this);
        mCreateBottomPopwin.show(getContent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the create menu's list are handled, and the menu closes before the
        // choice is acted on.
        if (parent.getId() == R.id.moreListview) {
            if (mCreateBottomPopwin != null)
                mCreateBottomPopwin.dismiss();

            onCreateItemClick(parent, view, position, id);
        }
    }

    /**
     * 新建选项被点击
     */
    private void onCreateItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each menu row stores its action code as a tag keyed by the row's own view id.
        int action = (Integer) view.getTag(view.getId());
        String filePath = "";
        switch (action) {
            // Code 101 requests a folder and returns before the file step. Codes 7, 102 and 1
            // choose pptx, docx and xlsx temp paths.
            case 101://新建文件夹
                reqCreateFolder();
                return;
            case 7://新建PPT
                filePath = FileUtil.getTempCacheFilePath("polaris", "pptx");
                break;
            case 102://新建DOC
                filePath = FileUtil.getTempCacheFilePath("polaris", "docx");
                break;
            case 1://新建EXCEL
                filePath = FileUtil.getTempCacheFilePath("polaris", "xlsx");
                break;
        }

        // Only a failure is reported; a created file is neither opened nor uploaded here.
        if (!FileUtil.createFile(filePath)) {
            ToastUtil.toast("新建文件失败，请重试!");
        }
    }

    protected void reqCreateFolder() {
        // Built once with the callback below and then reused, so every request targets the mSpace
        // given to the constructor.
        if (mCreateFolderAction == null) {
            mCreateFolderAction = new CreateFolderAction(mCtx,
                    mSpace,
                    true,
                    0,
                    0,
                    TAG,
                    getCreateFolderCallBack());
        }
        mCreateFolderAction.onAction(null);
    }

    private RequestCallBack getCreateFolderCallBack() {
        if (mCreateFolderCallBack == null) {
            mCreateFolderCallBack = new RequestCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                @SuppressWarnings("unchecked")
                public void onResult(Object response) {
                    //判断是否是首页创建的文件夹
                    if (isMainIndex) {
                        // The response is treated as a list of RootFolder, and its first entry is
                        // the folder opened in MainFolderAct with its share type.
                        List<RootFolder> result = (List<RootFolder>) response;
                        if (!Utils.isListEmpty(result)) {
                            RootFolder root = result.get(0);
                            MainFolderAct.start(act,
                                    root.trans2ZCYXFolder(),
                                    mSpace,
                                    ZCYXUtil.getShareTypeByRootFolder(root));
                        } else {
                            // An empty list still counts as success and only points the user to
                            // the personal space.
                            ToastUtil.toast("文件夹创建成功，请到个人空间查看");
                        }
                    } else {
                        ToastUtil.toast("文件夹创建成功，请到个人空间查看");
                    }
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    ToastUtil.toast(error.getErrorMsg());
                }
            };
        }
        return mCreateFolderCallBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 passes the raw intent to onAction. Codes 101, 102 and 104 pass the intent and
        // request code for confirmation. Code 1103 reads a picked path from the file_path extra.
        // Any other code is ignored.
        switch (requestCode) {
            //发起上传的回调
            case 20:
                getUploadAction().onAction(data);
                break;
            case 101:
            case 102:
            case 104:
                getUploadAction().reqConfirmUploadFile(data,
                        requestCode, mSpace, true);
                break;

            case 1103:
                String selectFilePath = data.getStringExtra("file_path");

                getUploadAction().reqConfirmUploadFile(
                        selectFilePath, mSpace, true);
                break;
        }
    }
}
