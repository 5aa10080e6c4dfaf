/*
 * Collects the files chosen for upload and sends them either straight to
 * MainActivity.reqUploadFile (performQuickUpload) or to FileUploadActivity for confirmation (the
 * reqConfirmUploadFile overloads). The target tree id, folder id, name and upload permission are
 * taken from the folder at construction; a null folder gives 0, 0, an empty name and no
 * permission. Request codes 101 and 104 read picker results from the intent. Other codes use the
 * static upFilePath, which carries one path between calls and is reset after use.
 */
package com.syrinor.bbcloud.http;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.act.FileUploadActivity;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadAction implements HttpAction{
    private MainActivity mActivity;
    private boolean mIsRootFolder;
    private int mTreeId;
    private int mFolderId;
    private String mFolderName;
    private boolean mCanUpload;
    private List mDatas;
    /**
     * Static, so every instance shares the same pending path; it is cleared after
     * performQuickUpload or reqConfirmUploadFile(String, ...) consumes it.
     */
    public static String upFilePath = "";
    private int mShareType;

    public UploadAction(MainActivity activity,
                        ZCYXFolder folder,
                        boolean isRootFolder,
                        int shareType,
                        List datas){
        mActivity=activity;
        mTreeId =folder==null?0: folder.TreeId;
        mFolderId=folder==null? 0: folder.FolderId;
        mIsRootFolder = isRootFolder;
        mFolderName = folder==null? "":folder.Name;
        // Permission must be greater than 1: Permission 2 gives true, 1 gives false.
        mCanUpload = folder!=null&&folder.Permission>1;
        mShareType = shareType;
        mDatas = datas;
    }

    @Override
    public boolean onAction(Object item) {
        Intent data = (Intent) item;
        // The list extra "file_paths" is preferred; the single extra "file_path" is used only when
        // the list is absent. performQuickUpload always fills the list extra.
        if(data.getSerializableExtra("file_paths")!=null)
            mActivity.reqUploadFile((ArrayList<UploadFile>) data.getSerializableExtra("file_paths"));
        else
            mActivity.reqUploadFile((UploadFile) data.getSerializableExtra("file_path"));
        return true;
    }

    public void performQuickUpload(Intent intent,int requestCode,Space space, ZCYXFolder parentFolder){
        List<UploadFile> datas;
        if(requestCode == 101  ||
                requestCode == 104){
            // Picker results are turned into UploadFiles against parentFolder and space, not the
            // folder captured in the constructor.
            datas = Utils.getFileListByIntentReq(mActivity, intent, space, parentFolder);
        }else{
            datas = new ArrayList<UploadFile>();
            // Any other request code wraps the pending upFilePath into one UploadFile, with the
            // parent folder's ids, the file name without its suffix and the space id.
            datas.add(new UploadFile(upFilePath,
                    parentFolder.TreeId, parentFolder.FolderId,
                    FileUtil.getFileNameWithOutSubfix(upFilePath), space.SpaceId));
            upFilePath="";
        }

        if(!Utils.isListEmpty(datas)){
            Intent uploadIntent = new Intent();
            uploadIntent.putExtra("file_paths", (Serializable) datas);
            onAction(uploadIntent);
            // Runs only when files were found, so the folder is recorded as latest visited only
            // when an upload actually starts.
            LatestVisiteUtil.getInstance().save2Latest(parentFolder);
        }
    }

    @Override
    public void onActionOver() {
    }



    public void reqConfirmUploadFile(Intent data,int requestCode,Space space,boolean canChooseSpace){
        String filePath = "";
        if(requestCode == 101  ||
                requestCode == 104){
            Uri uri = data.getData();
            // A multi-select result carries its paths in "list_datas". If that list is empty, the
            // code falls through with an empty filePath, and the String overload shows the
            // invalid-file toast.
            if("mutiple_choose".equals(data.getStringExtra("action"))){
                List<String> sPaths = (ArrayList<String>)data.getSerializableExtra("list_datas");
                if(!Utils.isListEmpty(sPaths)){
                    List<UploadFile> uploadFiles = FileUtil.getUploads(mActivity, sPaths, mTreeId, mFolderId, space.SpaceId);
                    reqConfirmUploadFile(uploadFiles, space, canChooseSpace);
                    return;
                }
            }else{
                // On SDKs above JELLY_BEAN_MR2 a result with no data Uri is read as several files
                // from the intent. The one-argument overload passes a null space and disables
                // space choosing.
                if(Utils.isSDKHigherJELLY_BEAN_MR2()&&data.getData()==null){
                    List<UploadFile> uploadFiles = FileUtil.getUploads(mActivity, data, mTreeId, mFolderId, space.SpaceId);
                    reqConfirmUploadFile(uploadFiles);
                    return ;
                }
                filePath = FileUtil.getPath(mActivity, uri);
            }
        }else if(requestCode == 102){
            // Code 102 uses the path stored in upFilePath before the request; any code other than
            // 101, 102 or 104 leaves filePath empty.
            filePath = upFilePath;
        }
        reqConfirmUploadFile(filePath,space, canChooseSpace);
    }

    public void reqConfirmUploadFile(String path, Space space, boolean canChooseSpace){
        upFilePath = path;
        // An empty or null path only shows a toast. upFilePath is still cleared below in both
        // branches.
        if(TextUtils.isEmpty(upFilePath)){
            ToastUtil.toast("无效文件");
        }else{
            UploadFile uf = new UploadFile(path, mTreeId, mFolderId, FileUtil.getFileNameWithOutSubfix(path), space.SpaceId);
            // When the target is the root folder, an empty folder name is passed instead of
            // mFolderName.
            FileUploadActivity.start(mActivity, mIsRootFolder, mIsRootFolder?"":mFolderName, mCanUpload,
                    uf, getSelectorList(), mShareType, space, canChooseSpace);
        }
        upFilePath="";
    }

    public void reqConfirmUploadFile(List<UploadFile> uploadFiles){
        reqConfirmUploadFile(uploadFiles, null, false);
    }

    public void reqConfirmUploadFile(List<UploadFile> uploadFiles, Space space, boolean canChooseSpace){
        // A null or empty list only shows a toast asking the user to choose files.
        if(uploadFiles!=null && uploadFiles.size()>0){
            FileUploadActivity.start(mActivity,
                    mIsRootFolder, mIsRootFolder?"":mFolderName, mCanUpload,
                    uploadFiles, getSelectorList(), mShareType, space, canChooseSpace);
        }else{
            ToastUtil.toast("请选择文件");
        }
    }

    private List getSelectorList(){
        // Returns the list given at construction, the same reference, not a copy.
        return mDatas;
    }
}
