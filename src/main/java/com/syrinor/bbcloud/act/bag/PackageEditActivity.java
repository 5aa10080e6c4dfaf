/*
 * Lets the user edit an existing package. onCreate reads a PackageItem from the launching intent,
 * fills the name, message, password and reshare controls and the expiry label from it, then
 * requests the package's details and loads the returned files into the list adapter. Files picked
 * in the file selector and files removed through the adapter's more action are tracked in two
 * pending lists that cancel each other out. Expiry is picked in a calendar window and kept as a
 * day count. Pressing the save view builds one update request from the current controls and
 * pending lists, and the screen finishes once the save callback gets a result.
 */
package com.syrinor.bbcloud.act.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.FileSelectorAct;
import com.syrinor.bbcloud.adapter.LittleBuBaoEditFileAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.PackageDetail;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.PackageItemReq;
import com.syrinor.bbcloud.model.req.PackageUpdateReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostListReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.CalendarWindow;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageEditActivity extends BaseActivity implements MyHandler.HandleMessageListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Attached with addTag to both requests this screen sends.
     */
    public static final String TAG = PackageEditActivity.class.getSimpleName();

    @Resize(id = R.id.ilHeader)
    private View ilHeader;

    @Resize(id = R.id.pwd_input_layout)
    View pwd_input_layout;

    @Resize(id = R.id.cbPassword, enable = true)
    private CheckBox cbPassword;

    @Resize(id = R.id.pwd_et, textEnable = true, enable = true)
    private TextView pwd_et;

    @Resize(id = R.id.right_pwd, enable = true, onClick = true)
    View right_pwd;

    @Resize(id = R.id.rlSetTime, enable = true, onClick = true)
    private View rlSetTime;

    @Resize(id = R.id.tvSetTime, enable = true, textEnable = true)
    private TextView tvSetTime;

    @Resize(id = R.id.tvCreate, enable = true, textEnable = true)
    private TextView tvCreate;

    @Resize(id = R.id.tvSetTimeDesp, enable = true, textEnable = true)
    private TextView tvSetTimeDesp;

    private CalendarWindow mCalendarWindow;

    private LittleBuBaoEditFileAdapter mAdapter;

    @Resize(enable = true, id = R.id.ivAddFile, onClick = true)
    ImageView ivAddFile;

    @Resize(enable = true, id = R.id.lvFiles)
    ListView lvFiles;

    @Resize(enable = true, id = R.id.llCreatePackage, textEnable = true, onClick = true)
    View llCreatePackage;


    @Resize(enable = true, id = R.id.cbReshare)
    CheckBox cbReshare;

    /**
     * The index argument is ignored; the file object alone identifies what to drop from the list
     * and record as a removal.
     */
    OnAdapterMoreClickListener mAdapterMoreClick = new OnAdapterMoreClickListener<ZCYXFile>() {
        @Override
        public void onMoreClicked(int index, ZCYXFile data) {
            removeSelectedFiles(data);
        }
    };

    // 标题
    private XBaseTitleBar titlebar;

    @Resize(enable = true, id = R.id.tvReshare, textEnable = true)
    TextView tvReshare;

    @Resize(enable = true, id = R.id.tvPackageDesp, textEnable = true)
    TextView tvPackageDesp;

    @Resize(enable = true, id = R.id.tvPackageMsg, textEnable = true)
    TextView tvPackageMsg;

    @Resize(enable = true, id = R.id.tvPackagePassword, textEnable = true)
    TextView tvPackagePassword;


    @Resize(enable = true, id = R.id.etPackageName, textEnable = true)
    TextView etPackageName;

    @Resize(enable = true, id = R.id.etPackageMsg, textEnable = true)
    TextView etPackageMsg;

    /**
     * Only the back view is handled; clicks on any other title bar view do nothing.
     */
    XTitleBarClickCallBack mTitleCallback = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
            }
        }
    };


    /**
     * super.onResult runs before finish(), so the base callback handles the response while the
     * activity is still open.
     */
    StringRequestCallback mUpdateCallback = new StringRequestCallback("保存成功", "保存失败") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            PackageEditActivity.this.finish();
        }
    };

    /**
     * The package being edited, read from the "data" extra; it seeds every control and is the base
     * of the update request.
     */
    PackageItem mPackageItem;

    /**
     * Body of the details request; when no item was passed it is null and buildReq sends a null
     * map.
     */
    PackageItemReq mReqItem;//发送给服务器用

    /**
     * Uses the key "data", which onCreate reads back with getSerializableExtra, so the item
     * travels as a Serializable.
     */
    public static void start(Activity act, PackageItem packageItem) {
        Intent intent = new Intent(act, PackageEditActivity.class);
        intent.putExtra("data", packageItem);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_package_creator);
        LayoutUtils.reSize(this, this);
        // mPackageItem must be read before initTitleBar and initViews, because both dereference
        // it.
        mPackageItem = (PackageItem) getIntent().getSerializableExtra("data");
        mReqItem = mPackageItem == null ? null : mPackageItem.toReqItem();


        initTitleBar();
        initViews();

    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(mPackageItem.Name);
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleCallback);
    }


    /**
     * A success replaces the adapter's contents with the package's files; on error only a toast is
     * shown and the list keeps what it had.
     */
    RequestCallBack<PackageDetail> mReqFileCallback = new RequestCallBack<PackageDetail>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(PackageDetail response) {
            mAdapter.setDatas(response.Files, true);
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            ToastUtil.toast(error.getErrorMsg());
        }
    };

    /**
     * The adapter is created before reqFiles runs, so mReqFileCallback has an adapter to fill.
     */
    void initViews() {
        etPackageName.setText(mPackageItem.Name);
        etPackageMsg.setText(mPackageItem.Postscript);
        cbPassword.setChecked(mPackageItem.IsPwd);

        cbReshare.setChecked(mPackageItem.IsAllowShare);
        cbPassword.setOnCheckedChangeListener(this);
        cbReshare.setOnCheckedChangeListener(this);
        // A null ExpireInDays means no expiry and shows 永久 (permanent); otherwise a value of 7
        // shows as "7天".
        tvSetTime.setText(mPackageItem.ExpireInDays == null ? "永久" : mPackageItem.ExpireInDays + "天");
        mAdapter = new LittleBuBaoEditFileAdapter(this);
        mAdapter.setOnAdapterMoreClickListener(mAdapterMoreClick);
        lvFiles.setAdapter(mAdapter);
        tvCreate.setText("保存");

        reqFiles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCreatePackage://保存、创建
                reqUpdate();
                break;
            case R.id.rlSetTime://选中过期时间
                showCalendarDialog();
                break;

            case R.id.ivAddFile:
                FileSelectorAct.start(this, Space.getPersonalSpaceInstance());
                break;
            case R.id.tvDlgConfirm:
                // tvDlgConfirm and tvDlgCancel belong to the calendar window, which was created with this
                // activity as its click listener, so the window already exists when these cases
                // run.
                Date selectedDate = mCalendarWindow.getDate();
                try {
                    // On ParseException the trace is printed, mSelectedDay keeps its previous
                    // value, and the label below shows that value.
                    mSelectedDay = Utils.daysBetween(new Date(), selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvSetTime.setText(mSelectedDay + "天");
                dismissCalendarDialog();
                break;
            case R.id.tvDlgCancel:
                dismissCalendarDialog();
                break;
        }
    }


    void reqUpdate() {
        HttpRequestUtils.getInstance().request(this, buildUpdateReq(), mUpdateCallback);
    }

    /**
     * Collects the current control state at save time, not at the time of each edit.
     */
    ReqBag buildUpdateReq() {
        PackageUpdateReq req = new PackageUpdateReq(mPackageItem);
        // The password is set only while its checkbox is ticked; otherwise the request carries
        // none from this method.
        if (cbPassword.isChecked())
            req.setPassword(pwd_et.getText() + "");
        req.setExpireDate(mSelectedDay);
        req.setReshare(cbReshare.isChecked());
        req.setMessage(etPackageMsg.getText() + "");
        // Appending "" turns each CharSequence from getText into a String.
        req.setName(etPackageName.getText() + "");

        // Each pending list is attached only when non-empty, so an untouched list leaves that
        // request field as PackageUpdateReq set it.
        if (!Utils.isListEmpty(mFilesAdd)) {
            req.FilesToAdd = mFilesAdd;
        }
        if (!Utils.isListEmpty(mFilesRemove)) {
            req.FilesToRemove = mFilesRemove;
        }
        JsonObjectMap param = new JsonObjectMap(req);
        // The response is read as a plain String and the session header is added before sending.
        return new RawPostListReqBag("/api/v2/packagefile/update", param, String.class, 1)
                .addHeader(new SessionKeyParser()).addTag(PackageEditActivity.TAG);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only cbPassword changes the UI here; cbReshare has this listener but its state is read
        // only when saving.
        switch (buttonView.getId()) {
            case R.id.cbPassword:
                pwd_input_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }


    /**
     * Day count passed to setExpireDate; it stays 0 until a date is confirmed in the calendar
     * window.
     */
    private int mSelectedDay;

    private void showCalendarDialog() {

        // The window is created once and reused, with this activity as its click listener.
        if (mCalendarWindow == null) {
            mCalendarWindow = new CalendarWindow(this, this, false);
        }
        mCalendarWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    private void dismissCalendarDialog() {
        // Makes dismissal a no-op when the window was never created or is already hidden.
        if (mCalendarWindow != null && mCalendarWindow.isShowing()) {
            mCalendarWindow.dismiss();
        }
    }


    /**
     * Both pending lists stay null until the first add or remove.
     */
    List<ZCYXFile> mFilesAdd = null;//要添加的文件

    List<ZCYXFile> mFilesRemove = null;//要删除的文件

    /**
     * 更新数据(从选择文件页面)
     */
    public void updateSelectedFiles(ZCYXFile file) {
        // The add list is created even when the file turns out to be a duplicate.
        if (mFilesAdd == null) {
            mFilesAdd = new ArrayList<>();
        }
        // A file already in the adapter, whether loaded from the server or added earlier, is not
        // queued again; with no adapter nothing is recorded.
        if (mAdapter != null && !mAdapter.contains(file)) {
            mFilesAdd.add(file);
            mAdapter.addData(file, true);
        }
    }


    /**
     * Removes the file from the list, then nets it against pending additions.
     */
    public void removeSelectedFiles(ZCYXFile file) {
        if (mFilesRemove == null) {
            mFilesRemove = new ArrayList<>();
        }

        if (mAdapter != null && mAdapter.contains(file)) {
            mAdapter.removeData(file, true);
        }
        // Example: add file A and then remove A, and A leaves mFilesAdd and is never put in
        // mFilesRemove, so neither list sends it; removing server file B instead gives
        // mFilesRemove = [B].
        if (mFilesAdd != null && mFilesAdd.contains(file)) {
            mFilesAdd.remove(file);
        } else {
            mFilesRemove.add(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any OK result is expected to carry a ZCYXFile under "data".
        if (resultCode == RESULT_OK) {
            ZCYXFile file = (ZCYXFile) data.getSerializableExtra("data");
            updateSelectedFiles(file);
        }
    }


    private void reqFiles() {
        HttpRequestUtils.getInstance().request(this, buildReq(), mReqFileCallback);
    }

    ReqBag buildReq() {
        JsonObjectMap map = mReqItem == null ? null : new JsonObjectMap(mReqItem);
        // The include query asks for files, children, children's files, holders and file URLs, and
        // the response is parsed into PackageDetail.
        return new RawPostListReqBag("/api/v2/packagefile/get?include=files;children;childrenfiles;holders;fileurls",
                map, PackageDetail.class, 1).addHeader(new SessionKeyParser()).addTag(TAG);
    }
}
