/*
 * Collects a file review request and posts it to the server. Files come from an optional "data"
 * extra and from picker results, reviewers come through ContactorAddController and the result with
 * request code 103, and the due date comes from a CalendarWindow. mFiles feeds the list adapter,
 * contactors is shared with the member callback, and mSelectedDate is set only after the date is
 * confirmed. The title bar's submit button runs checkParams before building the request; a success
 * toast closes the activity, while an error leaves it open for another try.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.LittleBuBaoEditFileAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.controller.ContactorAddController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.ReviewReq;
import com.syrinor.bbcloud.model.req.SimpleReviewFileReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.CalendarWindow;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApprovalReviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Checked only when a picked file returns with request code 2101: the adapter count must still
     * be below this before the add, so with 9 files a tenth is accepted and with 10 it is refused.
     */
    private static final int MAX_APPROVAL_FILE_SIZE = 10;
    @Resize(id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar mTitleBar;
    @Resize(enable = true, id = R.id.linkslable1, textEnable = true)
    private EditText linksLables;
    @Resize(enable = true, id = R.id.right_add, onClick = true)
    private View addLinks;
    @Resize(id = R.id.lvFiles)
    private ListView lvFiles;
    @Resize(enable = true, id = R.id.lvEmails)
    private AutoFlowLayout lvEmails;
    @Resize(enable = true, id = R.id.tvApprovalTitleLabel, textEnable = true)
    private TextView tvApprovalTitleLabel;
    @Resize(enable = true, id = R.id.tvApprovalTitleContent, textEnable = true)
    private TextView tvApprovalTitleContent;
    @Resize(enable = true, id = R.id.tvApprovalMoreLabel, textEnable = true)
    private TextView tvApprovalMoreLabel;
    @Resize(enable = true, id = R.id.tvApprovalMoreContent, textEnable = true)
    private TextView tvApprovalMoreContent;
    @Resize(enable = true, id = R.id.llApprovalDate, onClick = true)
    private View llApprovalDate;
    @Resize(enable = true, id = R.id.tvApprovalDateLabel, textEnable = true)
    private TextView tvApprovalDateLabel;
    @Resize(enable = true, id = R.id.tvApprovalDateContent, textEnable = true)
    private TextView tvApprovalDateContent;
    @Resize(enable = true, id = R.id.tvApprovalFileLabel, onClick = true, textEnable = true)
    private TextView tvApprovalFileLabel;
    private CalendarWindow mCalendarWindow;
    private Date mSelectedDate;
    private ContactorAddController mContactorController;
    /**
     * Stays null until the callback's getContactors creates it or a reviewer result replaces it
     * wholesale.
     */
    private List<ShareContactor> contactors;
    /**
     * Handed to the adapter in initViews; each add or remove below is followed by
     * notifyDataSetChanged so the list shows the change.
     */
    private List<ZCYXFile> mFiles = new ArrayList<>();
    private LittleBuBaoEditFileAdapter mAdapter;
    /**
     * Given to ContactorAddController; only the two getters do anything. getContactors creates the
     * list on first use, so it never returns null, while getAddedContactors can return null before
     * that.
     */
    private MemberMangerCallback mMemberManager = new MemberMangerCallback() {
        @Override
        public void reqShareFolder(ShareContactor contacor, String msg, int action) {
        }

        @Override
        public void reqDelUser(ShareContactor contactor) {
        }

        @Override
        public void onReqedContactor(List<ShareContactor> response) {
        }

        @Override
        public List<ShareContactor> getContactors() {
            if (contactors == null) {
                contactors = new ArrayList<>();
            }
            return contactors;
        }

        @Override
        public Dialog getConfirmDialog(String title, String content, View.OnClickListener onClickListener) {
            return null;
        }

        @Override
        public List<ShareContactor> getAddedContactors() {
            return contactors;
        }

        @Override
        public void dismissDialog() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_apply);
        LayoutUtils.reSize(this, this);
        // Present only when launched through start(ctx, file) with a non-null file.
        Serializable file = getIntent().getSerializableExtra("data");
        if (file != null) {
            mFiles.add((ZCYXFile) file);
        }
        // mFiles must be filled before initViews hands it to the adapter, or the passed-in file
        // would not appear at first.
        initTitleBar();
        initViews();
    }

    public static void start(Context ctx) {
        start(ctx, null);
    }

    public static void start(Context ctx, ZCYXFile file) {
        Intent intent = new Intent(ctx, ApprovalReviewActivity.class);
        if (file != null) {
            intent.putExtra("data", file);
        }
        ctx.startActivity(intent);
    }

    private void initTitleBar() {
        mTitleBar = new XBaseTitleBar(this, ilHeader);
        mTitleBar.setIconVisible(9);
        mTitleBar.setTitleText("审批");
        mTitleBar.setDelText("提交");
        mTitleBar.addClickCallBack(mCallback);
    }

    private void initViews() {
        mContactorController = new ContactorAddController(this, addLinks, lvEmails, linksLables, mMemberManager);
        mAdapter = new LittleBuBaoEditFileAdapter(this);
        mAdapter.setDatas(mFiles);
        lvFiles.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnAdapterMoreClickListener(mAdapterListener);
    }

    OnAdapterMoreClickListener mAdapterListener = new OnAdapterMoreClickListener<ZCYXFile>() {

        @Override
        public void onMoreClicked(int index, ZCYXFile data) {
            // Removes by object, not by the given index; the row's button drops the file from the
            // request.
            mFiles.remove(data);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Checks run in order and only the first failure is shown: with no reviewers and no title,
     * only the reviewer message appears. The extra-content field is never checked, so it may be
     * empty.
     */
    private boolean checkParams() {
        String error_msg = "";
        if (Utils.isListEmpty(contactors)) {
            error_msg = "请选择审阅人";
        } else if (TextUtils.isEmpty(tvApprovalTitleContent.getText() + "")) {
            error_msg = "请填写审阅标题";
        } else if (mSelectedDate == null) {
            error_msg = "请选择审阅截止时间";
        } else if (Utils.isListEmpty(mFiles)) {
            error_msg = "请选择需要审阅的文件";
        }
        if (!TextUtils.isEmpty(error_msg)) {
            ToastUtil.toast(error_msg);
        }
        // True only when every check passed and no message was set.
        return TextUtils.isEmpty(error_msg);
    }

    XTitleBarClickCallBack mCallback = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            // The back button closes the activity without saving; the delete-slot button,
            // relabelled as submit in initTitleBar, sends the request.
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                case R.id.llDel:
                    submitApprovalApply();
                    break;
            }

        }
    };

    private void submitApprovalApply() {
        // checkParams has ensured contactors, title, date and files are all present before the
        // request body is built.
        if (checkParams()) {
            ReviewReq req = new ReviewReq();
            req.Title = tvApprovalTitleContent.getText() + "";
            req.Content = tvApprovalMoreContent.getText() + "";
            req.UserIdsToAdd = convertShareContactor2Owner();
            req.ReviewContents = convertZCYXFile2SimpleFile();
            // The chosen local date's millisecond value is turned into a UTC string for the
            // server.
            req.DueDateUtc = Utils.getUTCTimeStr(mSelectedDate.getTime());
            // The request object is sent as a JSON body to the review endpoint, with the response
            // read as a String and the session key added as a header.
            ReqBag bag = new RawPostReqBag("/api/Comment/review/file/review", new JsonObjectMap(req), String.class, 1)
                    .addHeader(new SessionKeyParser());
            HttpRequestUtils.getInstance().request(this, bag, mReqCallback);
        }
    }

    RequestCallBack<String> mReqCallback = new RequestCallBack<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String response) {
            // The response body is not read; any success result closes the screen.
            ToastUtil.toast("发起成功");
            finish();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // The activity stays open with its inputs kept, so the user can correct them and
            // submit again.
            String error_msg = error.getErrorMsg();
            ToastUtil.toast(error_msg);
        }
    };

    private List<SimpleReviewFileReq> convertZCYXFile2SimpleFile() {
        List<SimpleReviewFileReq> rets = new ArrayList<>();
        for (ZCYXFile file : mFiles)
            rets.add(SimpleReviewFileReq.reviewFromZCYXFile(file));
        return rets;
    }

    private List<Integer> convertShareContactor2Owner() {
        List<Integer> ret = new ArrayList<>();
        for (ShareContactor contactor : contactors) {
            // Reads each contactor's User.UserId, so every reviewer returned from the selection
            // screen needs a User object.
            ret.add(contactor.User.UserId);
        }
        return ret;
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
    protected void onDestroy() {
        super.onDestroy();

        // Closes the calendar first so it is not left showing after the activity is gone; both
        // lists are then emptied.
        dismissCalendarDialog();
        if (contactors != null)
            contactors.clear();
        if (mFiles != null)
            mFiles.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvApprovalFileLabel:
                SpaceSelectorAct.start(this, 2);
                break;
            case R.id.llApprovalDate:
                showCalendarDialog();
                break;
            case R.id.tvDlgCancel:
                dismissCalendarDialog();
                break;
            // The confirm and cancel buttons belong to the CalendarWindow, which was created with this
            // activity as its click listener.
            case R.id.tvDlgConfirm:
                setSelectedDate();
                break;
        }
    }

    /**
     * Rejects dates earlier than the start of today and keeps the calendar open. For example, if
     * it is 15:30 now, the cutoff is today at 00:00:00, so today is accepted and yesterday is
     * refused. On success the window closes, the date is stored for submission and shown in the
     * form.
     */
    public void setSelectedDate() {
        Date date = mCalendarWindow.getDate();
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        if (date.before(now)) {
            ToastUtil.toast("不能选择之前日期,请重新选择");
        } else {
            mCalendarWindow.dismiss();
            mSelectedDate = date;
            tvApprovalDateContent.setText(DateUtil.date2String(date));
        }
    }

    private void showCalendarDialog() {
        if (mCalendarWindow == null) {
            // Created once, on first show, with this activity as its click listener; later calls
            // reuse it.
            mCalendarWindow = new CalendarWindow(this, this, !PolicyManager.getInstance().isShareLinkExporation());
        }
        mCalendarWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    private void dismissCalendarDialog() {
        if (mCalendarWindow != null && mCalendarWindow.isShowing()) {
            mCalendarWindow.dismiss();
        }
    }

    public void updateSelectedFiles(ZCYXFile file) {
        // Duplicates are skipped using ZCYXFile.equals, but the list is refreshed either way.
        if (!mFiles.contains(file))
            mFiles.add(file);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current files and reviewers stay
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2101:
                    if (mAdapter.getCount() < MAX_APPROVAL_FILE_SIZE) {
                        ZCYXFile file = (ZCYXFile) data.getSerializableExtra("data");
                        updateSelectedFiles(file);
                    } else {
                        ToastUtil.toast("最多只能审批" + MAX_APPROVAL_FILE_SIZE + "个文件");
                    }
                    break;
                case 103:
                    // Replaces any earlier reviewer list instead of merging with it; the
                    // controller is then told to show the new contactors, and the free-text input
                    // is hidden.
                    contactors = (List<ShareContactor>) data.getSerializableExtra("emails");
                    if (mContactorController != null) {
                        mContactorController.setOnReceiveShareContactors();
                        linksLables.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

}
