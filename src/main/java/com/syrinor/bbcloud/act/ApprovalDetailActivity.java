package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ApprovalPersonAdapter;
import com.syrinor.bbcloud.adapter.LittleBuBaoEditFileAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.UnApprovalAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.media.ZCYXMediaViewerUtil;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.ApprovalAction;
import com.syrinor.bbcloud.model.req.SimpleFileReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.model.resp.ApprovalDetailResp;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SyncReceiverHandler, SyncReceiverRegisterImpl, DialogManagerImpl {
	private static final String TAG = ApprovalDetailActivity.class.getSimpleName();

	public static final int REQ_CODE = 5001;

	@Resize(id = R.id.ilHeader)
	private View ilHeader;

	private XBaseTitleBar mTitleBar;

	@Resize(id = R.id.vSpace, onClick = true)
	private View vSpace;

	@Resize(enable = true, id = R.id.llApprovalType)
	private View llApprovalType;

	@Resize(enable = true, id = R.id.tvApprovalTypeLabel, onClick = false, textEnable = true)
	private TextView tvApprovalTypeLabel;
	@Resize(enable = true, id = R.id.tvApprovalTypeContent, onClick = false, textEnable = true)
	private TextView tvApprovalTypeContent;

	@Resize(enable = true, id = R.id.tvApprovalTitleLabel, onClick = false, textEnable = true)
	private TextView tvApprovalTitleLabel;
	@Resize(enable = true, id = R.id.tvApprovalTitleContent, onClick = false, textEnable = true)
	private TextView tvApprovalTitleContent;

	@Resize(enable = true, id = R.id.tvApprovalMoreLabel, onClick = false, textEnable = true)
	private TextView tvApprovalMoreLabel;
	@Resize(enable = true, id = R.id.tvApprovalMoreContent, onClick = false, textEnable = true)
	private TextView tvApprovalMoreContent;

	@Resize(enable = true, id = R.id.tvApprovalFileLabel, onClick = true, textEnable = true)
	private TextView tvApprovalFileLabel;

	@Resize(enable = true, id = R.id.tvApprovalStatusLable, onClick = false, textEnable = true)
	private View tvApprovalStatusLable;

	@Resize(enable = true, id = R.id.tvApprovalStatusContent, onClick = false, textEnable = true)
	private TextView tvApprovalStatusContent;

	@Resize(enable = false, id = R.id.llApprovalContent, onClick = true)
	private View llApprovalContent;

	@Resize(enable = true, id = R.id.tvApprovalOpinionLabel, onClick = false, textEnable = true)
	private TextView tvApprovalOpinionLabel;

	@Resize(enable = true, id = R.id.tvApprovalOpinion, onClick = false, textEnable = true)
	private TextView tvApprovalOpinion;

	@Resize(enable = true, id = R.id.tvRefuse, onClick = true, textEnable = true)
	private TextView tvRefuse;

	@Resize(enable = true, id = R.id.tvAccept, onClick = true, textEnable = true)
	private TextView tvAccept;

	@Resize(enable = true, id = R.id.tvSubmit, onClick = true, textEnable = true)
	private TextView tvSubmit;

	@Resize(id = R.id.lvFiles)
	private ListView lvFiles;
	private LittleBuBaoEditFileAdapter mAdapter;
	@Resize(id = R.id.lvMessages)
	private ListView lvMessages;
	private ApprovalPersonAdapter mPersonAdapter;

	private ApprovalDetail mDetail;

	private HttpAction mViewAction;
	
	private UnApprovalAction mApprovalAction;

	XTitleBarClickCallBack mCallback = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View view) {
			switch (view.getId()) {
			case R.id.llBack:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_detail);
		LayoutUtils.reSize(this, this);
		mDetail = (ApprovalDetail) getIntent().getSerializableExtra("data");
		initTitleBar();
		initViews();
	}

	public static void start(Activity act, ApprovalDetail data) {
		if (data == null) {
			ToastUtil.toast("请检查审批是否正确");
			return;
		}
		Intent it = new Intent(act, ApprovalDetailActivity.class);
		it.putExtra("data", data);
		act.startActivityForResult(it, REQ_CODE);
	}

	private void initTitleBar() {
		mTitleBar = new XBaseTitleBar(ApprovalDetailActivity.this, ilHeader);
		mTitleBar.setIconVisible(1);
		mTitleBar.setTitleText("审批");
		mTitleBar.addClickCallBack(mCallback);
	}

	private void initViews() {
		tvApprovalTypeContent.setText(mDetail.WorkFlow.Name);
		tvApprovalTitleContent.setText(mDetail.Title);
		tvApprovalMoreContent.setText(mDetail.Content);
		
		mAdapter = new LittleBuBaoEditFileAdapter(this);
		mAdapter.setIsVisitor(true);
		mAdapter.setDatas(convertSimpleFile2ZCYXFile());
		lvFiles.setAdapter(mAdapter);
		lvFiles.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();

		initApprovalStatusTxt();
		registSyncBroadCast();
	}

	private void initApprovalStatusTxt() {
		String txt;
		boolean isMyApproval = mDetail.Creator.UserId != UserInfoManager.getOwnerId();
		if (mDetail.IsCancelled) {
			txt = "已撤销";
		} else if (isMyApproval) {
			if (mDetail.IsCompleted) {
				if (mDetail.IsApproved) {
					txt = "已完成";
				} else {
					txt = "已拒绝";
				}
			} else {
				txt = "等待审批";
			}
		} else {
			if (mDetail.IsCompleted) {
				if (mDetail.IsApproved) {
					txt = "已完成";
				} else {
					txt = "已拒绝";
				}
			} else {
				txt = "等待审批";
			}

		}
		if ((isMyApproval && mDetail.Editable)||(!isMyApproval && !mDetail.IsCancelled && !mDetail.IsCompleted)) {
			tvSubmit.setVisibility(View.VISIBLE);
		} else {
			tvSubmit.setVisibility(View.GONE);
		}
		tvSubmit.setText((mDetail.Editable || mDetail.IsCompleted) ? "开始审批" : "撤销申请");
		tvApprovalStatusContent.setText(txt);

		mPersonAdapter = new ApprovalPersonAdapter(this);
		lvMessages.setAdapter(mPersonAdapter);

		loadDetail();
	}

	private List<ZCYXFile> convertSimpleFile2ZCYXFile() {
		List<ZCYXFile> rets=new ArrayList<ZCYXFile>();
		if (mDetail != null && !Utils.isListEmpty(mDetail.Attachments)) {
			for (SimpleFileReq item : mDetail.Attachments) {
				rets.add(item.toZCYXFile());
			}
			return rets;
		} else {
			return rets;
		}
	}
	
	private RequestCallBack<ApprovalDetailResp> mDetailCallBack = new RequestCallBack<ApprovalDetailResp>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onResult(ApprovalDetailResp response) {
			// the creator is shown as the first step of the flow
			response.TaskStep.add(0, new ApprovalDetailResp.TaskStep(new ApprovalDetailResp.Task(mDetail.Creator)));

			List<ApprovalDetailResp.Task> datas = new ArrayList<ApprovalDetailResp.Task>();
			for (int i = 0; i < response.TaskStep.size(); i++) {
				ApprovalDetailResp.TaskStep item = response.TaskStep.get(i);
				if (!Utils.isListEmpty(item.Tasks)) {
					datas.add(item.Tasks.get(0));
				}
			}

			mPersonAdapter.setDatas(datas, true);
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			ToastUtil.toast(error.getErrorMsg());
		}
	};
	
	UnApprovalAction.UnApprovalCallBack mUnApprovalCallback=new UnApprovalAction.UnApprovalCallBack() {
		@Override
		public void onUnApproval(ApprovalDetail detail) {
			setResult(RESULT_OK);
			finish();
		}
	};

	private void loadDetail() {
		ReqBag reqBag = buildDetailBag().addTag(TAG);
		HttpRequestUtils.getInstance().request(this, reqBag, mDetailCallBack, null, null, false);

	}

	private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onResult(String response) {
			ToastUtil.toast("提交成功");
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			ToastUtil.toast(error.getErrorMsg());
		}
	};

	private ReqBag buildDetailBag() {
		return new RawPostReqBag("/api/WorkFlowForm/WorkFlowForm/Detail/" + mDetail.Id, null, ApprovalDetailResp.class,
				0).addHeader(new SessionKeyParser());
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
		dismissDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSubmit:
			if (mDetail.Editable || mDetail.IsCompleted) {
				llApprovalContent.setVisibility(View.VISIBLE);
			}else{
				performUnApproval();
			}
			break;
		case R.id.tvApprovalFileLabel:
			SpaceSelectorAct.start(ApprovalDetailActivity.this, 2);
			break;
		case R.id.vSpace:
			llApprovalContent.setVisibility(View.GONE);
			break;
		case R.id.tvRefuse:
			performAction(false);
			break;
		case R.id.tvAccept:
			performAction(true);
			break;
		}
	}
	
	private void performUnApproval(){
		if (mApprovalAction==null) {
			mApprovalAction=new UnApprovalAction(this,this,mUnApprovalCallback);
		}
		mApprovalAction.onAction(mDetail);
	}

	private void performAction(boolean isApprove) {
		ApprovalAction action = new ApprovalAction();
		action.IsApprove = isApprove;
		action.Comment = "" + tvApprovalOpinion.getText();
		action.WrokFlowId = mDetail.WorkFlowId;
		action.FormId = mDetail.Id;

		ReqBag reqBag = buildBag(action).addTag(TAG);
		HttpRequestUtils.getInstance().request(this, reqBag, mCallBack, null, null, false);
	}

	protected ReqBag buildBag(ApprovalAction action) {
		return new RawPostReqBag("/api/WorkFlowTask/UpdateTask", new JsonObjectMap(action), String.class,
				2).addHeader(new SessionKeyParser());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ZCYXFile file = mAdapter.getItem(position);

		if (ZCYXImageViewerUtil.getInstance().isFileImageType(file)) {
			ZCYXImageViewerUtil.getInstance().reqViewImages(this, mAdapter.getDatas(), file);
		} else if (!(ZCYXActUtil.viewFile(ApprovalDetailActivity.this, file))) {
			viewFile(file);
		}
	}

	protected void viewFile(Object tag) {
		if (mViewAction == null) {
			mViewAction = new ViewAction(this, this);
		}
		if (mViewAction.onAction(tag)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	Dialog mDialog;

	@Override
	public Dialog getConfirmDialog(String title, String msg, View.OnClickListener listener) {
		mDialog = DialogCreator.createConfirmDialog(ApprovalDetailActivity.this, title, msg,
				listener);
		return mDialog;
	}

	@Override
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	@Override
	public Dialog getProgressDialog(View.OnClickListener onClickListener) {
		if (mDialog != null) {
			dismissDialog();
		}
		if (mDialog == null)
			mDialog = DialogCreator.createProgressDialog(ApprovalDetailActivity.this, "预览加载中...",
					onClickListener);
		return mDialog;
	}

	SyncReceiver receiver = null;

	@Override
	public void onReceiveSync(int syncType, int status, int type, boolean isManualSync, boolean isAutoSync,
			boolean isSyncFile, Object tag) {
		if (isManualSync && tag instanceof ZCYXFile && status == 1) {
			ZCYXFile f = (ZCYXFile) tag;
			if (f.isBroken) {
				ToastUtil.toast(getResources().getString(R.string.download_file_broken));
			} else if (!ZCYXMediaViewerUtil.getInstance().isFileMediaType(f)) {
				f.canEdit=ZCYXUtil.canFolderEdit(f.mParentFolder, false);
				ZCYXActUtil.openZCYXFile(this,f, status);
			}
			dismissDialog();
		} else if (isManualSync && tag instanceof ZCYXFile) {
			updateProgress((ZCYXFile) tag);
		}
	}

	void registSyncBroadCast() {
		if (receiver == null) {
			receiver = new SyncReceiver(this);
		}
		receiver.regist(this);
	}

	private void unRegistSyncBroadCast() {
		if (receiver != null) {
			receiver.unRegist(this);
			receiver = null;
		}
	}

	public void updateProgress(ZCYXFile file) {
		if (file == null || file.Length == 0) {
			return;
		}
		int progress = (int) (file.dataTransported * 100L / file.Length);
		if (mDialog != null) {
			ProgressBar pb = DialogCreator.getViewForCls(mDialog.getWindow(), R.id.pbDlgPercent,
					ProgressBar.class);
			if (pb != null) {
				pb.setProgress(progress);
			}
		}
	}
	
}
