/*
 * Base screen for the signed-in part of the app. It inflates the main layout, binds the annotated
 * views and shows a banner while the network is down. Back presses, activity results and lifecycle
 * calls go to a ControllerSwitcher that owns the active page. Every dialog getter shares the
 * single mDialog slot, so opening any dialog first dismisses the one before it; the recorder
 * dialog has its own slot. A connectivity receiver registered in onCreate updates the banner and
 * calls the onNetWorkChanged hook, and each upload request is saved through the upload DAO before
 * UploadService is started.
 */
package com.syrinor.bbcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.broadcast.BroadcastRegistImpl;
import com.syrinor.bbcloud.controller.ControllerSwitcher;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.controller.MainMoreController;
import com.syrinor.bbcloud.controller.ViewSwitcher;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dialog.RecorderDialog;
import com.syrinor.bbcloud.dialog.SecurityDialog;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.listener.AlertDialogManagerImpl;
import com.syrinor.bbcloud.listener.ArchiveDialogManager;
import com.syrinor.bbcloud.listener.CreateDialogManagerImpl;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.RenameDialogManagerImpl;
import com.syrinor.bbcloud.listener.SecritDialogManagerImpl;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.polaris.FileObserver;
import com.syrinor.bbcloud.refresh.RefreshReceiverRegisterImpl;
import com.syrinor.bbcloud.service.EventsService;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.CheckBox;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.MainTouchLinearLayout;
import com.syrinor.bbcloud.widget.NumberRadioButton;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.NetChecker;

import java.util.List;

/***************************************************************
 * 功能描述：应用程序主页面（导航页面，包括登录后主要内容展示）
 ***************************************************************/
