/*
 * Main screen built on MainActivity's tab bar, content switcher and controller switcher. onCreate
 * selects the files tab, registers the message receiver, starts the policy refresh timers, checks
 * for a new version and handles the launching intent. Every tab change goes from onCheckedChanged
 * to showTab. Hosted tabs get a controller from getTabController, which creates it lazily and
 * keeps it until onDestroy. The 常用 and 传输 tabs launch their own screens and put the previous
 * button back. mCheckedId holds the hosted tab on screen.
 */
package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.broadcast.MessageReceiver;
import com.syrinor.bbcloud.broadcast.MessageReceiverHandler;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.controller.MainCustomizationController;
import com.syrinor.bbcloud.controller.MainFileController;
import com.syrinor.bbcloud.controller.MainMessageController;
import com.syrinor.bbcloud.controller.MainMoreController;
import com.syrinor.bbcloud.controller.UpdateApkController;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.listener.PermissionDialogManagerImpl;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.policy.UserInfoUpdater;
import com.syrinor.bbcloud.service.EventsService;
import com.syrinor.bbcloud.sync.SyncChecker;
import com.syrinor.bbcloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面: the bottom tabs follow the customization tab ids (1 文件, 2 常用, 3 传输, 4 更多, 5 消息,
 * 6 定制页). 常用 and 传输 open their own screens; the others are hosted here.
 */
