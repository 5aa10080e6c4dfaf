/*
 * Builds the settings screen and keeps its toggles in step with stored preferences and admin
 * policy (SpUtil and PolicyManager). The constructor inflates the layout, binds the annotated
 * views, then sets up the title bar and reads the current values into the checkboxes; onResume
 * reads them again. Each checkbox change is written back at once in onCheckedChanged. Clearing the
 * cache and logging out both go through a confirm dialog: onClick records which action is pending
 * in confirmAction, and the dialog's confirm click runs it through onDialogConfirm. Cache cleaning
 * runs on a worker thread and reports back through mHandler.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.PasswordConfirmActivity;
import com.syrinor.bbcloud.act.SetUpActivity;
import com.syrinor.bbcloud.broadcast.JPushReceiver;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.service.FileViewService;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

public class SetUpController extends BaseController implements ContentView,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, FindView, MyHandler.HandleMessageListener {

    /**
     * 标题栏
     */
    private XBaseTitleBar titlebar;

    /**
     * Back action for the title bar: it closes the settings activity without setting a result,
     * unlike notifyFinish.
     */
    private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            act.finish();
        }
    };

    /**
     * The annotated view fields are used by initTitleBar and initViews, which the constructor
     * calls right after LayoutUtils.reSize.
     */
    @Resize(id = R.id.ilHeader, enable = true)
    private View ilHeader;

    @Resize(id = R.id.alert_lable1, textEnable = true, enable = true)
    private TextView alable1;

    @Resize(id = R.id.alert_lable2, textEnable = true, enable = true)
    private TextView alable2;

    @Resize(id = R.id.offlineLayout, enable = true)
    private View offlineLayout;

    @Resize(id = R.id.shareselectLayout, enable = true)
    private View shareLayout;

    @Resize(id = R.id.setpwdLayout, enable = true)
    private View setPwdLayout;

    @Resize(id = R.id.cbEncryp)
    private CheckBox cbEncryp;

    @Resize(id = R.id.rlEncryp, enable = true)
    private View rlEncryp;

    @Resize(id = R.id.cbOfflineInWifi)
    private CheckBox cbOfflineInWifi;

    @Resize(id = R.id.rlOfflineOnlyWifi, enable = true)
    private View rlOfflineOnlyWifi;

    @Resize(id = R.id.pjusLayout, enable = true, onClick = true)
    private View pjUsLayout;

    @Resize(id = R.id.rlNoticeSetting, enable = true)
    private View rlNoticeSetting;

    @Resize(id = R.id.tvNoticeName, textEnable = true, enable = true)
    private TextView tvNoticeName;

    @Resize(id = R.id.tvNoticeTitle, textEnable = true, enable = true)
    private TextView tvNoticeTitle;

    @Resize(id = R.id.rlUploadSetting, enable = true)
    private View rlUploadSetting;

    @Resize(id = R.id.tvUploadName, textEnable = true, enable = true)
    private TextView tvUploadName;

    @Resize(id = R.id.tvUploadTitle, textEnable = true, enable = true)
    private TextView tvUploadTitle;

    @Resize(id = R.id.oflable1, textEnable = true, enable = true)
    private TextView cLable1;

    @Resize(id = R.id.shareselectlable1, textEnable = true, enable = true)
    private TextView cLable2;

    @Resize(id = R.id.ofelable1, textEnable = true, enable = true)
    private TextView cLable3;

    @Resize(id = R.id.setpwdlable1, textEnable = true, enable = true)
    private TextView cLable4;

    @Resize(id = R.id.clearcachelable1, textEnable = true, enable = true)
    private TextView cLable5;

    @Resize(id = R.id.pjuslable1, textEnable = true, enable = true)
    private TextView cLable7;

    @Resize(id = R.id.logoutlable1, textEnable = true, enable = true)
    private TextView loginOutTv;

    @Resize(id = R.id.tvOffline, textEnable = true, enable = true)
    private TextView tvOffline;

    @Resize(id = R.id.of_cb)
    private CheckBox cbCanOffline;

    @Resize(id = R.id.cbUpload, onClick = true)
    private CheckBox cbUpload;

    @Resize(id = R.id.cbNotice, onClick = true)
    private CheckBox cbNotice;

    @Resize(id = R.id.tvEncryp, textEnable = true, enable = true)
    private TextView tvEncryp;

    @Resize(id = R.id.share_cb)
    private CheckBox share_cb;

    @Resize(id = R.id.setpwd_cb)
    private CheckBox setPwd_cb;

    @Resize(id = R.id.clearcacheLayout, onClick = true, enable = true)
    private View clearFile;

    @Resize(id = R.id.logoutLayout, onClick = true, enable = true)
    private View loginOut;

    @Resize(id = R.id.rlUpdatePassword, enable = true, onClick = true)
    private RelativeLayout rlUpdatePassword;

    //设置,修改密码
    @Resize(id = R.id.tvUpdatePassword, enable = true, textEnable = true)
    private TextView tvUpdatePassword;

    /**
     * Which confirmed action is pending: 0 none, 1 clear cache, 2 log out. onClick sets it when
     * the dialog opens, and onDialogConfirm reads it and sets it back to 0.
     */
    private int confirmAction = 0;

    Dialog mConfirmDialog;

    /**
     * The order of steps matters: setContentView must set content before reSize looks up views
     * through IfindView, and both init methods use the views found there.
     */
    public SetUpController(Activity act) {
        super(act);
        this.act = act;
        setContentView(R.layout.setup_controller);
        LayoutUtils.reSize(act, this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("设置");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleBarCallBack);
    }

    /**
     * Fills every checkbox from the stored values, then attaches the listeners. On the first call
     * most setChecked calls happen before any listener is attached, so they write nothing.
     * cbNotice is set after its listener is attached. On later calls from onResume the listeners
     * are already attached, so any value that differs from the box re-enters onCheckedChanged.
     */
    private void initViews() {
        boolean canOffline = SpUtil.isOfflineAllowed();
        cbCanOffline.setChecked(canOffline);
        rlOfflineOnlyWifi.setVisibility(canOffline ? View.VISIBLE : View.GONE);
        cbOfflineInWifi.setChecked(PolicyManager.getInstance().canOfflineOnlyWifi());
        share_cb.setChecked(SpUtil.isShareAllowed());
        setPwd_cb.setChecked(SpUtil.isPasswordProtected(act));
        cbEncryp.setChecked(PolicyManager.getInstance().isOfflineEncryp());
        // If the preference was never saved, uploads default to Wi-Fi only.
        cbUpload.setChecked(SpUtil.readBoolean("allow_upload_only_in_wifi", true));
        // Policy can lock the encryption switch; it then shows the stored value but can't be
        // toggled.
        cbEncryp.setEnabled(PolicyManager.getInstance().canSetFileEncryp());
        cbCanOffline.setOnCheckedChangeListener(this);
        cbOfflineInWifi.setOnCheckedChangeListener(this);
        share_cb.setOnCheckedChangeListener(this);
        cbEncryp.setOnCheckedChangeListener(this);
        setPwd_cb.setOnCheckedChangeListener(this);
        cbUpload.setOnCheckedChangeListener(this);
        cbNotice.setOnCheckedChangeListener(this);
        //密码
        rlUpdatePassword.setVisibility(SpUtil.isPasswordProtected(act) ? View.VISIBLE : View.GONE);
        //通知
        cbNotice.setChecked(SpUtil.isNoticeOpened());
    }


    @Override
    public View getContent() {
        return content;
    }


    /**
     * Reading the values again picks up changes made elsewhere, for example after
     * PasswordConfirmActivity returns. If the password dialog was cancelled, setPwd_cb flips back
     * to the stored state, and that callback finds nothing to do.
     */
    @Override
    public void onResume() {
        initViews();
    }


    /**
     * Sends result code 1101 with extra data=1 to the activity that opened this screen, then
     * closes it; logOut calls it last.
     */
    private void notifyFinish() {
        Intent intent = new Intent();
        intent.putExtra("data", 1);
        act.setResult(1101, intent);
        act.finish();
    }


    /**
     * The confirm dialog is given this controller as its click listener, so its buttons end up
     * here alongside the rows of the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearcacheLayout://清除缓存
                ((SetUpActivity) act).getConfirmDialog("清除缓存",
                    "是否清除文件缓存？", this);
                // Set after the dialog is shown; nothing runs until the confirm button calls
                // onDialogConfirm.
                confirmAction = 1;
                break;
            case R.id.rlUpdatePassword:
                PasswordConfirmActivity.start(act, 4);
                break;
            case R.id.logoutLayout://退出登录
                String tip = "是否确认退出登录？";
                // An active sync gets an extra warning line, because logOut cancels all syncing.
                if (SyncService.isSyncing()) {
                    tip = "文件同步中，退出后将取消同步\n" + tip;
                }
                ((SetUpActivity) act).getConfirmDialog("退出登录", tip, this);
                confirmAction = 2;
                break;
            // One dialog button only closes the dialog and leaves confirmAction set; the next
            // dialog overwrites it.
            case 2131230728:
                ((SetUpActivity) act).dismissDialog();
                break;
            case 2131230727:
                ((SetUpActivity) act).dismissDialog();
                onDialogConfirm();
                break;
            default:
        }
    }

    /**
     * Resetting to 0 afterwards means a later confirm with nothing pending does nothing.
     */
    private void onDialogConfirm() {
        switch (confirmAction) {
            case 1:
                clearCache();
                break;
            case 2:
                logOut();
                break;
        }
        confirmAction = 0;
    }

    /**
     * Clears the user, stops the services and cancels syncs before going to the login screen, so
     * no background work keeps running for the old account.
     */
    private void logOut() {
        UserInfoManager.getInstance().clearUser();
        stopAllService();
        DaoFactory.getSyncDao().cancelAllSyncing();
        Utils.go2Login(act, LoginActivity.class, true, false);
        ToastUtil.toast("退出成功!");
        // Cached logo and login background are dropped only when online. Offline the old copies
        // stay, so the loads below can still show them.
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            ImageLoaderUtil.removeDiscCache(ServerInfo.LOGO);
            ImageLoaderUtil.removeDiscCache(ServerInfo.LOGIN_BG);
        }
        ImageLoader.getInstance().loadImage(ServerInfo.LOGO, ImageLoaderUtil.getLogoOption(), null);
        ImageLoader.getInstance().loadImage(ServerInfo.LOGIN_BG, null);
        notifyFinish();
    }

    /**
     * Shared by logOut and clearCache so that no service touches files while the cache is removed.
     */
    private void stopAllService() {
        SyncService.stop(act);
        UploadService.stop(act);
        FileViewService.stop(act);
    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }


    /**
     * Every toggle is saved as soon as it changes; there is no separate save step.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbUpload:
                SpUtil.saveBoolean("allow_upload_only_in_wifi", isChecked);
                break;
            case R.id.of_cb:
                // A sync flag of 1 means policy forbids offline sync. Example: the user checks the
                // box, a toast shows, and setChecked(false) re-enters with false. That call takes
                // this branch again, and its setChecked(false) changes nothing, so
                // "setting_offline" is never written.
                int syncFlag = PolicyManager.getInstance().getMobileSyncFlag();
                if (syncFlag == 1) {
                    ToastUtil.toast("管理员不允许您同步数据");
                    cbCanOffline.setChecked(false);
                } else {
                    // The Wi-Fi-only and encryption rows only make sense while offline is on, so
                    // they hide with it.
                    SpUtil.saveBoolean("setting_offline", isChecked);
                    rlOfflineOnlyWifi.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    rlEncryp.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.cbOfflineInWifi:
                PolicyManager.getInstance().saveOfflineOnlyWifi(isChecked);
                break;
            case R.id.cbEncryp:
                PolicyManager.getInstance().saveIsOfflineEncryp(isChecked);
                break;
            case R.id.share_cb:
                SpUtil.saveBoolean("setting_share", isChecked);
                break;
            case R.id.cbNotice:
                SpUtil.saveBoolean("is_notice_open", isChecked);
                // Runs after the save, so it can read the new is_notice_open value.
                JPushReceiver.setEnableNotice();
                break;
            case R.id.setpwd_cb:
                // When a passcode is mandatory the box is forced back on; setChecked re-enters
                // this listener with true, which skips this branch and continues below.
                if (!isChecked && PolicyManager.getInstance().force2SetPasscode()) {
                    ToastUtil.toast("管理员要求必须设置密码");
                    setPwd_cb.setChecked(true);
                    return;
                }
                // A password screen is needed only when the box and the stored state differ.
                // Checking with no password gives request 2 (set one). Unchecking while protected
                // gives request 3 (remove it). A setChecked that matches the stored state launches
                // nothing.
                boolean needSetPassword;
                if (isChecked) {
                    needSetPassword = !SpUtil.isPasswordProtected(act);
                } else {
                    needSetPassword = SpUtil.isPasswordProtected(act);
                }

                if (needSetPassword) {
                    int requestFlag = isChecked ? 2 : 3;
                    PasswordConfirmActivity.start(act, requestFlag);
                }
                break;
        }
    }


    /**
     * The services are stopped first, on the calling thread. The cleanup then runs on a new thread
     * so the UI is not blocked, and message 0 reports when it is done.
     */
    private void clearCache() {
        stopAllService();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Utils.cleanCache();
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Created in the field initializer while the controller is built. handleMessage receives its
     * messages through the HandleMessageListener this class implements.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Message 0 comes only from the cleanup thread in clearCache. Other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtil.toast("文件缓存清理成功");
                break;
        }
    }
}
