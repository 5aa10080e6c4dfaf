/*
 * Collects an approval request (a workflow type, a title, content text and attached files) and
 * posts it to the server. Attachments can start with one file passed in when the screen is opened.
 * More are added from results returned to onActivityResult, and they are removed through the
 * adapter's more-click callback. mFiles is shared state between these paths and the list adapter,
 * so every change is followed by notifyDataSetChanged. The title bar's submit button runs
 * checkParams, then the POST; a successful response closes the screen.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.LittleBuBaoEditFileAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.WorkFlowType;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.ApprovalReq;
import com.syrinor.bbcloud.model.req.SimpleFileReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批申请.
 */
public class ApprovalApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Checked against the adapter's row count before a returned file is added; with 10 files
     * listed, an eleventh result only shows a toast.
     */
    private static final int MAX_APPROVAL_FILE_SIZE = 10;
    private XBaseTitleBar mTitleBar;
    @Resize(id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.lvFiles)
    private ListView lvFiles;

    /**
     * Handed to the adapter in initViews; each add or remove below is followed by
     * notifyDataSetChanged so the list reflects it.
     */
    private List<ZCYXFile> mFiles = new ArrayList<ZCYXFile>();
    private LittleBuBaoEditFileAdapter mAdapter;

    @Resize(id = R.id.llApprovalType, onClick = true, enable = true)
    private View llApprovalType;
    @Resize(id = R.id.tvApprovalTypeLabel, textEnable = true, enable = true)
    private TextView tvApprovalTypeLabel;
    @Resize(id = R.id.tvApprovalTypeContent, textEnable = true, enable = true)
    private TextView tvApprovalTypeContent;

    @Resize(id = R.id.tvApprovalTitleLabel, textEnable = true, enable = true)
    private TextView tvApprovalTitleLabel;
    @Resize(id = R.id.tvApprovalTitleContent, textEnable = true, enable = true)
    private TextView tvApprovalTitleContent;

    @Resize(id = R.id.tvApprovalMoreLabel, textEnable = true, enable = true)
    private TextView tvApprovalMoreLabel;
    @Resize(id = R.id.tvApprovalMoreContent, textEnable = true, enable = true)
    private TextView tvApprovalMoreContent;

    @Resize(id = R.id.tvApprovalFileLabel, textEnable = true, enable = true, onClick = true)
    private TextView tvApprovalFileLabel;

    /**
     * Stays null until a result with request code 40001 arrives; checkParams blocks submission
     * while it is null.
     */
    private WorkFlowType mWorkFlowType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_apply);
        // The @Resize fields such as ilHeader and lvFiles are not assigned anywhere else in this
        // class, so this call must come before initTitleBar and initViews use them.
        LayoutUtils.reSize(this, this);

        // A file given to start(ctx, file) arrives under the "data" key and becomes the first
        // attachment.
        Serializable file = getIntent().getSerializableExtra("data");
        if (file != null) {
            mFiles.add((ZCYXFile) file);
        }
        initTitleBar();
        initViews();
    }

    public static void start(Context ctx) {
        start(ctx, null);
    }

    /**
     * A null file leaves the extra out, so the screen opens with an empty attachment list.
     */
    public static void start(Context ctx, ZCYXFile file) {
        Intent intent = new Intent(ctx, ApprovalApplyActivity.class);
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

        // The back and submit buttons both report here; see mCallback for the split.
        mTitleBar.addClickCallBack(mCallback);
    }

    private void initViews() {
        mAdapter = new LittleBuBaoEditFileAdapter(this);
        mAdapter.setDatas(mFiles);
        lvFiles.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnAdapterMoreClickListener(mAdapterListener);

    }

    /**
     * Removes by object equality through List.remove(Object), not by position, so the index
     * argument is unused.
     */
    OnAdapterMoreClickListener mAdapterListener = new OnAdapterMoreClickListener<ZCYXFile>() {
        @Override
        public void onMoreClicked(int index, ZCYXFile data) {
            mFiles.remove(data);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Tests type, then title, then content, and toasts only the first missing item; it returns
     * true only when no message was set.
     */
    private boolean checkParams() {
        String error_msg = "";
        if (mWorkFlowType == null) {
            error_msg = "请选择审批类型";
        } else if (TextUtils.isEmpty("" + tvApprovalTitleContent.getText())) {
            error_msg = "请填写审批标题";
        } else if (TextUtils.isEmpty("" + tvApprovalMoreContent.getText())) {
            error_msg = "请填写审批内容";
        }

        if (!TextUtils.isEmpty(error_msg)) {
            ToastUtil.toast(error_msg);
        }
        return TextUtils.isEmpty(error_msg);
    }

    XTitleBarClickCallBack mCallback = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            // llBack leaves without saving anything. llDel, relabelled by setDelText, acts as the
            // submit button.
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
        if (checkParams()) {
            ApprovalReq req = new ApprovalReq();
            req.WorkFlow = mWorkFlowType;
            req.Title = "" + tvApprovalTitleContent.getText();
            req.Content = "" + tvApprovalMoreContent.getText();
            req.Creator = UserInfoManager.getClientOwner().convert2Owner();
            // One SimpleFileReq is built per listed file, in list order; an empty list sends no
            // attachments.
            req.Attachments = convertZCYXFile2SimpleFile();
            // The request object is serialized through JsonObjectMap as the raw POST body, the
            // response is read as a String, and the session-key header is added before sending.
            ReqBag bag = new RawPostReqBag("/api/WorkFlowForm/WorkFlowForm", new JsonObjectMap(req), String.class, 1)
                    .addHeader(new SessionKeyParser());
            HttpRequestUtils.getInstance().request(this, bag, mReqCallback);
        }
    }


    private List<SimpleFileReq> convertZCYXFile2SimpleFile() {
        List<SimpleFileReq> rets = new ArrayList<SimpleFileReq>();
        for (ZCYXFile file : mFiles) {
            rets.add(SimpleFileReq.fromZCYXFile(file));
        }
        return rets;
    }

    RequestCallBack<String> mReqCallback = new RequestCallBack<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String response) {
            // Any successful response counts as success; the body is not inspected before the
            // screen closes.
            ToastUtil.toast("申请成功");
            finish();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // On failure the form is left as it is, so the user can correct it and submit again.
            String error_msg = error.getErrorMsg();
            ToastUtil.toast(error_msg);
        }
    };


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
        // Empties the shared attachment list once the screen is gone.
        if (mFiles != null) {
            mFiles.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llApprovalType:
                ApprovalTypeActivity.start(this);
                break;
            case R.id.tvApprovalFileLabel:
                SpaceSelectorAct.start(this, 2);
                break;
        }
    }

    /**
     * contains relies on ZCYXFile equality, so a file that is already listed is not added twice,
     * but the list is still refreshed.
     */
    public void updateSelectedFiles(ZCYXFile file) {
        if (!mFiles.contains(file)) {
            mFiles.add(file);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2101:
                    // The limit is checked before the add, so the starting file from the intent
                    // counts toward it.
                    if (mAdapter.getCount() < MAX_APPROVAL_FILE_SIZE) {
                        ZCYXFile file = (ZCYXFile) data.getSerializableExtra("data");
                        updateSelectedFiles(file);
                    } else {
                        ToastUtil.toast("最多只能审批" + MAX_APPROVAL_FILE_SIZE + "个文件");
                    }
                    break;
                case 40001:
                    // Replaces any earlier choice and shows the new type's Name in the form.
                    mWorkFlowType = (WorkFlowType) data.getSerializableExtra("data");
                    tvApprovalTypeContent.setText(mWorkFlowType.Name);
                    break;
            }
        }
    }

}
