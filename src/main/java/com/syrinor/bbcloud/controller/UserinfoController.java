/*
 * Runs the user profile screen for UserInfoActivity: it inflates the layout, binds the annotated
 * views, and fills them from UserInfoManager at construction and on every onResume. Row clicks
 * either hand off to the activity's change dialogs, toggle WeChat binding through WxBindAction or
 * WxUnBindAction, or open a two-option avatar picker. Changing the avatar is a chain of steps.
 * onItemClick launches the gallery or camera, onActivityResult sends the image to cropping, and
 * then it uploads the cropped file through reqUploadImg. tempCameraPath and avatarPath carry file
 * paths between those steps, and successful requests write IsWxUser and Avatar back onto
 * UserInfoManager's owner object.
 */
package com.syrinor.bbcloud.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.WxBindAction;
import com.syrinor.bbcloud.http.WxUnBindAction;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.net.FileHttpRequestUtil;
import com.syrinor.bbcloud.net.FileUploadCallBack;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.policy.UserInfoUpdater;
import com.syrinor.bbcloud.share.WxLoginAction;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.FilterWindow;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.corp.CropImageActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.PermissionUtil;

import java.io.File;

public class UserinfoController extends BaseController implements ContentView,
        AdapterView.OnItemClickListener, View.OnClickListener, FindView, MyHandler.HandleMessageListener {
    private static final String TAG = UserinfoController.class.getSimpleName();
    /**
     * No code here assigns the Resize-annotated fields, so they are filled by
     * LayoutUtils.reSize(act, this) in the constructor and stay null before that call.
     */
    @Resize(id = R.id.ilHeader, enable = true)
    private View ilHeader;

    @Resize(id = R.id.ivHead, enable = true, onClick = true)
    private ImageView ivHead;
    @Resize(id = R.id.tvHeadDesc, enable = true, textEnable = true)
    private TextView tvHeadDesc;

    @Resize(id = R.id.rlName, enable = true, onClick = true)
    private View rlName;
    @Resize(id = R.id.tvName, enable = true, textEnable = true)
    private TextView tvName;
    @Resize(id = R.id.tvNamDesc, enable = true, textEnable = true)
    private TextView tvNameDesc;

    @Resize(id = R.id.rlPhone, enable = true, onClick = true)
    private View rlPhone;
    @Resize(id = R.id.tvPhone, enable = true, textEnable = true)
    private TextView tvPhone;
    @Resize(id = R.id.tvPhoneDesc, enable = true, textEnable = true)
    private TextView tvPhoneDesc;

    @Resize(id = R.id.rlPassword, enable = true, onClick = true)
    private View rlPassword;
    @Resize(id = R.id.tvPassword, enable = true, textEnable = true)
    private TextView tvPassword;

    @Resize(id = R.id.rlWx, enable = true, onClick = true)
    private View rlWx;
    @Resize(id = R.id.tvWx, enable = true, textEnable = true)
    private TextView tvWx;
    @Resize(id = R.id.tvWxDesc, enable = true, textEnable = true)
    private TextView tvWxDesc;
    @Resize(id = R.id.tvAccount, enable = true, textEnable = true)
    private TextView tvAccount;
    @Resize(id = R.id.tvAccountDesc, enable = true, textEnable = true)
    private TextView tvAccountDesc;
    /**
     * Holds the cropped image path taken from result code 105; the upload success callback reads
     * it again to build the file URI it displays and stores.
     */
    private String avatarPath = "";
    FilterWindow mFilter;
    Dialog mConfirmDialog;
    private XBaseTitleBar titlebar;
    private UserInfoActivity mUserInfoAct;
    /**
     * Ignores the path argument and rereads the owner avatar from UserInfoManager, falling back to
     * the default drawable when that value is empty.
     */
    UserInfoUpdater.UserHeadListener mHeadListener = new UserInfoUpdater.UserHeadListener() {

        @Override
        public void onGetHead(String path) {
            String imgPath = UserInfoManager.getOwnerAvatar();
            if (TextUtils.isEmpty(imgPath)) {
                ivHead.setImageResource(R.drawable.user_header_default);
            } else {
                ImageLoader.getInstance().displayImage(imgPath, ivHead, ImageLoaderUtil.getHeadOption());
            }
        }
    };

    private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            act.finish();
        }
    };
    /**
     * Used by reqBindWx. On success it marks the owner as a WeChat user and switches the row label
     * to the unbind text, so the next rlWx click goes to reqUnBindWx; on error it closes the
     * progress dialog and shows the server message.
     */
    private RequestCallBack<String> mRequestCallaback = new RequestCallBack<String>() {

        @Override
        public void onStart() {
            mUserInfoAct.getProgressDialog("正在绑定微信...", null);
        }

        @Override
        public void onResult(String response) {
            mUserInfoAct.dismissDialog();
            UserInfoManager.getClientOwner().IsWxUser = true;
            tvWx.setText("解除绑定");
            ToastUtil.toast("绑定成功");
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            mUserInfoAct.dismissDialog();
            ToastUtil.toast(error.getErrorMsg());
        }
    };
    /**
     * Mirror of the bind callback: on success it clears IsWxUser and restores the bind label, so
     * the next rlWx click starts a WeChat login again.
     */
    private RequestCallBack<String> mUnBindCallback = new RequestCallBack<String>() {

        @Override
        public void onStart() {
            mUserInfoAct.getProgressDialog("正在解除绑定微信...", null);
        }

        @Override
        public void onResult(String response) {
            mUserInfoAct.dismissDialog();
            UserInfoManager.getClientOwner().IsWxUser = false;
            tvWx.setText("绑定微信");
            ToastUtil.toast("解绑成功");
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            mUserInfoAct.dismissDialog();
            ToastUtil.toast(error.getErrorMsg());
        }
    };
    /**
     * Set from Utils.startCamera when the camera option is picked, and read on result code 102 to
     * crop the captured file; it stays empty if the camera was never started.
     */
    private String tempCameraPath = "";

    /**
     * Order matters here: setContentView must run before reSize, which looks views up inside
     * content through IfindView, and reSize must run before initTitleBar and initViews, both of
     * which dereference the annotated fields.
     */
    public UserinfoController(UserInfoActivity act) {
        super(act);
        mUserInfoAct = act;
        setContentView(R.layout.userinfo_controller);
        LayoutUtils.reSize(act, this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        // The title bar is built inside the included header view; its callback finishes the
        // activity.
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("个人信息");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleBarCallBack);
    }

    /**
     * The name is first name plus last name with no separator, so "A" and "B" show as "AB"; the
     * WeChat label checks for a null owner before reading IsWxUser.
     */
    private void initViews() {
        UserInfoUpdater.getInstance().updateUserHead(mHeadListener);
        tvName.setText(UserInfoManager.getOwnerFirstName() + UserInfoManager.getOwnerLastName());
        tvPhone.setText(UserInfoManager.getOwnerPhone());
        tvAccount.setText(UserInfoManager.getOwnerEmail());
        tvWx.setText((UserInfoManager.getClientOwner() != null && UserInfoManager.getClientOwner().IsWxUser) ? "解除绑定" : "绑定微信");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running initViews here makes edits done in the activity's name, phone or password
        // screens show up when this screen comes back to the front.
        initViews();
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }

    /**
     * The picker is created and given its options once; later calls only show it again, centred on
     * the root view. Option 0 is the gallery and option 1 is the camera, matching the positions
     * that onItemClick switches on.
     */
    private void showHeadFrom() {
        if (mFilter == null) {
            if (mFilter == null) {
                mFilter = new FilterWindow(act, this);
            }

            mFilter.setOptionsWithContent(act, "头像获取", new String[]{
                    "从相册中选择", "拍照"});
        }
        mFilter.showAtLocation(content.getRootView(), Gravity.CENTER, 0, 0);
    }

    private void hideHeadFrom() {
        if (mFilter != null) {
            mFilter.dismiss();
        }
    }

    /**
     * Dismisses the picker so the popup does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideHeadFrom();
    }

    /**
     * The alertDialog ids come from a dialog whose buttons route their clicks here. Cancel closes
     * it, while confirm closes it and then opens the app's system settings page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHead:
                showHeadFrom();
                break;
            case R.id.rlName:
                mUserInfoAct.showChangeName();
                break;
            case R.id.rlPhone:
                mUserInfoAct.showChangePhone();
                break;
            case R.id.rlPassword:
                mUserInfoAct.showChangePassword();
                break;
            case R.id.rlWx:
                // Uses the same owner check as initViews. A bound user is unbound directly, and
                // anyone else starts a WeChat login; the binding itself is sent by reqBindWx with
                // a login code.
                if ((UserInfoManager.getClientOwner() != null && UserInfoManager.getClientOwner().IsWxUser)) {
                    reqUnBindWx();
                } else {
                    WxLoginAction action = new WxLoginAction();
                    action.reqLogin(mUserInfoAct);
                }
                break;
            case R.id.alertDialog_cancel:
                mUserInfoAct.dismissDialog();
                break;
            case R.id.alertDialog_confirm:
                mUserInfoAct.dismissDialog(); // 跳转到应用设置页面
                PermissionUtil.startAppSetting(mUserInfoAct);
                break;
            default:
                break;
        }
    }

    /**
     * Public entry that sends the WeChat code; mRequestCallaback handles the progress dialog, the
     * owner flag and the label.
     */
    public void reqBindWx(String code) {
        WxBindAction action = new WxBindAction(mUserInfoAct, mRequestCallaback);
        action.onAction(code);
    }

    public void reqUnBindWx() {
        new WxUnBindAction(mUserInfoAct, mUnBindCallback, mUserInfoAct).onAction("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The picker is hidden first, whichever option is chosen. If the permission still needs to
        // be requested, a toast asks the user to allow it and retry, and nothing is launched.
        hideHeadFrom();
        switch (position) {
            case 0:
                if (PermissionUtil.shouldReqPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtil.toast("请允许权限后，重新使用该功能");
                } else {
                    Utils.startChoosePic(act);
                }
                break;
            case 1:
                if (PermissionUtil.shouldReqPermission(act, Manifest.permission.CAMERA)) {
                    ToastUtil.toast("请允许权限后，重新使用该功能");
                } else {
                    // Keeps the capture file path so result code 102 can find the photo.
                    tempCameraPath = Utils.startCamera(act);
                }
                break;
        }
    }

    /**
     * Request codes 101 and 102 (gallery and camera) both lead to the crop activity, and 105 is
     * the crop output, which gets uploaded. Codes 101 and 105 read data, so data must be non-null
     * for them.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 101:
                Utils.startPhotoZoom(act, data.getData(), CropImageActivity.class);

                break;
            case 102:
                Utils.startPhotoZoom(act, Uri.fromFile(new File(tempCameraPath)), CropImageActivity.class);
                break;
            case 105:
                avatarPath = data.getStringExtra("output");
                reqUploadImg(avatarPath);
                break;
            default:
                break;
        }
    }

    /**
     * The file is wrapped with its name minus the extension. init configures the shared uploader
     * with the avatar URL, so it must come before start. On success the cropped file is shown and
     * saved as the owner's Avatar, and the user is persisted.
     */
    private void reqUploadImg(String path) {
        UploadFile file = new UploadFile(path, 0, 0, FileUtil.getFileNameWithOutSubfix(path), 0);
        FileHttpRequestUtil.getInstance().init(ServerInfo.getUploadUrl() + "/api/file/uploadavatar", file, new FileUploadCallBack() {

            @Override
            public void onSuccess(UploadFile file1, String randomKey) {
                ToastUtil.toast("修改成功");
                String newPath = "file:///" + avatarPath;
                ImageLoader.getInstance().displayImage(newPath, ivHead, ImageLoaderUtil.getHeadOption());
                UserInfoManager.getClientOwner().Avatar = newPath;
                UserInfoManager.getInstance().saveUser(UserInfoManager.getUser());
            }

            @Override
            public void onProgress(UploadFile file1, String randomKey, int percent) {
            }

            @Override
            public void onFail(UploadFile file1, String randomKey, Throwable ex) {
                ToastUtil.toast("修改失败");
            }


            @Override
            public void onCancel(UploadFile file1, String randomKey) {
            }

        });
        FileHttpRequestUtil.getInstance().start();

    }


}
