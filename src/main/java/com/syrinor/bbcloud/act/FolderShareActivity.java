/*
 * Runs the folder-sharing screen: a two-page pager whose first page (FileShareTab1Controller)
 * picks contacts to share with and whose second page (ShareMemberController) lists and manages
 * members who already have access. The controllers call back through MemberMangerCallback to send
 * share, role-change and removal requests as JSON posts. All three kinds of request go through one
 * RequestCallBack, which tells them apart only by the shared mAction field, so the result handling
 * follows whichever request was started last. A folder opened from a root-folder share is sent on
 * to FolderFilterActivity instead of being shown here.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.FileShareTab1Controller;
import com.syrinor.bbcloud.controller.FileShareTab2Controller;
import com.syrinor.bbcloud.controller.ShareMemberController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentFull;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ShareFolder;
import com.syrinor.bbcloud.model.ShareFolderParam;
import com.syrinor.bbcloud.model.ShareFolderParamChangeRole;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.XFolderShareTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.view.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderShareActivity extends BaseActivity implements View.OnClickListener,MemberMangerCallback{
	private FileShareTab1Controller fst1Controller;
	private FileShareTab2Controller fst2Controller;
	/**
	 * Tree id of the opened folder; it is the first segment of every shareholder request path and
	 * the id sent with refresh notifications.
	 */
	private int folderId;
	@Resize(enable=true,id = R.id.ilHeader)
	private View ilHeader;
	@Resize(enable=true,id = R.id.topIlHeader)
	private View topIlHeader;
	@Resize(enable=false,id = R.id.noSlideViewpager)
	private ViewPager viewpager;
	private XFolderShareTitleBar titlebar;
	private XBaseTitleBar topTitlebar;
	/**
	 * The time suffix gives each instance its own tag, so the tag-based cancel in onDestroy
	 * reaches only this screen's requests.
	 */
	protected String TAG=FolderShareActivity.class.getSimpleName()+System.currentTimeMillis();
	private  ZCYXFolder mFolder;
	private Space mSpace;//这个参数没什么用了
	/**
	 * Which request is in flight. It is -1 for a member removal, otherwise the role passed to
	 * reqShareFolder. The builders and the callback treat 1 as a role change and 0 as a new share.
	 */
	private int mAction;
	private List<ShareContactor> contactors=null;
	private Dialog mDialog=null;
	/**
	 * Holds the last share request so the error handler can send it again once; it is cleared
	 * after a successful response.
	 */
	private ReqBag preReqBag;
	private XTitleBarClickCallBack mClickCallBack=new XTitleBarClickCallBack() {
		
		public void onCallBack(View view) {
			switch (view.getId()) {
			case R.id.llBack:
				// If no contacts were picked, the main list is told to refresh for this folder
				// before the screen closes.
				if(Utils.isListEmpty(getContactors())){
					
					NotifyUtils.notifyRefreh("com.syrinor.bbcloud.controller.MainContentController", 1, 2,folderId);
				}
				finish();
				break;
			case R.id.share:
				//切换到分享
				viewpager.setCurrentItem(0);
				break;
			case R.id.manager:
				//切换到管理
				viewpager.setCurrentItem(1);
				break;
			case R.id.llDel:
				// The title bar's action button hands off to the share page, which builds the
				// contact list and calls back into reqShareFolder.
				fst1Controller.reqShareFolder();
				break;
			}
		}
	};
	private XTitleBarClickCallBack mTopClickCallBack=new XTitleBarClickCallBack() {
		
		public void onCallBack(View view) {
			switch (view.getId()) {
			case R.id.llBack:
				if(Utils.isListEmpty(getContactors())){
					NotifyUtils.notifyRefreh("com.syrinor.bbcloud.controller.MainContentController", 1, 2,folderId);
				}
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mFolder is read at once, so the "file_id" extra must hold a ZCYXFolder.
		mFolder = (ZCYXFolder) getIntent().getSerializableExtra("file_id");
		// A folder inside a root-level share that was not reached from the root is sent to the
		// filter screen, and this activity finishes without building any views.
		if(!mFolder.isTransFromRootFolder&&mFolder.RootFolderShare){//(folder/file)share，进入筛选页
				Intent folder=new Intent(this,FolderFilterActivity.class);
				folder.putExtra("file_id",  mFolder);
				startActivity(folder);
				finish();
			return;
		}
		
		mSpace = (Space) getIntent().getSerializableExtra("space");
		folderId=mFolder.TreeId;
		setContentView(R.layout.foldershare_activity);
		LayoutUtils.reSize(mContext, this);
		initTitlebar();
		fst1Controller = new FileShareTab1Controller(this, mFolder,TAG,this);
		// The members page is told whether the folder's owner is the signed-in user.
		fst2Controller = new ShareMemberController(this,this, mFolder,UserInfoManager.isSelf(mFolder.Owner));
		initPagerView();
		// Loads the current members straight away; getShareParamItem and getAddedContactors
		// compare new picks against this list.
		fst2Controller.performRefresh();
	}
	
	/**
	 * Page order must match the title bar: index 0 is the share page, index 1 the members page.
	 */
	private void initPagerView() {
		List<View> views=new ArrayList<View>();
		views.add(fst1Controller.getContent());
		views.add(fst2Controller.getContent());
		viewpager.setAdapter(new MyPageAdapter(views));
	}

	private void initTitlebar() {
		titlebar = new XFolderShareTitleBar(this, ilHeader);
		titlebar.addClickCallBack(mClickCallBack);
		topTitlebar=new XBaseTitleBar(this, topIlHeader);
		topTitlebar.setTitleText("文件夹共享");
		topTitlebar.setBackText("返回");
		topTitlebar.setIconVisible(1);
		topTitlebar.setDelText("共享");
		topTitlebar.addClickCallBack(mTopClickCallBack);
	}
	public void hideSoftKeyBoard(EditText editText){
		
		cancelSoftInput(editText);
	}


	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void reqShareFolder(ShareContactor contacor,String msg,int role) {
		// A single contact is wrapped in a one-item list; a null contact sends nothing.
		if(contacor!=null){
			List<ShareContactor> mContacts=new ArrayList<ShareContactor>();
			mContacts.add(contacor);
			reqShareFolder(mContacts, msg, role);
		}
	}
	public void reqShareFolder(List<ShareContactor> contactors,String note,int role) {
		// An empty or null list sends nothing and leaves mAction untouched.
		if(contactors==null ||contactors.size() ==0)
			return;
		// mAction must be set before buildBag, because getShareParamItem and
		// getShareFolderParamItem read it while building the body.
		mAction = role;
		// Each new share request gets one fresh automatic retry.
		hasRetry=false;
		preReqBag = buildBag(contactors, note);
		HttpRequestUtils.getInstance().request(this, preReqBag.addTag(TAG),mRequestCallBack);
		// The remove-unlisted mode is reset after the body is built, so it applies to one request
		// at most.
		isConsiderRemoveContactor=false;

	}
	
	@Override
	public void reqDelUser(ShareContactor contactMember) {
		// Removals reuse the shared callback; -1 routes the result to the members page's onDel.
		mAction = -1;
		HttpRequestUtils.getInstance().request(this, buildDelBag(contactMember).addTag(TAG),mRequestCallBack);
	}
	
	
	/**
	 * When true, a share request also marks as deleted any already-shared member who is missing
	 * from the submitted list.
	 */
	private boolean isConsiderRemoveContactor=false;
	/*
	 * 如果集合里有被变更角色或已经存在共享的联系人，则要将该联系人添加到删除列表里，使其不被共享。
	 * 如果操作的是角色变更，则不需要考虑是否添加到删除集合里
	 */
	private List<Object> getShareParamItem(List<ShareContactor> contactors,String note){
		List<ShareContactor> addContactors;
		List<ShareContactor> delContactors;
		List<Object> subParam=new ArrayList<Object>();
		// A role change sends one item built from the first contact only; any others are ignored.
		if(mAction==1){
			subParam.add(getShareFolderParamItem(contactors.get(0),note,false));
		}else{
			// Contacts are matched by the list's contains, so ShareContactor equality decides what
			// counts as already shared.
			List<ShareContactor> hasSharedContactors=fst2Controller.getSharedContactors();
			if(Utils.isListEmpty(hasSharedContactors)){//直接拿录入进来的联系人，进行共享
				addContactors=contactors;
				subParam=getShareCompareItems(addContactors,null,note);
			}else{
				delContactors=new ArrayList<ShareContactor>();
				addContactors=new ArrayList<ShareContactor>();
				if(isConsiderRemoveContactor){
					//求出要删除的联系人
					for(ShareContactor hasShared:hasSharedContactors){
						if(!contactors.contains(hasShared)){
							delContactors.add(hasShared);
						}
					}
				}
				//求出要添加进来的联系人
				for(ShareContactor newContactor:contactors){
					if(!hasSharedContactors.contains(newContactor)){
						addContactors.add(newContactor);
					}
				}
				subParam=getShareCompareItems(addContactors, delContactors, note);
			}
		}
		return subParam;
	}
	/**
	 * Additions are written before deletions. A null or empty list adds nothing, so (addList,
	 * null) gives additions only.
	 */
	private List<Object> getShareCompareItems(List<ShareContactor> addContacts,List<ShareContactor> delContacts,String note){
		List<Object> subParam=new ArrayList<Object>();
		if(!Utils.isListEmpty(addContacts)){
			for(ShareContactor contactor:addContacts){
				subParam.add(getShareFolderParamItem(contactor,note,false));
			}
		}
		if(!Utils.isListEmpty(delContacts)){
			for(ShareContactor contactor:delContacts){
				subParam.add(getShareFolderParamItem(contactor,note,true));
			}
		}
		return subParam;
	}

	/**
	 * Builds one body entry. For a role change it is the subclass carrying changedRole, filled
	 * from the contact's Permission. A user is sent as an Owner holding only the email. A group is
	 * sent with its Id and Type filled in.
	 */
	private ShareFolderParam getShareFolderParamItem(ShareContactor contactor,String note,boolean isDel){
		boolean isChangeRole=(mAction==1);
		ShareFolderParam sfp=isChangeRole?new ShareFolderParamChangeRole():new ShareFolderParam();
		if(mAction==1){
			((ShareFolderParamChangeRole)sfp).changedRole=contactor.Permission;
		}
		sfp.Permission=contactor.Permission;
		sfp.IpRestrictionPolicy=contactor.IpRestrictionPolicy;
		sfp.SecurityLevelId=contactor.SecurityLevelId;
		if(!TextUtils.isEmpty(note)){
			sfp.InviteNote=note;
		}
		sfp.RootFolderId=contactor.RootFolderId;

		if(contactor.User!=null){
			Owner owner=new Owner();
			owner.Email=contactor.User.Email;
			sfp.User=owner;
		}else if(contactor.Group!=null){
			// The param keeps the contact's own group object, so the Id and Type written below are
			// also set on that contact's group.
			sfp.Group=contactor.Group;
			//部门要设置Id和Type
			if(contactor.Group instanceof Department){
				// The two more specific department kinds are checked before the plain Department
				// fallback. The half kind gets Type 2. The full kind and plain departments get
				// Type 1, and plain departments take their Id from GroupId.
				if(contactor.Group instanceof DepartmentHalf){
					sfp.Group.Id=((DepartmentHalf) contactor.Group).Id;
					sfp.Group.Type=2;
				}else if(contactor.Group instanceof DepartmentFull){
					sfp.Group.Id=((DepartmentFull) contactor.Group).Id;
					sfp.Group.Type=1;
				}else{
					sfp.Group.Id=((Department) contactor.Group).GroupId;
					sfp.Group.Type=1;
				}
			}
		}
		// A deletion entry always goes out with Permission 0, whatever the contact held.
		if(isDel)
			sfp.Permission=0;
		sfp.markedAsDeleted=isDel;
		return sfp;
	}
	
	private ReqBag buildDelBag(ShareContactor delContactor){
		List<Object> subParam=new ArrayList<Object>();
		subParam.add(getShareFolderParamItem(delContactor,"",true));
		// For folderId 12 and FolderId 34 on a folder not reached from the root, the path is
		// "/api/shareholder/12/Folder/34"; from the root it is "/api/shareholder/12".
		String requestPath=new StringBuilder("/api/shareholder/")
			.append(folderId)
			.append(mFolder.isTransFromRootFolder?"":"/Folder/"+mFolder.FolderId).toString();
		JsonObjectMap params=new JsonObjectMap();
		params.put("list_map", subParam);
		return new RawPostReqBag(requestPath, params, new TypeToken<List<ShareFolder>>(){}.getType(),1).addHeader(new SessionKeyParser());
	}
	
	private ReqBag buildBag(List<ShareContactor> contactors,String note) {
		// Same path rule as buildDelBag, with an extra null guard on mFolder.
		String requestPath=new StringBuilder("/api/shareholder/")
			.append(folderId)
			.append(mFolder!=null&&!mFolder.isTransFromRootFolder?"/Folder/"+mFolder.FolderId:"")
			.toString();
		JsonObjectMap params=new JsonObjectMap();
		params.put("list_map", getShareParamItem(contactors,note));
		return new RawPostReqBag(requestPath, params, new TypeToken<List<ShareFolder>>(){}.getType(),1).addHeader(new SessionKeyParser());
	}
	private boolean hasRetry=false;
	private 	RequestCallBack<List<ShareFolder>> mRequestCallBack=new RequestCallBack<List<ShareFolder>>() {
			
			@Override
			public void onStart() {
			}
			@Override
			public void onResult(List<ShareFolder> response) {
				String msg="";
				// On success a new share refreshes the main list and closes the screen. A role
				// change or removal tells the members page it succeeded.
				switch (mAction) {
				case 0:
					NotifyUtils.notifyRefreh("com.syrinor.bbcloud.controller.MainContentController", 2, 2,folderId);
					finish();
					msg="分享成功";
					break;
				case 1:
					fst2Controller.onRoleChanged(true);
					msg="修改成功";
					break;
				case -1:
					fst2Controller.onDel(true);
					msg="删除成功";
					break;
					
				default:
					break;
				}
				ToastUtil.toast(msg);
				preReqBag=null;
			}
			@Override
			public void onErrorResponse(HttpRequestError error) {
				switch (mAction) {
				case 0:
					// A failed share is re-sent once with the same body; a second failure shows
					// the server's message.
					if(!hasRetry){
						hasRetry=true;
						HttpRequestUtils.getInstance().request(FolderShareActivity.this, preReqBag.addTag(TAG),mRequestCallBack);
					}else{
						ToastUtil.toast(error.getErrorMsg());
					}
					break;
				// Role changes and removals are not retried; the members page is told they failed
				// so it can restore its state.
				case 1:
					fst2Controller.onRoleChanged(false);
					ToastUtil.toast(error.getErrorMsg());
					break;
				case -1:
					fst2Controller.onDel(false);
					ToastUtil.toast(error.getErrorMsg());
					break;
				default:
					break;
				}
			}
		};
	@Override
	public void onReqedContactor(List<ShareContactor> selectedContacts) {
		contactors=selectedContacts;
		fst1Controller.setAddContactorEnable();
	}
	public boolean checkRequestContactor() {
		return fst2Controller.checkRequestContactor();
	}
	@Override
	public List<ShareContactor> getContactors() {
		// Creates an empty list on first use, so callers never get null from here.
		if(contactors==null){
			contactors=new ArrayList<ShareContactor>();
		}
		return contactors;
	}
	@Override
	public Dialog getConfirmDialog(String title_,String content_, android.view.View.OnClickListener callBack) {
		// Any existing dialog is dismissed and dropped first, so each call returns a newly created
		// dialog.
		if(mDialog!=null){
			dismissDialog();
		}
		if(mDialog==null){
			mDialog=DialogCreator.createConfirmDialog(this, title_, content_, callBack);
		}
		return mDialog;
	}
	@Override
	public void dismissDialog() {
		// Only a showing dialog is dismissed, but the reference is always cleared.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		mDialog=null;
	}
	@Override
	protected void onDestroy() {
		if (fst1Controller!=null) {
			fst1Controller.onDestory();
		}
		if (fst2Controller!=null) {
			fst2Controller.onDestory();
		}
		// Empties the list in place, which also empties any list that was handed in through
		// onReqedContactor or the result intent.
		if(contactors!=null){
			contactors.clear();
		}
		contactors=null;
		// Pending requests are cancelled before the callback is nulled, so no response reaches the
		// destroyed screen.
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
		fst1Controller=null;
		fst2Controller=null;
		mRequestCallBack=null;
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if(resultCode!=RESULT_OK)
			return;
		switch (requestCode) {
		case 103:
				// Request 103 returns the picked contacts under "emails". A non-empty pick
				// switches off remove-unlisted mode, and the share page also receives the result.
				contactors=(List<ShareContactor>) data.getSerializableExtra("emails");
				if(!Utils.isListEmpty(contactors)){
					isConsiderRemoveContactor=false;//录入了联系人，所以，不要去删除已经存在的联系人
				}
				fst1Controller.onActivityResult(requestCode, resultCode, data);
			break;
			
		default:
			break;
		}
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
	public List<ShareContactor> getAddedContactors() {
		List<ShareContactor> addContacts;
		List<ShareContactor> hasSharedContactors=null;
		if(fst2Controller==null){
		 hasSharedContactors= null;
		}else{
			hasSharedContactors= fst2Controller.getSharedContactors();
		}
		ArrayList<ShareContactor> newAdded;
		// Returns contactors as-is, null or empty included, when nothing was picked or nothing is
		// shared yet. Otherwise it returns only the picks not already shared.
		if(Utils.isListEmpty(contactors)){//没添加联系人
			addContacts=contactors;
		}else if(Utils.isListEmpty(hasSharedContactors)){
			addContacts=contactors;
		}else{
			newAdded=new ArrayList<ShareContactor>();
			for(ShareContactor newContactor:contactors){
				if(!hasSharedContactors.contains(newContactor))
					newAdded.add(newContactor);
			}
			addContacts=newAdded;
		}
		return addContacts;
	}
}
