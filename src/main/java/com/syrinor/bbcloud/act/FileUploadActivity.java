/*
 * Lets the user review a batch of files before upload and returns them as "file_paths" with
 * RESULT_OK. The start overloads pack the files, title, upload flag, share type and space into the
 * Intent, and onCreate reads them back. The target folder starts as the last folder from
 * RecentDao. updateFolderInfo copies that folder's tree and folder ids into every UploadFile and
 * derives the upload flag and share type. Results from folder selectors, the file picker and the
 * file editor arrive in onActivityResult, where they change the folder, add files, or rename or
 * remove a file. onConfirm returns the list only after checking file names, folder choice and
 * permission.
 */
package com.syrinor.bbcloud.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.Pre2UploadAdapter;
import com.syrinor.bbcloud.dao.RecentDao;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.PermissionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 额外的文件上传确认，可添加图片
 */
public class FileUploadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FindView {
    /**
     * Request code under which the caller receives this screen's result.
     */
    public static final int REQ_CODE = 20;

    @Resize(enable = true, id = R.id.tvUpload, onClick = true, textEnable = true)
    private TextView tvUpload;
    @Resize(id = R.id.lvSelectedFiles)
    private ListView lvSelectedFiles;
    @Resize(enable = true, id = R.id.tvUploadTo, textEnable = true)
    private TextView tvUploadTo;
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(enable = true, id = R.id.ivFolderIcon, onClick = true)
    private ImageView ivFolderIcon;
    @Resize(enable = true, id = R.id.tvChoose, onClick = true, textEnable = true)
    private TextView tvChoose;
    @Resize(enable = true, id = R.id.tvContinueChoose, onClick = true, textEnable = true)
    private TextView tvContinueChoose;
    /**
     * 底部状态 显示
     */
    @Resize(enable = true, id = R.id.tvSelectedSize, textEnable = true)
    private TextView tvSelectedSize;

    @Resize(enable = true, id = R.id.tvFolderName, onClick = true, textEnable = true)
    private TextView tvFolderName;

    @Resize(enable = true, id = R.id.tvFileChoosedDesp, textEnable = true)
    private TextView tvFileChoosedDesp;

    private Pre2UploadAdapter mAdapter;

    protected XBaseTitleBar titlebar;

    private Dialog mDialog;

    public String title;
    /**
     * 是否含有上传权限
     */
    private boolean canFolderUpload = false;

    /**
     * 是否是根目录
     */
    public boolean isRootFolder;

    private List<UploadFile> files;

    private ZCYXFolder mDefaultFolder;
    /**
     * 分享链接使用
     */
    private int mShareType;

    private Space mSpace;
    /**
     * 是否可以选择空间
     */
    private boolean mCanChooseSpace = false;

    /**
     * Back leaves without a result, and the llDel item, labelled as the start-upload button, runs
     * the same confirm path as tvUpload.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                case R.id.llDel:
                    onConfirm();
                    break;
            }
        }
    };




    /**
     * Wraps one file in a one-element list and delegates to the list overload.
     */
    public static void start(Activity act, boolean isRootFolder, String title, boolean canFolderUpload,
                             UploadFile selectPath, List listItems, int shareType) {
        List<UploadFile> files = new ArrayList<UploadFile>();
        files.add(selectPath);
        start(act, isRootFolder, title, canFolderUpload, files, listItems, shareType);
    }

    public static void start(Activity act, boolean isRootFolder, String title, boolean canFolderUpload,
                             UploadFile selectPath, List listItems, int shareType, Space space, boolean canChooseSpace) {
        List<UploadFile> files = new ArrayList<UploadFile>();
        files.add(selectPath);
        start(act, isRootFolder, title, canFolderUpload, files, listItems, shareType,space,canChooseSpace);
    }


    /**
     * Delegates with no space and with space choice turned off.
     */
    public static void start(Activity act, boolean isRootFolder, String title, boolean canFolderUpload,
                             List<UploadFile> selectFiles, List listItems, int shareType) {
        start(act, isRootFolder, title, canFolderUpload, selectFiles, listItems, shareType,null,false);
    }

