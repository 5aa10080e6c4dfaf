/*
 * Shows the contacts a folder or space is shared with, in a pull-to-refresh list filtered by
 * permission tab, and lets the user change a contact's role or remove the share. A pull-down or
 * performRefresh posts the request built by buildReqBag. mBeforeReturn rewraps department groups,
 * and mRequestCallBack hands the response to mMemberCallback, then refills the adapter from
 * mMemberCallback.getContactors() through filterContactor. Role changes and removals are sent
 * through mMemberCallback, and their results come back through onRoleChanged and onDel.
 * opContactor, opPosition and action carry the pending operation between these steps, and a
 * non-null opContactor blocks starting another one.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ShareContactorManagerAdapter;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.DepartmentFull;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.window.BottomPopWindow;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 共享了该文件（目录）的联络人 // ContactorListView
 */
public class FileShareTab2Controller extends BaseController implements FindView, ContentView, View.OnClickListener {
	/**
	 * 网络请求的TAG
	 */
	protected String TAG = FileShareTab2Controller.class.getSimpleName() + System.currentTimeMillis();
	@Resize(id = R.id.ilContactorManagerTab)
	View ilContactorManagerTab;
	@Resize(id = R.id.vTabSpitline)
	View vTabSpitline;
	/**
	 * The ListView inside mPull2RefreshList; it is set in initListView and detached from its
	 * adapter in onDestory.
	 */
	private ListView listview;
	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;
	private HintViewController mHintController;
	@Resize(enable = true, id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList;
	@Resize(enable = true, id = R.id.tvEditor, onClick = true, textEnable = true)
	TextView tvEditor;
	@Resize(enable = true, id = R.id.tvUploader, onClick = true, textEnable = true)
	TextView tvUploader;
	@Resize(enable = true, id = R.id.tvVisitor, onClick = true, textEnable = true)
	TextView tvVisitor;
	@Resize(enable = true, id = R.id.tvAll, onClick = true, textEnable = true)
	TextView tvAll;

	protected MemberMangerCallback mMemberCallback;
	protected ZCYXFolder mFolder;
	/**
	 * Copied from folder.canEdit() at construction; each option in the role menu is offered only
	 * when this is true, and it is also passed to the adapter.
	 */
	protected boolean mCanEdit;
	protected boolean mIsFolderOwner;
	private ShareContactorManagerAdapter addAdapter;
	private Activity mAct;
	BottomPopWindow mBottomPopWindow;

	public FileShareTab2Controller(Activity act, MemberMangerCallback memberCallback, ZCYXFolder folder,
			boolean isFolderOwner) {
		super(act);
		this.mMemberCallback = memberCallback;
		this.mFolder = folder;
		mCanEdit = folder.canEdit();
		mIsFolderOwner = isFolderOwner;
		mAct = act;
		setContentView(R.layout.fileshare_tab2);
		LayoutUtils.reSizeInParent(act, this);
		initListView();
		// The All tab starts selected, which matches the initial currentFilterIndex of -1.
		updateTabStatus(R.id.tvAll);
	}

	/**
	 * Wraps the bare folder id with ZCYXFolder.createFromSpace so the main constructor can read
	 * TreeId, FolderId and the edit right from one object.
	 */
	public FileShareTab2Controller(Activity act, MemberMangerCallback memberCallback, int folderId, boolean canEdit,
			boolean isFolderOwner) {
		this(act, memberCallback, ZCYXFolder.createFromSpace(folderId, canEdit), isFolderOwner);
	}

	/**
	 * Passes a null view, so the last-updated label is skipped but the contact request is still
	 * sent.
	 */
	public void performRefresh() {
		mRefreshListener.onPullDownToRefresh(null);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The value is saved in onResult under the same key; 0 means no refresh has finished
			// yet, so no label is shown.
			long lastUpdateTime = SpUtil.readLong("refresh_date_" + FileShareTab2Controller.class.getSimpleName(), 0);
			if (lastUpdateTime > 0 && refreshView != null) {
				String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(act.getString(R.string.last_update_label) + label);
			}
			// Skips the request when one is already in flight, so repeated pulls don't send
			// duplicate requests.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				reqContactors();
				mHintController.onLoading();
			}

			mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!checkIsRequesting()) {
				setOnNetRequesting();
			}

		}

	};

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		// Subclasses choose the adapter by overriding getContactorAdapter. mHintController is
		// built over the list and hintView so it can switch between the loading, empty and success
		// states.
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		addAdapter = getContactorAdapter();
		addAdapter.addLinkerListener(mOnLinkerListener);
		listview.setAdapter(addAdapter);
		mHintController = new HintViewController(mPull2RefreshList, hintView);
	}

	protected ShareContactorManagerAdapter getContactorAdapter() {
		return new ShareContactorManagerAdapter(act, mCanEdit, mIsFolderOwner);
	}

	/**
	 * InnerClass: 对联络人的管理
	 */
	ShareContactorManagerAdapter.OnLinkerListener mOnLinkerListener = new ShareContactorManagerAdapter.OnLinkerListener() {

		@Override
		public void onChangeRole(ShareContactor c, int position) {
			// Returns with no menu in an archive space, while another change or removal is
			// pending, or for a hidden contact. Otherwise it offers every role except the current
			// one. Example: a viewer (Permission 1) with mCanEdit true gets Editor (2) and
			// Uploader (3).
			if (isArchiveSpace()) {
				return;
			} else if (checkActionRequesting()) {
				return;
			} else if (c.Hide) {
				return;
			} else {
				// Saved now because confirmChange reads the adapter item at this position only
				// after the user picks a role.
				opPosition = position;
				final List<PopItem> items = new ArrayList<PopItem>();
				if (c.Permission != 2 && mCanEdit) {
					items.add(new PopItem("编辑者", 0, 2));
				}
				if (c.Permission != 1 && mCanEdit) {
					items.add(new PopItem("查看者", 0, 1));
				}
				if (c.Permission != 3 && mCanEdit) {
					items.add(new PopItem("上传者", 0, 3));
				}

				mBottomPopWindow = new BottomPopWindow(mAct, items, "", false);
				mBottomPopWindow.showAtBottom(getContentView());
				mBottomPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Here position is the menu row, not the list row; the chosen item's
						// mAction becomes the new role.
						confirmChange(items.get(position).mAction);
						mBottomPopWindow.dismiss();
					}

				});

			}
		}

		@Override
		public void onDelRole(ShareContactor c, int position) {
			if (!checkActionRequesting()) {
				processDelRole(c, position);
			}
		}
	};

	/**
	 * opContactor is set from confirmChange or confirmDel until onRoleChanged or onDel clears it.
	 * processDelRole leaves it null, so an open confirm dialog alone does not block actions.
	 */
	boolean checkActionRequesting() {
		if (opContactor != null) {
			ToastUtil.toast("正在处理，请稍等.");
			return true;
		} else {
			return false;
		}
	}

	protected boolean isArchiveSpace() {
		return false;
	}

	/**
	 * Sets action to -1 so that the dialog's confirm button, routed back to onClick here, runs
	 * confirmDel. The dialog text says space or folder depending on isSpace, and names a user as
	 * first name plus last name or else the group's name.
	 */
	protected void processDelRole(ShareContactor c, int position) {
		opPosition = position;
		action = -1;
		String name;
		if (c.User != null) {
			name = c.User.FirstName + c.User.LastName;
		} else {
			name = c.Group.Name;
		}
		mMemberCallback.getConfirmDialog("取消确定", "是否取消共享该" + (isSpace() ? "空间" : "文件夹") + "给" + name, this);
	}

	private boolean isSpace() {
		return this instanceof SpaceMemberController;
	}

	/**
	 * Passed with each contact request. For every contact whose group has a department type, it
	 * replaces the group with a DepartmentFull or DepartmentHalf built from it; other groups and
	 * user contacts are left unchanged.
	 */
	ReqeustBeforeReturnHandler mBeforeReturn = new ReqeustBeforeReturnHandler<List<ShareContactor>>() {

		@Override
		public void onHandler(List<ShareContactor> t) {
			for (ShareContactor contactor : t) {
				if (contactor.Group != null) {
					if (contactor.Group.Type == ConstData.DEPARTMENT.DEPARTMENT_FULL) {
						contactor.Group = new DepartmentFull(contactor.Group);
					} else if (contactor.Group.Type == ConstData.DEPARTMENT.DEPARTMENT_HALF) {
						contactor.Group = new DepartmentHalf(contactor.Group);
					}
				}
			}
		}
	};

	public boolean checkRequestContactor() {
		return checkIsRequesting();
	}

	/**
	 * The request carries TAG, which includes the creation time, so onDestory can cancel just this
	 * instance's pending requests.
	 */
	private void reqContactors() {
		setOnNetRequesting();
		HttpRequestUtils.getInstance().request(act, buildReqBag().addTag(TAG), mRequestCallBack, mBeforeReturn, null , false);
	}

	/**
	 * Keeps the refresh spinner in step with the base class's request state.
	 */
	@Override
	protected void setOnNetRequesting() {
		super.setOnNetRequesting();
		mPull2RefreshList.setRefreshing(true);
	}

	@Override
	protected void setOnNetRequested() {
		super.setOnNetRequested();
		mPull2RefreshList.onRefreshComplete();
	}

	/**
	 * Example: TreeId 5 and FolderId 12 give "/api/shareholder/5/Folder/12/list", or
	 * "/api/shareholder/5/list" when the folder comes from the root. The reply is parsed as a list
	 * of ShareContactor, and a session key header is added.
	 */
	protected ReqBag buildReqBag() {
		String url = "";
		if (mFolder.isTransFromRootFolder) {
			url = "/api/shareholder/" + mFolder.TreeId + "/list";
		} else {
			url = "/api/shareholder/" + mFolder.TreeId + "/Folder/" + mFolder.FolderId + "/list";
		}
		return new RawPostReqBag(url, null, new TypeToken<List<ShareContactor>>() {
		}.getType(), 0).addHeader(new SessionKeyParser());
	}

	private RequestCallBack<List<ShareContactor>> mRequestCallBack = new RequestCallBack<List<ShareContactor>>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(List<ShareContactor> response) {
			// The list shown is taken from mMemberCallback.getContactors() rather than from
			// response, and the last chosen tab's filter is applied again. After onDestory,
			// mMemberCallback is null, so only the timestamp is saved.
			setOnNetRequested();
			if (mMemberCallback != null) {
				// 通知父模块完成联络人的请求
				mMemberCallback.onReqedContactor(response);
				addAdapter.setDatas(filterContactor(currentFilterIndex), true);
			}
			SpUtil.saveLong("refresh_date_" + FileShareTab2Controller.class.getSimpleName(), System.currentTimeMillis());
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			setOnNetRequested();
			String msg = error.getErrorMsg();
			// Error code 1020 gets a local message saying that no matching directory was found.
			if (error.getErrorCode() == 1020) {
				msg = "没有找到对应目录";
			}
			ToastUtil.toast(msg);
			error.printStackTrace();
		}

	};

	// 操作的Contactor
	int action;
	/**
	 * The contact of the pending role change or removal; null means no action is in progress.
	 */
	public ShareContactor opContactor = null;
	public int opPosition = 0;
	private int opOldPermission;

	/**
	 * On failure, it restores the permission saved by confirmChange. On success, it runs the
	 * current filter again, so on the Editor tab (2) a contact changed to viewer drops out of the
	 * list. Either way the op state is cleared, which lets new actions start.
	 */
	public void onRoleChanged(boolean isSuccess) {
		if (!isSuccess && opContactor != null) {
			opContactor.Permission = opOldPermission;
		}
		if (isSuccess && addAdapter != null && opContactor != null) {
			addAdapter.setDatas(filterContactor(currentFilterIndex), true);
		}
		opContactor = null;
		opPosition = 0;
	}

	/**
	 * On success, it reloads the whole list from the server instead of editing the adapter.
	 * opPosition is set again before any later use.
	 */
	public void onDel(boolean isSuccess) {
		if (isSuccess) {
			reqContactors();
		}
		opPosition = -1;
		opContactor = null;
	}

	@Override
	public View IfindView(int id) {
		return findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}

	/**
	 * Tab codes: All -1, Editor 2, Visitor 1, Uploader 3. These are the same values tested against
	 * ShareContactor.Permission.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tvDlgConfirm and tvDlgCancel are the confirm dialog's buttons; only action -1 (delete)
		// has a confirm step.
		case R.id.tvDlgConfirm:
			mMemberCallback.dismissDialog();
			switch (action) {
			case -1:
				confirmDel();
				break;
			}
			break;
		case R.id.tvDlgCancel:
			mMemberCallback.dismissDialog();
			break;
		case R.id.tvAll:
			updateTabStatus(v.getId());
			addAdapter.setDatas(filterContactor(-1), true);
			break;
		case R.id.tvEditor:
			updateTabStatus(v.getId());
			addAdapter.setDatas(filterContactor(2), true);
			break;
		case R.id.tvVisitor:
			updateTabStatus(v.getId());
			addAdapter.setDatas(filterContactor(1), true);
			break;
		case R.id.tvUploader:
			updateTabStatus(v.getId());
			addAdapter.setDatas(filterContactor(3), true);
			break;
		}
	}

	/**
	 * Clears the selected state of every tab child before selecting the clicked one, so only one
	 * tab is highlighted.
	 */
	private void updateTabStatus(int id) {
		int childSize = ilContactorManagerTab == null ? 0 : ((ViewGroup) ilContactorManagerTab).getChildCount();
		for (int i = 0; i < childSize; i++) {
			((ViewGroup) ilContactorManagerTab).getChildAt(i).setSelected(false);
		}
		ilContactorManagerTab.findViewById(id).setSelected(true);
	}

	/**
	 * The new role is written to the shared contact object before the request, so the list shows
	 * it at once. The old value is kept so onRoleChanged can roll it back on failure.
	 */
	private void confirmChange(int role) {
		if (addAdapter != null) {
			opContactor = addAdapter.getItem(opPosition);
			opOldPermission = opContactor.Permission;
			opContactor.Permission = role;
			mMemberCallback.reqShareFolder(opContactor, "", 1);
		}
	}

	/**
	 * hasRemoveMember is later read by onDestory to decide whether to notify the main content
	 * screen.
	 */
	void confirmDel() {
		if (addAdapter != null) {
			opContactor = addAdapter.getItem(opPosition);
			mMemberCallback.reqDelUser(opContactor);
			hasRemoveMember = true;
		}
	}

	/**
	 * Permission code of the last chosen tab (-1 for All); onResult and onRoleChanged reuse it
	 * when they refresh the list.
	 */
	private int currentFilterIndex = -1;

	/**
	 * Returns null when the callback has no data, the callback's own list for -1, and otherwise a
	 * new list. Example: Permissions [2, 1, 2] with permission 2 give two contacts. It also
	 * records the filter and updates the hint view.
	 */
	private List<ShareContactor> filterContactor(int permission) {
		currentFilterIndex = permission;
		List<ShareContactor> datas = mMemberCallback.getContactors();
		List<ShareContactor> ret = null;
		if (datas == null) {
			checkContactorHint(null);
		} else {
			if (permission == -1) {
				ret = datas;
				checkContactorHint(ret);
			} else {
				ret = new ArrayList<ShareContactor>();
				for (ShareContactor data : datas) {
					if (data.Permission == permission) {
						ret.add(data);
					}
				}
				checkContactorHint(ret);
			}
		}
		return ret;
	}

	private void checkContactorHint(List data) {
		if (Utils.isListEmpty(data)) {
			mHintController.onEmpty();
		} else {
			mHintController.onSuccess();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	boolean hasRemoveMember = false;

	/**
	 * When exactly one row is left and a member was removed here, it sends a refresh for the
	 * folder's TreeId to MainContentController. Then it detaches the adapter, drops act and the
	 * callback, and cancels this instance's requests.
	 */
	public void onDestory() {
		if (addAdapter != null && addAdapter.getCount() == 1) {
			if (hasRemoveMember) {
				NotifyUtils.notifyRefreh("com.syrinor.bbcloud.controller.MainContentController", 1, 2,
						mFolder.TreeId);
			}
		}
		if (listview != null) {
			listview.setAdapter(null);
		}
		act = null;
		mMemberCallback = null;
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * Returns the adapter's current data, which reflects the active tab filter; returns null
	 * before the adapter exists.
	 */
	public List<ShareContactor> getSharedContactors() {
		return addAdapter == null ? null : addAdapter.getDatas();
	}
}
