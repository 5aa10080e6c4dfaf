/*
 * Collects the settings of a new package and posts them to the package create endpoint. Files come
 * from FileSelectorAct one at a time through onActivityResult and sit in the list adapter, which
 * also removes a file when its more button is tapped. The expiry is picked in a CalendarWindow
 * that reports its buttons to this activity's onClick, and the picked day count is kept in
 * mSelectedDay. reqCreate checks the name and files, buildCreateReq turns the fields into the
 * request, and the create callback closes the page after it has handled the response.
 */
package com.syrinor.bbcloud.act.bag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.FileSelectorAct;
import com.syrinor.bbcloud.adapter.LittleBuBaoEditFileAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.PackageCreateReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostListReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.CalendarWindow;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * 创建包: name, message, password, expiry, re-share and files of a new package; the counterpart of
 * PackageEditActivity on the same layout.
 */
public class PackageCreateorActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Also used as the request tag in buildCreateReq.
     */
    public static final String TAG = PackageCreateorActivity.class.getSimpleName();

    @Resize(id = R.id.ilHeader)
    private View ilHeader;

    @Resize(id = R.id.pwd_input_layout)
    View pwd_input_layout;

    @Resize(id = R.id.cbPassword, enable = true)
    private CheckBox cbPassword;

    @Resize(id = R.id.pwd_et, textEnable = true, enable = true)
    private TextView pwd_et;

    @Resize(id = R.id.rlSetTime, enable = true, onClick = true)
    private View rlSetTime;

    @Resize(id = R.id.tvSetTime, enable = true, textEnable = true)
    private TextView tvSetTime;

    @Resize(enable = true, id = R.id.ivAddFile, onClick = true)
    View ivAddFile;

    @Resize(enable = true, id = R.id.lvFiles)
    ListView lvFiles;

    @Resize(enable = true, id = R.id.llCreatePackage, textEnable = true, onClick = true)
    View llCreatePackage;

    @Resize(enable = true, id = R.id.cbReshare)
    CheckBox cbReshare;

    @Resize(enable = true, id = R.id.etPackageName, textEnable = true)
    TextView etPackageName;

    @Resize(enable = true, id = R.id.etPackageMsg, textEnable = true)
    TextView etPackageMsg;

    private XBaseTitleBar titlebar;

    private CalendarWindow mCalendarWindow;

    private LittleBuBaoEditFileAdapter mAdapter;

    /**
     * Days until the package expires; 0 means it never expires.
     */
    private int mSelectedDay;

    /**
     * Only the back button is handled; it closes the page without sending a request.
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
     * A row's more button removes that file from the package list.
     */
    OnAdapterMoreClickListener mAdapterMoreClick = new OnAdapterMoreClickListener<ZCYXFile>() {
        @Override
        public void onMoreClicked(int index, ZCYXFile data) {
            mAdapter.removeData(data, true);
        }
    };

    /**
     * The page closes from onResult after the base callback has run with the response.
     */
    StringRequestCallback mCreateCallback = new StringRequestCallback("创建成功", "创建失败") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            PackageCreateorActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_package_creator);
        LayoutUtils.reSize(this, this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("创建包");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleCallback);
    }

    void initViews() {
        // Sets the password field to match the box's starting state before the listener is
        // attached, since the listener only fires on later changes.
        pwd_input_layout.setVisibility(cbPassword.isChecked() ? View.VISIBLE : View.GONE);
        cbPassword.setOnCheckedChangeListener(this);
        // Matches mSelectedDay's starting value of 0.
        tvSetTime.setText("永久");
        mAdapter = new LittleBuBaoEditFileAdapter(this);
        mAdapter.setOnAdapterMoreClickListener(mAdapterMoreClick);
        lvFiles.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCreatePackage:
                reqCreate();
                break;
            case R.id.rlSetTime:
                showCalendarDialog();
                break;
            case R.id.ivAddFile:
                // The picked file comes back through onActivityResult.
                FileSelectorAct.start(this, Space.getPersonalSpaceInstance());
                break;
            case R.id.tvDlgConfirm:
                // tvDlgConfirm and tvDlgCancel belong to the calendar window, which reports its clicks here
                try {
                    // Whole days from now to the picked date: a date three days ahead gives 3,
                    // shown as 3天 and sent as ExpireInDays "3". If parsing fails, the old value
                    // and label stay and the window still closes.
                    mSelectedDay = Utils.daysBetween(new Date(), mCalendarWindow.getDate());
                    tvSetTime.setText(mSelectedDay + "天");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dismissCalendarDialog();
                break;
            case R.id.tvDlgCancel:
                dismissCalendarDialog();
                break;
        }
    }

    void reqCreate() {
        // Appending "" turns the CharSequence into a String; a name of only spaces passes the
        // empty check.
        String name = etPackageName.getText() + "";
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toast("请输入包名称");
        } else if (Utils.isListEmpty(mAdapter.getDatas())) {
            ToastUtil.toast("请选择文件");
        } else {
            HttpRequestUtils.getInstance().request(this, buildCreateReq(name), mCreateCallback);
        }
    }

    ReqBag buildCreateReq(String name) {
        PackageCreateReq req = new PackageCreateReq(name, mAdapter.getDatas());
        // Text typed while the box was checked and then unchecked is not sent.
        if (cbPassword.isChecked()) {
            req.PassWord = pwd_et.getText() + "";
        }
        req.Postscript = etPackageMsg.getText() + "";
        req.IsAllowShare = cbReshare.isChecked();
        // A day count of 0, as when today is picked in the calendar, leaves ExpireInDays unset,
        // the same as 永久.
        if (mSelectedDay > 0) {
            req.ExpireInDays = mSelectedDay + "";
        }
        return new RawPostListReqBag("/api/v2/packagefile/create", new JsonObjectMap(req), String.class, 1)
                .addHeader(new SessionKeyParser()).addTag(TAG);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbPassword:
                pwd_input_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void showCalendarDialog() {
        if (mCalendarWindow == null) {
            // Built on first use and reused; this activity is its click listener.
            mCalendarWindow = new CalendarWindow(this, this, false);
        }
        mCalendarWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    private void dismissCalendarDialog() {
        if (mCalendarWindow != null && mCalendarWindow.isShowing()) {
            mCalendarWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file picked in FileSelectorAct is added once
        if (resultCode == RESULT_OK) {
            ZCYXFile file = (ZCYXFile) data.getSerializableExtra("data");
            if (!mAdapter.contains(file)) {
                mAdapter.addData(file, true);
            }
        }
    }
}