public class MainIndexAct extends MainActivity implements RadioGroup.OnCheckedChangeListener,
        MessageReceiverHandler, PermissionDialogManagerImpl {

    private MainFileController mFileController;
    private MainMessageController mMessageController;
    private MainMoreController mMoreController;
    private MainCustomizationController mCustomizationController;
    /**
     * Starts at 0, which matches no button, so the first showTab always runs.
     */
    private int mCheckedId = 0;
    /**
     * Unread count shown on rbMessage. The receiver sets it, and decreaseMsgSizeOnView lowers it
     * locally.
     */
    private int mMsgCount = 0;
    private MessageReceiver mMessageReceiver;
    private UpdateApkController mUpdateApkController;
    private SyncChecker mSyncChecker;

    /**
     * The update controller is created only when a new version is reported, then reused for later
     * checks.
     */
    private UserInfoUpdater.UpdateApkListener mUpdateApkListener = new UserInfoUpdater.UpdateApkListener() {
        @Override
        public void onCheck(boolean hasNewVersion, String path, boolean forceUpdate) {
            if (hasNewVersion) {
                if (mUpdateApkController == null) {
                    mUpdateApkController = new UpdateApkController(MainIndexAct.this);
                }
                mUpdateApkController.ReqUpdate(path, forceUpdate);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadTabs();
        // The selection menu bar is not used on this screen.
        rgSelectMenus.setVisibility(View.GONE);
        rgButtons.setOnCheckedChangeListener(this);
        rgButtons.check(R.id.rb1);
        // If check did not fire the listener, because rb1 was already checked, this call shows the
        // files tab. Otherwise it returns at once, since mCheckedId already equals rb1.
        showTab(R.id.rb1);

        mMessageReceiver = new MessageReceiver(this, MainIndexAct.class);
        // Unregistered in onDestroy.
        mMessageReceiver.regist(this);

        // Both refresh timers started here are stopped in onDestroy.
        PolicyManager.getInstance().startRefreshInterval(true);
        CompanySettingPolicy.getInstance().startRefreshInterval(true);
        UserInfoUpdater.getInstance().updateUserInfoFromNet(mUpdateApkListener);

        // Handles the intent that created the screen. onNewIntent does the same for later intents.
        onNotifyAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updated so that getIntent returns the newest intent.
        setIntent(intent);
        onNotifyAction(intent);
    }

    /**
     * 19999 comes from the message notification, 10004 from files shared in by another app.
     */
    @SuppressWarnings("unchecked")
    private void onNotifyAction(Intent intent) {
        // A missing extra gives 0, which falls through to the default case.
        switch (intent.getIntExtra("notify_action", 0)) {
            case 19999:
                // check fires onCheckedChanged, which switches to the message tab through showTab.
                rgButtons.check(R.id.rb5);
                break;
            case 10004:
                rgButtons.check(R.id.rb1);
                reqConfirmUpload((List<UploadFile>) intent.getSerializableExtra("data"),
                        intent.getBooleanExtra("can_shoose_space", false));
                break;
            default:
                break;
        }
        // 从启动页分享进来的文件 (at the start of this screen or while it runs)
        if (!TextUtils.isEmpty(MainActivity.UploadFile)) {
            String path = MainActivity.UploadFile;
            MainActivity.UploadFile = "";
            List<UploadFile> uploads = new ArrayList<UploadFile>();
            uploads.add(new UploadFile(path, 0, 0, FileUtil.getFileNameWithOutSubfix(path), 0));
            reqConfirmUpload(uploads, true);
        }
    }

    /**
     * The confirmed list comes back with request 20 to the files tab, which uploads it.
     */
    private void reqConfirmUpload(List<UploadFile> uploads, boolean canChooseSpace) {
        // The personal space is passed as the target.
        new UploadAction(this, null, true, 0, null).reqConfirmUploadFile(uploads,
                Space.getPersonalSpaceInstance(), canChooseSpace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity.onDestroy of any other screen stops the service, so it is started again here
        EventsService.start(this, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // check() also reports the button it unchecks; only a checked button counts
        View rb = group.findViewById(checkedId);
        if (rb instanceof RadioButton && ((RadioButton) rb).isChecked()) {
            showTab(checkedId);
        }
    }

    private void showTab(int checkedId) {
        // Reselecting the current tab does nothing. This also ends the round trip started when the
        // rb2 and rb3 cases call check(mCheckedId), which calls back into showTab with the same
        // id.
        if (checkedId == mCheckedId) {
            return;
        }
        switch (checkedId) {
            case R.id.rb2:
                startActivity(new Intent(this, MainFrequentlyAct.class));
                // Puts the previously shown tab's button back, so the launcher tab does not stay
                // checked. mCheckedId is unchanged.
                rgButtons.check(mCheckedId);
                break;
            case R.id.rb3:
                startActivity(new Intent(this, TransportActivity.class));
                rgButtons.check(mCheckedId);
                break;
            default:
                // An id without a controller gives null, and nothing changes, not even mCheckedId.
                BaseController controller = getTabController(checkedId);
                if (controller != null) {
                    mCheckedId = checkedId;
                    // Every hosted tab controller must also implement ContentView, or this cast
                    // fails.
                    mContentViewSwitcher.switchView((ContentView) controller);
                    mControllerSwitcher.switchController(controller);
                    // 更多页面不显示网络提示
                    vNetInfo.setVisibility(mIsNetAvaliable || controller instanceof MainMoreController
                            ? View.GONE : View.VISIBLE);
                }
                break;
        }
    }

    private BaseController getTabController(int checkedId) {
        switch (checkedId) {
            case R.id.rb1:
                if (mFileController == null) {
                    mFileController = new MainFileController(this);
                    // onRefresh runs only when the controller is first created. Coming back to the
                    // tab keeps its loaded content.
                    mFileController.onRefresh();
                }
                return mFileController;
            case R.id.rb4:
                if (mMoreController == null) {
                    mMoreController = new MainMoreController(this);
                }
                return mMoreController;
            case R.id.rb5:
                if (mMessageController == null) {
                    mMessageController = new MainMessageController(this);
                }
                return mMessageController;
            case R.id.rb6:
                if (mCustomizationController == null) {
                    // The tab text comes from the customization tabs and is "" when no tab has
                    // that id.
                    int tabId = CustomizationManager.CUSTOMIZATION_TAB_ID;
                    mCustomizationController = new MainCustomizationController(this, getTabText(tabId),
                            CustomizationManager.getInstance().getLocalTabUrl(tabId));
                }
                return mCustomizationController;
            default:
                return null;
        }
    }

    private String getTabText(int tabId) {
        for (CustomizationInfos.Tab tab : CustomizationManager.getInstance().getTabs()) {
            if (tab.Id == tabId) {
                return tab.Text;
            }
        }
        return "";
    }

    @Override
    public void onNetWorkChanged(boolean isAvaliable) {
        // 网络恢复后继续未完成的离线同步
        if (isAvaliable) {
            // Created once and reused. A check runs each time the network comes back.
            if (mSyncChecker == null) {
                mSyncChecker = new SyncChecker(this, this);
            }
            mSyncChecker.check();
        }
    }

    @Override
    public void onReceiveMessageUpdate(int msgCount) {
        mMsgCount = msgCount;
        rbMessage.setNumber(mMsgCount);
        if (mMessageController != null) {
            // Only a message tab that has already been created is told to reload.
            mMessageController.onReceiveMsg();
        }
    }

    @Override
    public void onNotifyMessageClicked() {
        // Going through check runs the normal showTab path for the message tab.
        rgButtons.check(R.id.rb5);
    }

    /**
     * 消息被读或删除后，未读数减一
     */
    public void decreaseMsgSizeOnView() {
        // The count never drops below zero, but the badge is redrawn either way.
        if (mMsgCount > 0) {
            mMsgCount--;
        }
        rbMessage.setNumber(mMsgCount);
    }

    @Override
    protected void onDestroy() {
        mMessageReceiver.unRegist(this);
        PolicyManager.getInstance().stopRefreshInterval();
        CompanySettingPolicy.getInstance().stopRefreshInterval();
        // Controllers that were never created are still null and are skipped.
        BaseController[] controllers = {mFileController, mMessageController, mMoreController,
                mCustomizationController};
        for (BaseController controller : controllers) {
            if (controller != null) {
                controller.onDestroy();
            }
        }
        super.onDestroy();
    }
}