public abstract class MainActivity extends BaseActivity implements View.OnClickListener,
        BroadcastRegistImpl, MainTouchLinearLayout.SwitchListener, RefreshReceiverRegisterImpl, DialogManagerImpl,
        AlertDialogManagerImpl,
        ArchiveDialogManager,
        RenameDialogManagerImpl,
        CreateDialogManagerImpl,
        SecritDialogManagerImpl{

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Public and static, so one value is shared by every instance; as a field name it does not
     * clash with the imported UploadFile type, because Java resolves the two by context.
     */
    public static String UploadFile = "";


    protected ViewSwitcher mContentViewSwitcher;

    @Resize(id = R.id.llRoot)
    protected MainTouchLinearLayout mMainLinearLayout;

    @Resize(id = R.id.content)
    private FrameLayout content;

    @Resize(id = R.id.rgButtons)
    protected RadioGroup rgButtons;
    @Resize(id = R.id.rgSelectMenus)
    protected LinearLayout rgSelectMenus;
    @Resize(enable = true, id = R.id.rb1, textEnable = true)
    protected RadioButton rb1;

    @Resize(enable = true, id = R.id.rb2, textEnable = true)
    protected RadioButton rb2;
    @Resize(enable = true, id = R.id.rb3, textEnable = true)
    protected RadioButton rb3;
    @Resize(enable = true, id = R.id.rb4, textEnable = true)
    protected RadioButton rb4;
    @Resize(enable = true, id = R.id.rb5, textEnable = true)
    protected NumberRadioButton rbMessage;
    @Resize(enable = true, id = R.id.rb6, textEnable = true)
    protected RadioButton rb6;
    @Resize(enable = true, id = R.id.llNetInfo)
    protected View vNetInfo;
    @Resize(enable = true, id = R.id.tvNetINfo, textEnable = true)
    protected TextView tvNetInfo;

    @Resize(id = R.id.vSpit)
    protected View vSpit;


    /**
     * Holds at most one dialog at a time: each getter below dismisses and clears it before
     * building a new one, and onDestroy clears it.
     */
    private Dialog mDialog = null;

    /**
     * Kept apart from mDialog, so a recorder dialog can stay open while another dialog is
     * requested.
     */
    private RecorderDialog mRecorderDialog = null;

    /**
     * Time of the last back press that was not followed by a second one within the window below; 0
     * until the first such press.
     */
    private long mExitTime = 0;

    /**
     * Window in milliseconds for the second back press that leaves the app.
     */
    private long DOUBLE_CLICK_EXIST_CONFIRM_TIME = 2000l;

    protected boolean mIsNetAvaliable = false;
    /**
     * Network type seen last; the receiver compares against it and reacts only when the type
     * changes.
     */
    protected int mInitNetwork;
    private final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private BroadcastReceiver mNetReceiver = null;
    @Resize(enable = true, id = R.id.tvBatchDel, onClick = true, textEnable = true)
    protected TextView tvBatchDel;

    @Resize(enable = true, id = R.id.tvBatchRestore, onClick = true, textEnable = true)
    protected TextView tvBatchRestore;

    @Resize(enable = true, id = R.id.tvOffline, onClick = true, textEnable = true)
    protected TextView tvOffline;

    @Resize(enable = true, id = R.id.tvUnOffline, onClick = true, textEnable = true)
    protected TextView tvUnOffline;
    @Resize(id = R.id.cbAll)
    protected CheckBox cbAll;

    /**
     * Routes back presses, resume, pause and activity results to whichever controller is current;
     * created first in onCreate, because later callbacks dereference it.
     */
    protected ControllerSwitcher mControllerSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mControllerSwitcher = new ControllerSwitcher();

        setContentView(R.layout.activity_main);

        // getDeclaredFields passes only fields declared in MainActivity itself, not those of
        // subclasses, so only the @Resize fields above take part.
        LayoutUtils.reSize(this, this, MainActivity.class.getDeclaredFields());

        mIsNetAvaliable = NetChecker.getInstance().isNetworkAvailable(this);
        mInitNetwork = NetChecker.getInstance().getNetType(this);

        // The banner starts visible only when no network is available at launch; after that the
        // receiver keeps it updated.
        vNetInfo.setVisibility(mIsNetAvaliable ? View.GONE : View.VISIBLE);

        mContentViewSwitcher = new ViewSwitcher(this, content);
        mContentViewSwitcher.addAnimationListener(null);

        mMainLinearLayout.setSwitchListener(this);

        registNetBroadcast();


        // Only MainIndexAct shows the bottom tab bar and its divider; every other subclass hides
        // both.
        boolean isIndex = this instanceof MainIndexAct;
        rgButtons.setVisibility(isIndex ? View.VISIBLE : View.GONE);
        vSpit.setVisibility(isIndex ? View.VISIBLE : View.GONE);
    }

    /**
     * Each customization tab with Id N reveals the radio button with resource id "rbN" and gives it
     * the tab's text. Tabs with no matching button are skipped. This method never hides a button.
     */
    protected void reloadTabs() {
        for (CustomizationInfos.Tab tab : CustomizationManager.getInstance().getTabs()) {
            // getIdentifier looks the id up by name in the fixed package, so tab Id 3 resolves to
            // rb3; an unknown name yields no view and the null check skips it.
            int id = this.getResources().getIdentifier("rb" + tab.Id, "id", "com.syrinor.bbcloud");
            RadioButton rb = (RadioButton) rgButtons.findViewById(id);
            if (null != rb) {
                rb.setVisibility(View.VISIBLE);
                rb.setText(tab.Text);
            }
        }
    }

    @Override
    public void showSoftInput(EditText et) {
        super.showSoftInput(et);
    }

    @Override
    public void cancelSoftInput(EditText et) {
        super.cancelSoftInput(et);
    }

    public boolean isActioning() {
        // With no content switcher yet, nothing counts as animating.
        return mContentViewSwitcher == null ? false : mContentViewSwitcher.isActioning();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a view-switch animation runs.
        if (!isActioning()) { //是否在动画中
            // The exit check applies only when the controller switcher returns 2; any other result
            // means it handled the press itself.
            if (mControllerSwitcher.onBackpressed() == 2) {
                // Example: a press at t=0 stores 0 and shows a toast; a second press at t=1500 ms
                // is under 2000, so the app goes to the home screen; one at t=2500 ms instead
                // re-arms the timer.
                if (System.currentTimeMillis() - mExitTime < DOUBLE_CLICK_EXIST_CONFIRM_TIME) {
                    Utils.gotoHome();
                    onHomeKey();
                } else {
                    mExitTime = System.currentTimeMillis();
                    ToastUtil.toast("再次点击最小化应用");
                }
            }
        }
    }

    public void onPop(int size) {

    }

    @Override
    public View getCurrentView() {
        // A folder-level controller keeps its own view stack, so its current view wins over the
        // content switcher's.
        if(mControllerSwitcher.mController instanceof FolderLevelController){
            return ((FolderLevelController)mControllerSwitcher.mController).getCurrentView();
        }
        return (mContentViewSwitcher == null ? null : mContentViewSwitcher.getCurrentView());
    }

    @Override
    public Dialog getCreateFolderDialog(View.OnClickListener l) {
        // dismissDialog always leaves mDialog null, so the null check below is always true and
        // each call builds a fresh dialog.
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createInputDialog(this, l, "文件夹");
        }
        return mDialog;
    }

    @Override
    public Dialog getArchiveReasionDialog(View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createInputDialog(this, l, "请输入归档名称", "归档名称", true);
        }
        return mDialog;
    }

    public Dialog getCreateSpaceDialog(View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createInputDialog(this, l, "空间");
        }
        return mDialog;
    }

    public Dialog getCreateDialog(View.OnClickListener l, AdapterView.OnItemClickListener ol) {

        // Shortcut for the variant with creation enabled.
        return getCreateDialog(true, l, ol);
    }

    public Dialog getCreateDialog(boolean isSupportCreate, View.OnClickListener l, AdapterView.OnItemClickListener ol) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createDialog(this, isSupportCreate, l, ol);
        }
        return mDialog;
    }

    @Override
    public Dialog getRenameDialog(String exp, String content, View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createRenameDialog(this, exp, content, l);
        }
        return mDialog;
    }

    @Override
    public Dialog getConfirmDialog(String title, String msg, View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createConfirmDialog(this, title, msg, l);
        }
        return mDialog;
    }

    @Override
    public Dialog getProgressDialog(View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createProgressDialog(this, "预览加载中...", l);
        }
        return mDialog;
    }

    public void updateProgress(ZCYXFile dentrys) {
        // The Length check guards the division; a null file or zero length leaves the bar
        // unchanged.
        if (dentrys != null && dentrys.Length != 0) {
            // Percentage of bytes done, for example 512 of 2048 gives 512*100/2048 = 25.
            int progress = (int) (dentrys.dataTransported * 100 / dentrys.Length);

            if (null != mDialog) {
                // Looks the bar up in whatever dialog is current, so this only shows progress
                // while the progress or download dialog is the one in mDialog.
                ProgressBar pb = DialogCreator.getViewForCls(mDialog.getWindow(), R.id.pbDlgPercent, ProgressBar.class);
                if (pb != null) {
                    pb.setProgress(progress);
                }

            }
        }

    }

    public Dialog getDownloadDialog(String title) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createDownloadDialog(this, title);
        }
        return mDialog;
    }

    @Override
    public Dialog getAlertDialog(String mesage, View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createAlertDialog(this, mesage, l);
        }
        return mDialog;
    }

    public Dialog getInfoDialog(String name, String size, String owner, View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createInfoDialog(this, name, size, owner, l);
        }
        return mDialog;
    }

    @Override
    public Dialog getArchiveDialog(String title, String content, View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createArchiveDialog(this, title, content, l);
        }
        return mDialog;
    }

    @Override
    public Dialog getSecretDialog(SecuritySelectListener l, ZCYXFile file) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            // The second argument is true when the file already has a security level; file must be
            // non-null, since its fields are read here.
            mDialog = DialogCreator.createSecretDialog(this, file.TreeId, file
                    .FileSecurityLevel != null);
            ((SecurityDialog) mDialog).setSecurityListener(l);
        }
        return mDialog;
    }

    public Dialog getAttrInfoDialog(ZCYXFile item) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {

            mDialog = DialogCreator.createAttrInfoDialog(this, item);
        }
        return mDialog;
    }

    public RecorderDialog getRecordDialog(RecorderDialog.RecordCallBack recordCallBack) {
        if (mRecorderDialog != null) {
            // Unlike the other getters this one works on mRecorderDialog, leaving mDialog as it
            // is.
            dismissRecorder();
        }
        if (mRecorderDialog == null) {
            mRecorderDialog = new RecorderDialog(this, recordCallBack);
        }
        return mRecorderDialog;
    }

    public Dialog getPermissionDialog(String message, View.OnClickListener l) {
        if (mDialog != null) {
            dismissDialog();
        }

        // Built without a null check, though the result is the same because the dismiss above
        // clears the slot.
        mDialog = DialogCreator.createPermissionConfirmDialog(this, message, l);
        return mDialog;
    }

    public void reqUploadFile(UploadFile mUpFileBean) {

        /**存储文件**/
        DaoFactory.getUploadDao().save(mUpFileBean);

        Utils.checkCanUploadInNetwork(this, true);
        UploadService.start(mContext, mUpFileBean);
    }

    /**
     * 批量上传文件
     *
     * @param mUploadFileList
     */
    public void reqUploadFile(List<UploadFile> mUploadFileList) {
        // When Utils.isListEmpty reports the list empty, nothing is saved or started and only a
        // toast is shown.
        if (!Utils.isListEmpty(mUploadFileList)) {
            for (UploadFile mUpFileBean : mUploadFileList) {
                /**存储文件**/
                DaoFactory.getUploadDao().save(mUpFileBean);
            }
            Utils.checkCanUploadInNetwork(this, true);
            // The service is started once with the whole list after every file has been saved.
            UploadService.start(mContext, mUploadFileList);
        } else {
            ToastUtil.toast("请选择需要上传的文件");
        }

    }

    @Override
    public void dismissDialog() {
        // Dismissing only a showing dialog avoids calling dismiss on one that is already closed;
        // the slot is cleared in either case.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void dismissRecorder() {
        if (mRecorderDialog != null && mRecorderDialog.isShowing()) {
            mRecorderDialog.dismiss();
        }
        mRecorderDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed while the activity is still alive, before super.onDestroy, so their
        // windows do not outlive it.
        dismissDialog();
        dismissRecorder();

        // Also stops the events service and the shared file observer, which run beyond this
        // screen's views.
        EventsService.stop(this);
        FileObserver.getInstance().onDestory();

        super.onDestroy();
        LogUtil.d("on destory in MainActivity");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The request codes here are compared as literal numbers; 1101 closes this screen
                // only when the returned extra "data" equals 1.
                case 1101:
                    if (data != null && data.getIntExtra("data", 0) == 1) {
                        finish();
                    }
                    break;
                case 2201:
                    mControllerSwitcher.onActivityResult(requestCode, resultCode, data);
                    break;
                // Acts as though the first tab had been tapped, so its normal click handling runs.
                case 11110:
                    rb1.performClick();
                    break;
                default:
                    // Every other successful result goes to the current controller.
                    mControllerSwitcher.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else if (requestCode != 1102 && resultCode == Activity.RESULT_CANCELED && requestCode == 1103) {
            // Even after a cancel, a watched file that exists and has content is passed on as a
            // successful result carrying its path.
            if (FileObserver.getInstance().isUsing()
                    && !TextUtils.isEmpty(FileObserver.getInstance().getFilePath())
                    && FileUtil.isFileHasContent(FileObserver.getInstance().getFilePath())) {
                Intent intent = new Intent();
                intent.putExtra("file_path", FileObserver.getInstance().getFilePath());
                mControllerSwitcher.onActivityResult(requestCode, Activity.RESULT_OK, intent);
            }
            // The observer is closed whether or not a file was passed on.
            FileObserver.getInstance().onClose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mControllerSwitcher.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only customization users are checked: when the local customization data no longer
        // validates, its version is reset and the user is sent back to login.
        if (CustomizationManager.getInstance().isCustomizationUser()) {
            if (!CustomizationManager.getInstance().checkLocalCustomizationValidate()) {
                ToastUtil.toast("定制数据丢失，请重新登录");
                CustomizationManager.getInstance().resetCustomizationVersion();
                Utils.go2Login(this, LoginActivity.class, true, false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mControllerSwitcher.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // The shared upload path is filled from saved state only when it is currently empty, so a
        // value already set in this process is kept.
        if (TextUtils.isEmpty(UploadAction.upFilePath)) {
            UploadAction.upFilePath = savedInstanceState.getString("file_path") + "";
        }
    }

    @Override
    public boolean canSwitchView() {
        // Switching is refused until the switcher holds a child, and while an animation is
        // running.
        return mContentViewSwitcher != null && mContentViewSwitcher.hasChild() && !mContentViewSwitcher.isActioning();
    }

    private void registNetBroadcast() {
        mNetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (NET_CHANGE_ACTION.equals(intent.getAction())) {
                    int type = NetChecker.getInstance().getNetType(MainActivity.this);
                    // Repeated broadcasts for the same network type are ignored; only a change in
                    // type updates the banner and state.
                    if (type != mInitNetwork) {
                        boolean isAvaliable = NetChecker.getInstance().isNetworkAvailable(MainActivity.this);
                        // On the MainMoreController page the banner is always hidden, whatever the
                        // network state.
                        if (mControllerSwitcher.mController instanceof MainMoreController) {
                            vNetInfo.setVisibility(View.GONE);
                        } else {
                            vNetInfo.setVisibility(isAvaliable ? View.GONE : View.VISIBLE);
                        }
                        // The hook runs before mIsNetAvaliable is updated, so during the call that
                        // field still holds the previous state while the argument holds the new
                        // one.
                        onNetWorkChanged(isAvaliable);
                        mIsNetAvaliable = isAvaliable;
                        mInitNetwork = type;
                    }
                }
            }
        };

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(NET_CHANGE_ACTION);
        // The receiver is kept in mNetReceiver and registered through registBroadCast.
        registBroadCast(mNetReceiver, mFilter);
    }

    /**
     * Empty here; subclasses override it to react to network changes.
     */
    public void onNetWorkChanged(boolean isAvaliable) {
    }

    public void updateSelectMode(boolean isSelectMode, int pullToZoomListViewType, int currentFolderCount, boolean isAllSelected) {
        // Only the select-menu bar's visibility follows isSelectMode here; the other arguments are
        // unused in this class.
        rgSelectMenus.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public List getFolderNames() {
        // Returns null in this class; subclasses may override it.
        return null;
    }

    public SyncReceiverRegisterImpl getSyncRegister() {
        return null;
    }

    public RefreshReceiverRegisterImpl getRefreshRegisterImpl() {
        // This activity serves as its own refresh receiver register.
        return this;
    }

}