    /**
     * @param act 操作上下文
     * @param isRootFolder 是否 根目录
     * @param title 标题
     * @param canFolderUpload 是否可上传此文件
     * @param selectFiles 选择的文件 地址
     * @param listItems 之前的显示列表
     * @param shareType 分享外链使用
     * @param space  上传的空间信息
     * @param canChooseSpace  是否可以选择空间
     */
    public static void start(Activity act, boolean isRootFolder, String title, boolean canFolderUpload,
                             List<UploadFile> selectFiles, List listItems, int shareType,Space space, boolean canChooseSpace) {
        // These extra keys must match the ones onCreate reads, including the spelling of
        // "can_shoose_space".
        Intent intent = new Intent(act, FileUploadActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("can_upload", canFolderUpload);
        intent.putExtra("is_root", isRootFolder);
        intent.putExtra("file_paths", (Serializable) selectFiles);
        intent.putExtra("list_datas", (Serializable) listItems);
        intent.putExtra("share_type", shareType);
        intent.putExtra("space", space);
        intent.putExtra("can_shoose_space", canChooseSpace);
        act.startActivityForResult(intent, REQ_CODE);
    }

    /**
     * Stops at the first name that ValidationUtil flags, so only one toast shows; an empty list
     * passes.
     */
    private boolean checkFileNameValidate() {
        boolean ret = true;
        for (UploadFile item : files) {
            if(ValidationUtil.isContainSpecialCap(item.fileName)){
                ToastUtil.toast("请修改文件名包含特殊字符的文件名称");
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Checks run in order: names first, then a folder with FolderId above zero, then permission.
     * Only when all pass is the folder saved to the recent-visit list and the result set.
     */
    private void onConfirm() {
        if(checkFileNameValidate()) {
            if (mDefaultFolder!= null && mDefaultFolder.FolderId > 0) {
                if (canFolderUpload) {
                    LatestVisiteUtil.getInstance().save2Latest(mDefaultFolder);
                    Intent intent = new Intent();
                    // This is the same list the adapter shows, so renames, removals and picker
                    // additions are all included.
                    intent.putExtra("file_paths", (Serializable) files);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.toast("文件夹权限限制，请重新选择文件夹");
                }
            } else {
                ToastUtil.toast("请选择上传到的文件夹");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        canFolderUpload = getIntent().getBooleanExtra("can_upload", false);
        // A missing flag counts as the root folder.
        isRootFolder = getIntent().getBooleanExtra("is_root", true);
        /**
         * 单个文件上传
         */
        UploadFile file = (UploadFile) getIntent().getSerializableExtra("file_path");
        /**
         * 一次性，一组文件 上传
         */
        files =  (List<UploadFile>) getIntent().getSerializableExtra("file_paths");

        mShareType = getIntent().getIntExtra("share_type", 0);
        mSpace = (Space) getIntent().getSerializableExtra("space");
        mCanChooseSpace = getIntent().getBooleanExtra("can_shoose_space",false);
        // Without a "file_paths" list, the single "file_path" extra becomes the only entry, so
        // files is non-null from here on.
        if (files == null) {
            files = new ArrayList<UploadFile>();
            files.add(file);
        }
        // initTitleBar and initView use the annotated view fields, so they run only after the
        // layout is set and reSize has run.
        setContentView(R.layout.upload_pic_activity);
        LayoutUtils.reSize(this, this);
        initTitleBar();

        initView();

    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("文件上传");
        titlebar.setDelText("开始上传");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    private void initView() {
        // The placeholder text stays until updateFolderInfo finds a real folder and replaces it
        // with that folder's name.
        title = TextUtils.isEmpty(title) ? "请选择上传文件夹" : title;
        tvFolderName.setText(title);
        RecentDao dao = new RecentDao();
        List<ZCYXFolder> folders = dao.getAllFolder();
        // The last stored folder becomes the default. With no stored folders the field keeps its
        // value, and a null becomes a blank ZCYXFolder so later field reads do not throw.
        mDefaultFolder = Utils.isListEmpty(folders) ? mDefaultFolder : folders.get(folders.size() - 1);
        if (mDefaultFolder == null) {
            mDefaultFolder = new ZCYXFolder();
        }
        updateFolderInfo();


        mAdapter = new Pre2UploadAdapter(this, files);
        lvSelectedFiles.setAdapter(mAdapter);
        lvSelectedFiles.setOnItemClickListener(this);
        tvSelectedSize.setText("已选择" + files.size() + "个文件");
    }


    /**
     * A FolderId of 0 skips everything, so a blank default folder leaves the title and the
     * Intent's canFolderUpload as they were.
     */
    private void updateFolderInfo() {
        if (mDefaultFolder != null && mDefaultFolder.FolderId != 0) {
            tvFolderName.setText(mDefaultFolder.Name);
            title = mDefaultFolder.Name;
            // Permission 0 or 1 blocks upload, while Permission 2 or higher allows it.
            canFolderUpload = mDefaultFolder.Permission <=1 ? false:true;
            // Only files already in the list are retargeted here; later picker files get the
            // folder through the Utils call in reqConfirmUploadFile.
            resetFolderId(mDefaultFolder.TreeId, mDefaultFolder.FolderId);
            mShareType = ZCYXUtil.getShareTypeByFolder(mDefaultFolder);
            ivFolderIcon.setImageResource(getImageIcon(mDefaultFolder));
        }
    }

    private int getImageIcon(ZCYXFolder item) {
        return FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByFolder(item));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the folder and the file list keep their state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    reqConfirmUploadFile(data, requestCode, Space.getInitSpaceInstance());
                    break;
                case 2101:
                case 2201:
                    mDefaultFolder = (ZCYXFolder) data.getSerializableExtra("data");
                    // updateFolderInfo below recomputes canFolderUpload from Permission, which
                    // overrides can_edit whenever the new folder's FolderId is non-zero.
                    isRootFolder = data.getBooleanExtra("is_root", false);
                    canFolderUpload = data.getBooleanExtra("can_edit", false);
                    updateFolderInfo();
                    break;
                case 3001:
                    // The result carries a separate instance, so remove and indexOf find the list
                    // entry through UploadFile's equals. Only fileName is copied back onto it.
                    UploadFile file = (UploadFile) data.getSerializableExtra("data");
                    if (file.isMarkAsDelete) {
                        files.remove(file);
                    } else {
                        int index = files.indexOf(file);
                        if(index>-1) {
                            files.get(index).fileName = file.fileName;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * New files are added only for request 101, but the adapter and the count text are refreshed
     * for any request code.
     */
    public void reqConfirmUploadFile(Intent data, int requestCode, Space space) {
        if (requestCode == 101) {
            addFile2List(Utils.getFileListByIntentReq(this, data, space, mDefaultFolder));
        }
        mAdapter.notifyDataSetChanged();
        tvSelectedSize.setText("已选择" + files.size() + "个文件");
    }

    /**
     * Entries already present by contains are skipped, so picking the same file twice keeps one
     * row.
     */
    private void addFile2List(List<UploadFile> listFiles) {
        if (!Utils.isListEmpty(listFiles)) {
            for (UploadFile file : listFiles) {
                if (!files.contains(file)) {
                    files.add(file);
                }
            }
        }
    }

    private void addFile2List(UploadFile file) {
        if (!files.contains(file)) {
            files.add(file);
        }
    }

    /**
     * Each entry gets the chosen tree as rootFolderId and the chosen folder as folderId.
     */
    private void resetFolderId(int treeId, int folderId) {
        for (UploadFile file : files) {
            file.rootFolderId = treeId;
            file.folderId = folderId;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCancel:
                // The tag holds the row position; a position beyond the list is ignored.
                int position = (Integer) v.getTag(R.id.ivCancel);
                // A tag at or beyond the list size is ignored.
                if (files != null && files.size() > position) {
                    files.remove(position);
                    mAdapter.notifyDataSetChanged();
                    tvSelectedSize.setText("已选择" + files.size() + "个文件");
                }
                break;
            case R.id.tvUpload:
                onConfirm();
                break;
            case R.id.ivFolderIcon:
            case R.id.tvFolderName:
            case R.id.tvChoose:
                // When space choice is allowed, the space selector opens instead of the folder
                // selector.
                if (mCanChooseSpace) {
                    SpaceSelectorAct.start(this);
                } else {
                    // The selector opens at the first file's current tree and folder, or at the
                    // default folder when the list is empty.
                    int treeId = files.isEmpty() ? mDefaultFolder.TreeId : files.get(0).rootFolderId;
                    int folderId = files.isEmpty() ? mDefaultFolder.FolderId : files.get(0).folderId;
                    FolderSelectorAct.start(this, treeId, folderId, isRootFolder, "", null, mShareType, mSpace);
                }
                break;
            case R.id.tvContinueChoose:
                onUploadClicked();
                break;
        }
    }

    public void onUploadClicked() {
        // While the storage permission still needs requesting, only a hint is shown and the picker
        // stays closed.
        if (PermissionUtil.shouldReqPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastUtil.toast("请允许权限后，重新使用该功能");
        } else {
            Utils.startChooseFile(this);
        }
    }


    /**
     * Any existing dialog is dismissed first, so mDialog holds at most one dialog.
     */
    public Dialog getPermissionDialog(String message, View.OnClickListener listener) {
        if (mDialog != null) {
            dismissDialog();
        }
        mDialog = DialogCreator.createPermissionConfirmDialog(this, message, listener);
        return mDialog;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity.
        dismissDialog();
    }


    @Override
    public View IfindView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the editor for the tapped row's UploadFile.
        FileEditActivity.start(this, (UploadFile) mAdapter.getItem(position));
    }
}
