/*
 * Lets the user give a space a new avatar from the gallery or the camera, crops the image, and
 * uploads it. showHeadFrom stores the space and shows a two-option window. onItemClick checks the
 * needed permission and either starts the picker or camera, or shows a dialog whose buttons return
 * to onClick. The host activity must implement PermissionDialogManagerImpl and pass its results to
 * onActivityResult, which sends images to cropping and uploads the crop. The upload reports to the
 * callback given at construction.
 */
package com.syrinor.bbcloud.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.PermissionDialogManagerImpl;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.FilterWindow;
import com.syrinor.corp.CropImageActivity;
import com.syrinor.lib.utils.PermissionUtil;

import java.io.File;

public class SpaceHeadUpdateController implements  View.OnClickListener,AdapterView.OnItemClickListener{
    private final String TAG = SpaceHeadUpdateController.class.getSimpleName();
    private Space mSpace;
    private Activity mAct;
    private FilterWindow mFilter;
    private String avatarPath = "";
    /**
     * Set when the camera is started and read on request code 102, so that result must come back
     * to the same instance.
     */
    private String tempCameraPath;
    private RequestCallBack<String> mCallback;

    public SpaceHeadUpdateController(Activity act,RequestCallBack<String> callback) {
        mAct = act;
        mCallback = callback;
    }

    public void showHeadFrom(View content, Space space) {
        mSpace = space;
        isChoosingSpaceHead = true;
        // The window and its two options are built once and reused on later calls.
        if (mFilter == null) {
            if (mFilter == null) {
                mFilter = new FilterWindow(mAct, this);
            }
            mFilter.setOptionsWithContent(mAct,"\u5934\u50cf\u81ea\u5b9a\u4e49",new String[]{"\u4ece\u76f8\u518c\u4e2d\u9009\u62e9","\u62cd\u7167"});
        }
        mFilter.showAtLocation(content.getRootView(), Gravity.CENTER, 0, 0);
    }

    private void hideHeadFrom() {
        if (mFilter != null) {
            mFilter.dismiss();
        }
    }
    private boolean isChoosingSpaceHead;

    public boolean isChoosing(){
        return isChoosingSpaceHead;
    }


    //点击弹窗
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm closes the permission dialog and opens the app's settings screen; cancel
            // only closes the dialog.
            case R.id.tvDlgConfirm: {
                ((PermissionDialogManagerImpl) mAct).dismissDialog();
                PermissionUtil.startAppSetting(mAct);
            }
            break;
            case R.id.tvDlgCancel: {
                ((PermissionDialogManagerImpl) mAct).dismissDialog();
            }
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideHeadFrom();
        // The window is hidden first. Position 0 picks from the gallery, 1 uses the camera, and -1
        // only clears the choosing flag.
        switch (position) {
            case 0: {
                // 选择照片，要检查读写权限
                if (PermissionUtil.hasPermissions(mAct, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Utils.startChoosePic(mAct);
                } else {
                    ((PermissionDialogManagerImpl) mAct).getPermissionDialog( mAct.getString(R.string.permission_storage),this);
                }
            }
            break;
            case 1:  {
                // 拍照，要检查相机权限
                if (PermissionUtil.hasPermissions(mAct, Manifest.permission.CAMERA)) {
                    tempCameraPath = Utils.startCamera(mAct);
                } else {
                    ((PermissionDialogManagerImpl) mAct).getPermissionDialog( mAct.getString(R.string.permission_camera),this);
                }
            }
            break;
            case -1:{
                isChoosingSpaceHead = false;
            }
            break;
            default:
                break;
        }
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case 101: {// 去裁剪
                // This needs a non-null Intent; a result with no data throws here.
                Uri uri = data.getData();
                Utils.startPhotoZoom(mAct, uri, CropImageActivity.class);
                break;
            }
            case 102: {
                Utils.startPhotoZoom(mAct, Uri.fromFile(new File(tempCameraPath)), CropImageActivity.class);
            }
            break;
            case 105:
                // get the cropped bitmap
                avatarPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                reqUploadImg(avatarPath);
                break;
            default:
                break;
        }
    }

    //请求网络上传图片
    private void reqUploadImg( String avat) {
        // The choosing flag is cleared before sending. mSpace must have been set by showHeadFrom,
        // or the URL build throws.
        isChoosingSpaceHead = false;
        String url = "/api/Space/SpaceAvatar/" + mSpace.SpaceId;
        ReqBag bag = new RawPostReqBag(url, null, String.class, 1).addHeader(new SessionKeyParser()).addTag(TAG);
        HttpRequestUtils.getInstance().requestFile(mAct, bag, mCallback, new File(avat));
    }
}
