/*
 * Shows one review item passed in by the caller: its title, content, due date and attached
 * read-only files, plus a paged list of comments that the user can add to, reply to or delete, and
 * that the review's owner can end. onCreate reads the item from the intent, works out whether the
 * due date has passed, then builds the header, the file list and the comment list, whose first
 * page is requested at once through a page helper. Each server page is flattened by a pre-return
 * handler so that replies follow their parent comment in one list. Add, delete and end requests go
 * through action objects created on first use, and their callbacks either refresh the list or
 * finish the screen with RESULT_OK. Sync broadcasts drive the download progress dialog and open a
 * file when its download reports status 1.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.FileCommentAdapter;
import com.syrinor.bbcloud.adapter.FileCommentAdapter.RemoveCommentListener;
import com.syrinor.bbcloud.adapter.LittleBuBaoEditFileAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.controller.ShareLinkController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.http.bag.AddFileCommentAction;
import com.syrinor.bbcloud.http.bag.DelFileCommentAction;
import com.syrinor.bbcloud.http.bag.EndCommentAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.media.ZCYXMediaViewerUtil;
import com.syrinor.bbcloud.model.FileComment;
import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.req.CommentReplyReq;
import com.syrinor.bbcloud.model.req.SimpleReviewFileReq;
import com.syrinor.bbcloud.net.FileCommentPageHelper;
import com.syrinor.bbcloud.net.PageHelper;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.model.resp.FileCommentResp;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SoftInputUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.MyHandler.HandleMessageListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener, HandleMessageListener, SyncReceiverHandler,
		SyncReceiverRegisterImpl, DialogManagerImpl,OnItemClickListener {
	/**
	 * Request code the caller should match in onActivityResult; the end-review callback sets
	 * RESULT_OK just before finishing.
	 */
	public static final int REQ_CODE=50002;
	/**
	 * Launches the screen for a result; the item travels as a Serializable extra under the key
	 * "data", which onCreate reads back, so the two keys must stay the same.
	 */
	public static void start(Activity ctx,ReviewItem item){
		Intent itt=new Intent(ctx,CommentActivity.class);
		itt.putExtra("data", item);
		ctx.startActivityForResult(itt, REQ_CODE);
	}

	private static final String TAG = CommentActivity.class.getSimpleName();

	@Resize(id = R.id.ilHeader)
	private View ilHeader;

	@Resize(id = R.id.listview)
	private ListView listview;

	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;

	@Resize(id = R.id.lvFiles)
	private ListView lvFiles;

	@Resize(id = R.id.llCommentInput)
	private View llCommentInput;

	@Resize(id = R.id.vSpace, onClick = true)
	private View vSpace;

	@Resize(id = R.id.llCommentReplyInput)
	private View llCommentReplyInput;

	@Resize(enable = true, id = R.id.etCommentContent, textEnable = true)
	private TextView etCommentContent;

	@Resize(enable = true, id = R.id.etReplyCommentContent, textEnable = true)
	private TextView etReplyCommentContent;

	@Resize(enable = true, id = R.id.tvSubmit, onClick = true, textEnable = true)
	private TextView tvSubmit;

	@Resize(enable = true, id = R.id.tvReplySubmit, onClick = true, textEnable = true)
	private TextView tvReplySubmit;

	@Resize(enable = true, id = R.id.tvEnd, onClick = true, textEnable = true)
	private TextView tvEnd;

	@Resize(enable = true, id = R.id.tvApprovalTitleLabel, textEnable = true)
	private TextView tvApprovalTitleLabel;

	@Resize(enable = true, id = R.id.tvApprovalTitleContent, textEnable = true)
	private TextView tvApprovalTitleContent;

	@Resize(enable = true, id = R.id.tvApprovalCommentLabel, textEnable = true)
	private TextView tvApprovalCommentLabel;

	@Resize(enable = true, id = R.id.tvApprovalMoreLabel, textEnable = true)
	private TextView tvApprovalMoreLabel;

	@Resize(enable = true, id = R.id.tvApprovalMoreContent, textEnable = true)
	private TextView tvApprovalMoreContent;

	@Resize(enable = true, id = R.id.tvApprovalDateLabel, textEnable = true)
	private TextView tvApprovalDateLabel;

	@Resize(enable = true, id = R.id.tvApprovalDateContent, textEnable = true)
	private TextView tvApprovalDateContent;

	@Resize(enable = true, id = R.id.tvApprovalFileLabel, textEnable = true)
	private TextView tvApprovalFileLabel;

	private PageHelper mPageHelper = null;

	private FileCommentAdapter mAdapter;

	private ReviewItem mReviewItem;

	private LittleBuBaoEditFileAdapter mFileAdapter;

	private XBaseTitleBar mTitleBar;

	/**已经截止回复, */
	private boolean isReplyEnded = false;
	/**
	 * Runs on each response before it reaches mListCallBack and rewrites t.Comments in place, so
	 * every comment's replies sit right after it in the flat list the adapter shows.
	 */
	private ReqeustBeforeReturnHandler<FileCommentResp> mBeforeReturnHandler = new ReqeustBeforeReturnHandler<FileCommentResp>() {
		@Override
		public void onHandler(FileCommentResp t) {
			if (!Utils.isListEmpty(t.Comments)) {
				int size = t.Comments.size();

				for (int index = 0; index < size; index++) {
					FileComment comment = t.Comments.get(index);
					if (Utils.isListEmpty(comment.Replys)) {
						continue;
					}
					// Example: comments [A, B] where A has replies r1 and r2. At index 0 the list
					// becomes [A, r1, r2, B], index rises to 2 and size to 4, so the loop next
					// visits B at index 3 and never expands the inserted replies themselves.
					t.Comments.addAll(index + 1, comment.Replys);
					index += comment.Replys.size();
					size += comment.Replys.size();
				}
			}
		}
	};

	/**
	 * Stops a pull-down refresh from starting while a list request is in flight;
	 * setOnNetRequesting sets it, and a list response, a list error or a handler message clears
	 * it.
	 */
	private boolean mIsRequesting = false;

	private OnRefreshListener2<ListView> mRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reads the last refresh time stored under a key built from ShareLinkController's
			// class name. When nothing is stored (0) or the view is null, as when onRefresh calls
			// this directly, the label is left unchanged.
			long lastUpdateTime = SpUtil.readLong("refresh_date_"
					+ ShareLinkController.class.getSimpleName(), 0);
			if (lastUpdateTime > 0 && refreshView != null) {
				String label = DateUtil.getDateNameAndH_M(new Date(
						lastUpdateTime));
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.last_update_label) + label);
			}
			// Only the pull-down path checks the flag; onPullUpToRefresh asks for the next page
			// without checking or setting it.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				mPageHelper.onRefresh();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPageHelper.requestNextPage();
		}
	};

	XTitleBarClickCallBack mCallback = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			default:
				break;
			}
		}
	};
	MyHandler mHandler = null;
	/**
	 * Receives each page of comments. The page helper knows which page was requested, so
	 * isFirstPage decides between replacing and appending the adapter data.
	 */
	private RequestCallBack<FileCommentResp> mListCallBack = new RequestCallBack<FileCommentResp>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(FileCommentResp response) {
			setOnNetRequested();
			// A first page replaces the adapter content and switches the hint view to its empty or
			// success state; later pages only append.
			if (mPageHelper.isFirstPage()) {
				mAdapter.setDatas(response.Comments, true);
				if (Utils.isListEmpty(response.Comments)) {
					mHintController.onEmpty();
				} else {
					mHintController.onSuccess();
				}
			} else {
				mAdapter.addDatas(response.Comments, true);
			}
			// An empty page returns before markRequestSuccess, so only pages that hold comments
			// are counted.
			if (response == null || Utils.isListEmpty(response.Comments)) {
				return;
			}
			mPageHelper.markRequestSuccess(response.Comments.size());

		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			error.printStackTrace();
			setOnNetRequested();
			ToastUtil.toast(error.getErrorMsg());
			mHintController.onError();
		}
	};

	private HintViewController mHintController;
	SyncReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @Resize fields are assigned nowhere else, so they are filled by LayoutUtils.reSize;
		// every init step below uses them and must run after this call.
		setContentView(R.layout.activity_comment);
		LayoutUtils.reSize(this, this);
		mReviewItem = (ReviewItem) getIntent()
				.getSerializableExtra("data");
		// True once the current time is past the due date. It is computed only here, so the open
		// screen keeps whatever state it had when it was created.
		isReplyEnded=new Date().after(mReviewItem.getDueDate());
		// initViews depends on isReplyEnded, which is set above, and initListViews sends the first
		// list request only after the adapter and hint controller exist.
		initTitleBar();
		initViews();
		initFiles();
		initListViews();

	}

	private void initTitleBar() {
		mTitleBar = new XBaseTitleBar(CommentActivity.this, ilHeader);
		mTitleBar.setIconVisible(1);
		mTitleBar.setTitleText("审阅");
		mTitleBar.addClickCallBack(mCallback);
	}

	private void initViews() {
		tvApprovalTitleContent.setText(mReviewItem.Title);
		String endDateTxt="";
		// A completed or overdue review shows the fixed closed label, as HTML with a colour, in
		// place of the formatted due date and hides the comment input. The end button is shown
		// only when the current user owns the review.
		if(mReviewItem.IsCompleted||isReplyEnded){
			endDateTxt="<font color='#d7313e'>已截止</font>";
		}else{
			endDateTxt=DateUtil.date2Y_M_d_H_m_s(mReviewItem.getDueDate());
		}
		tvApprovalDateContent.setText(Html.fromHtml(endDateTxt));
		tvApprovalMoreContent.setText(mReviewItem.Content);
		llCommentInput.setVisibility(mReviewItem.IsCompleted||isReplyEnded?View.GONE:View.VISIBLE);
		tvEnd.setVisibility(UserInfoManager.isSelf(mReviewItem.User)?View.VISIBLE:View.GONE);
	}

	/** 处理文件夹List 即只读文件 */
	private void initFiles() {
		// The attachments are shown in visitor mode, and taps on them go through mOnFileItemClick.
		// The sync receiver is registered here so that download progress for these files reaches
		// onReceiveSync.
		mFileAdapter = new LittleBuBaoEditFileAdapter(this);
		mFileAdapter.setIsVisitor(true);
		List<ZCYXFile> datas = getConvertFile();
		mFileAdapter.setDatas(datas);
		lvFiles.setAdapter(mFileAdapter);
		lvFiles.setOnItemClickListener(mOnFileItemClick);
		mFileAdapter.notifyDataSetChanged();
		registSyncBroadCast();
	}

	/**
	 * Converts each SimpleReviewFileReq of the review into a ZCYXFile, keeping the same order; an
	 * empty ReviewContent gives an empty list.
	 */
	private List<ZCYXFile> getConvertFile() {
		List<ZCYXFile> ret = new ArrayList<ZCYXFile>();
		for (SimpleReviewFileReq simpleFile : mReviewItem.ReviewContent) {
			ret.add(simpleFile.toZCYXFile());
		}
		return ret;
	}

	/** 处理审阅意见列表 */
	private void initListViews() {
		mAdapter = new FileCommentAdapter(this);
		mAdapter.setRemoveCommentListener(getRemoveCommentListener());
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);

		mHintController = new HintViewController(listview, hintView);
		hintView.setHintTxt("暂时没有审阅意见");
		// The list URL is keyed by the review's Id. The page helper pairs it with mListCallBack
		// and the flattening handler before the first page is requested.
		String URL_LIST = "/api/Comment/review/Detail/" + mReviewItem.Id;

		mPageHelper = new FileCommentPageHelper(this, mListCallBack, URL_LIST,
				mBeforeReturnHandler, null);
		onRefresh();
	}
	/**
	 * Reuses the pull-down path with a null view, so the in-flight check and the loading hint
	 * still apply but no last-updated label is set.
	 */
	private void onRefresh(){
		mRefreshListener.onPullDownToRefresh(null);
	}

	protected boolean checkIsRequesting() {
		return mIsRequesting;
	}

	protected void setOnNetRequesting() {
		mIsRequesting = true;
		mHintController.onLoading();
	}

	protected void setOnNetRequested() {
		mIsRequesting = false;
	}

	/**
	 * Builds the MyHandler once, with this activity as its argument, and returns the same instance
	 * on later calls.
	 */
	private MyHandler getHander() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		return mHandler;
	}

	/**
	 * Treats any message as the end of a request: it clears the in-flight flag and shows success,
	 * whatever msg holds.
	 */
	@Override
	public void handleMessage(Message msg) {
		setOnNetRequested();
		mHintController.onSuccess();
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
		// Cancels the page helper's request and dismisses any dialog still held when the screen is
		// destroyed.
		super.onDestroy();
		if (mPageHelper != null) {
			mPageHelper.cancelRequest();
		}
		dismissDialog();
	}

	private RemoveCommentListener mRemoveCommentListener;

	/**
	 * Creates the delete listener once. The adapter calls onRemove with a comment, and that
	 * comment goes straight to reqDeleteComment.
	 */
	private RemoveCommentListener getRemoveCommentListener() {
		if (mRemoveCommentListener == null) {
			mRemoveCommentListener = new RemoveCommentListener() {

				@Override
				public void onRemove(FileComment comment) {
					reqDeleteComment(comment);
				}
			};
		}
		return mRemoveCommentListener;
	}
	
	AddFileCommentAction mAddCommentAction;
	/**
	 * Sends a new comment, or a reply when mReplyComment is set; in that case its Id becomes the
	 * parent id, and 0 marks a top-level comment. The action is built on the first call and reused
	 * afterwards.
	 */
	void addComment(String comment){
		if(mAddCommentAction==null){
			mAddCommentAction=new AddFileCommentAction(this, 0, 0, TAG, mAddCommentCallback);
		}
		mAddCommentAction.onAction(new CommentReplyReq(comment, mReplyComment!=null?mReplyComment.Id:0,mReviewItem.Id));
	}
	DelFileCommentAction mDelCommentAction;
	/**
	 * The delete action is built with the comment from the first call; every call, including that
	 * one, then passes its own comment to onAction.
	 */
	void reqDeleteComment(FileComment comment) {
		if (mDelCommentAction == null) {
			mDelCommentAction = new DelFileCommentAction(this, comment, TAG,
					mDelCommentCallback);
		}
		mDelCommentAction.onAction(comment);
	}
	
	EndCommentAction mEndCommentAction;
	/**
	 * Ends the whole review; on success the callback returns RESULT_OK to the caller and closes
	 * this screen.
	 */
	void reqEndComment(ReviewItem comment) {
		if (mEndCommentAction == null) {
			mEndCommentAction = new EndCommentAction(this, TAG,mEndCommentCallback);
		}
		mEndCommentAction.onAction(comment);
	}

	/**
	 * On success it asks the page helper to refresh, hides the reply bar, clears the reply target
	 * and empties the main input, and only then lets the base class handle the response.
	 */
	StringRequestCallback mAddCommentCallback = new StringRequestCallback(
			"审阅成功", "审阅失败") {
		@Override
		public void onResult(String response) {
			mPageHelper.onRefresh();
			llCommentReplyInput.setVisibility(View.GONE);
			mReplyComment = null;
			etCommentContent.setText("");
			super.onResult(response);
		}
	};
	
	/**
	 * Both outcomes call onActionOver so the delete action can run again; a success also refreshes
	 * the list.
	 */
	StringRequestCallback mDelCommentCallback = new StringRequestCallback(
			"删除成功", "删除失败") {
		@Override
		public void onResult(String response) {
			super.onResult(response);
			mPageHelper.onRefresh();
			mDelCommentAction.onActionOver();
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			super.onErrorResponse(error);
			mDelCommentAction.onActionOver();
		}
	};
	
	/**
	 * Only a failure calls onActionOver, because a success finishes the activity.
	 */
	StringRequestCallback mEndCommentCallback = new StringRequestCallback(
			"结束成功", "结束失败") {
		@Override
		public void onResult(String response) {
			super.onResult(response);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			super.onErrorResponse(error);
			mEndCommentAction.onActionOver();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both submit buttons go through addComment, which attaches the text to mReplyComment
		// whenever one is set, whichever input the text came from. Empty text only shows a prompt
		// toast.
		case R.id.tvSubmit:
		case R.id.tvReplySubmit:
			String comment="";
			if(v.getId()==R.id.tvSubmit){
				comment=etCommentContent.getText()+"";
			}else{
				comment=etReplyCommentContent.getText()+"";
			}
			if(!TextUtils.isEmpty(comment)){
				addComment(comment);
			}else{
				ToastUtil.toast("请输入审阅内容");
			}
			break;
		case R.id.llApprovalType:
			ApprovalTypeActivity.start(this);
			break;
		case R.id.tvApprovalFileLabel:
			SpaceSelectorAct.start(this, 2);
			break;
		// Tapping the space outside the reply bar cancels the reply: it clears the target, hides
		// the bar and closes the soft keyboard.
		case R.id.vSpace:
			refreshReplyInfo(null,false);
			break;
		case R.id.hintView:
			onRefresh();
			break;
		case R.id.tvEnd:
			reqEndComment(mReviewItem);
			break;
		default:
			break;

		}
	}

	private FileComment mReplyComment;
	
	/**
	 * Opens or closes the reply bar. When isShow is true, replyComment must not be null, because
	 * its user's first and last names build the hint; when isShow is false, the target is cleared.
	 */
	private void refreshReplyInfo(FileComment replyComment,boolean isShow){
		etReplyCommentContent.setText("");
		etReplyCommentContent.setHint(isShow?("回复"+replyComment.User.FirstName+replyComment.User.LastName):"请输入审阅内容");
		llCommentReplyInput.setVisibility(isShow?View.VISIBLE:View.GONE);
		mReplyComment=replyComment;
		if (isShow) {
			SoftInputUtils.openSoftInput(this);
		} else {
			SoftInputUtils.closedSoftInput(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A reply is offered only when the current user owns neither the review nor the tapped
		// comment and the review is neither completed nor past its due date; otherwise the tap
		// does nothing.
		FileComment fileCommentItem=mAdapter.getItem(position);
		if(!UserInfoManager.isSelf(mReviewItem.User)&&!UserInfoManager.isSelf(fileCommentItem.User)&&!mReviewItem.IsCompleted&&!isReplyEnded){
			refreshReplyInfo(fileCommentItem,true);
		}
	}
	private HttpAction mViewAction;
	/**
	 * Handles files that ZCYXActUtil.viewFile did not open. The view action is created once, and
	 * the comment adapter is redrawn only when onAction returns true.
	 */
	protected void viewFile(Object file) {
		if (mViewAction == null) {
			mViewAction = new ViewAction(this, this);
		}
		if (mViewAction.onAction(file)) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public Dialog getConfirmDialog(String title, String content,
			OnClickListener listener) {
		mDialog = DialogCreator
				.createConfirmDialog(this, title, content, listener);
		return mDialog;
	}

	Dialog mDialog;

	/**
	 * Always drops the reference, even when the dialog was not showing, so the next dialog getter
	 * builds a new one.
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = null;
	}

	/**
	 * Any current dialog is dismissed first, so each call builds a new progress dialog, and that
	 * dialog is the one updateProgress and onReceiveSync act on.
	 */
	public Dialog getProgressDialog(OnClickListener onClickListener) {
		if (mDialog != null) {
			dismissDialog();
		}
		if (mDialog == null) {
			mDialog = DialogCreator.createProgressDialog(this, "预览加载中...",
					onClickListener);
		}
		return mDialog;
	}

	void registSyncBroadCast() {
		if (receiver == null)
			receiver = new SyncReceiver(this);
		receiver.regist(this);
	}

	private void unRegistSyncBroadCast() {
		if (receiver != null) {
			receiver.unRegist(this);
			receiver = null;
		}
	}

	@Override
	public void onReceiveSync(int id, int status, int type,
			boolean isDownload, boolean isUpload, boolean canSyncOnly,
			Object data) {
		// A download of a ZCYXFile with status 1 either shows the broken-file toast or, for a
		// non-media file, opens it with an edit flag taken from its parent folder. The dialog is
		// closed in both cases. A download with any other status only moves the progress bar.
		if (isDownload && (data instanceof ZCYXFile) && status == 1) {
			ZCYXFile file = (ZCYXFile) data;
			if(file.isBroken){
				ToastUtil.toast(getResources().getString(R.string.download_file_broken));
			}else if(!ZCYXMediaViewerUtil.getInstance().isFileMediaType(file)){
				file.canEdit = ZCYXUtil.canFolderEdit(file.mParentFolder, false);
				ZCYXActUtil.openZCYXFile(this, file, status);
			}
			dismissDialog();
		} else if (isDownload && (data instanceof ZCYXFile)) {
			updateProgress((ZCYXFile) data);
		}
	}

	public void updateProgress(ZCYXFile file) {
		if (file == null || file.Length == 0) {
			return;
		}
		// Integer percentage of dataTransported over Length; 100L keeps the multiplication in long
		// arithmetic. For example, 30 of 120 gives 25. A zero Length returns early, before this
		// division.
		int progress = (int) (100L * file.dataTransported / file.Length);
		if (mDialog != null) {
			ProgressBar pb = DialogCreator.getViewForCls(mDialog.getWindow(),
					R.id.pbDlgPercent, ProgressBar.class);
			if (pb != null)
				pb.setProgress(progress);
		}
	}
	
	/**
	 * Image files open in the image viewer together with the whole attachment list. Other files
	 * try ZCYXActUtil.viewFile first and fall back to viewFile when it returns false.
	 */
	private OnItemClickListener mOnFileItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ZCYXFile file = (ZCYXFile) mFileAdapter.getItem(position);
			if (ZCYXImageViewerUtil.getInstance()
					.isFileImageType(file)) {
				ZCYXImageViewerUtil.getInstance().reqViewImages(
						CommentActivity.this, mFileAdapter.getDatas(), file);
			} else if (!ZCYXActUtil.viewFile(
					CommentActivity.this, file)) {
				viewFile(file);
			}
		}
	};

}
