/*
 * Lets the user view and edit the tags of one file version, with up to five tags. The constructor
 * fetches the file's current tags and the user's recent tags; each response builds a LabelAdapter
 * inside an AutoFlowLayout. Typed tags (added on Enter) and tapped recent tags are checked, shown
 * at once and queued in list as pending changes. Removals are queued the same way. Nothing reaches
 * the server until addLabel posts the whole queue; on success the screen reloads the tags, clears
 * the queue and finishes the activity.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.utils.Log;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.LableActivity;
import com.syrinor.bbcloud.adapter.ContactorEmailAdapter;
import com.syrinor.bbcloud.adapter.LabelAdapter;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Tag;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.DelTextView;
import com.syrinor.bbcloud.widget.SpecialCharactorFilter;
import com.syrinor.bbcloud.widget.ZanyEditText;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LabelController extends BaseController implements FindView,ContentView,View.OnClickListener,LableActivity.onAddLabelListener{
	
	/**
	 * Sent as the {range} path value, so the server returns at most this many recent tags.
	 */
	static final int RECENT_LABEL_PAGE_SIZE = 10;
	
	private static final String TAG = LabelController.class.getSimpleName();
	
	@Resize(id=R.id.tvRecentLabelTitle,textEnable=true,enable=true)
	private TextView tvRecentLabelTitle;
	
	@Resize(id=R.id.tvSetedLabelTitle,textEnable=true,enable=true)
	private TextView tvSetedLabelTitle;
	
	@Resize(id=R.id.etLabel,enable=true,textEnable=true)
	private ZanyEditText etLabel;
	
	@Resize(id=R.id.lvRecentLabels)
	private AutoFlowLayout lvRecentLabels;
	
	@Resize(id=R.id.lvSetedLabels)
	private AutoFlowLayout lvSetedLabels;
	
	
	/**
	 * Index in the file-tag adapter chosen for removal; -1 means none. The next DEL key press
	 * consumes it and resets it to -1.
	 */
	private int delPotion=-1;


	
	LabelAdapter mFileLableAdapter;
	
	LabelAdapter mRecentLabelAdapter;
	/**
	 * Tap on a recent tag. It applies the same five-tag limit and duplicate check as typed input,
	 * then adds the tapped text unless it is empty.
	 */
	ContactorEmailAdapter.OnEditListener mOnEditListener = new ContactorEmailAdapter.OnEditListener() {
		
		@Override
		public void onEdit(View view,int position) {
			if (mFileLableAdapter !=null && mFileLableAdapter.getCount()==5) {
				ToastUtil.toast("最多只能设置5个标签");
			}else {
				// The duplicate check uses the trimmed text, but the text that is added is
				// untrimmed.
				String sTag = mRecentLabelAdapter.getItem(position)+"";
   			    sTag = sTag.trim();
   			    if (mFileLableAdapter!=null && mFileLableAdapter.getDatas()!= null && mFileLableAdapter.getDatas().contains(sTag)) {
					
   			    	ToastUtil.toast("标签重复");
					
				}else {
					
					if(!mRecentLabelAdapter.getItem(position).toString().equals("")){
						addLabelAction(mRecentLabelAdapter.getItem(position).toString());
					}
					
				}
				}
   			
   		
		}
	};
	
	/**
	 * Tap on an already-set tag only marks it for removal and toggles the soft keyboard; the
	 * removal happens when onKeyListener sees DEL.
	 */
	ContactorEmailAdapter.OnEditListener mOnLabelEditListener = new ContactorEmailAdapter.OnEditListener() {
		
		@Override
		public void onEdit(View view,int position) {
			delPotion = position;
			InputMethodManager m = (InputMethodManager)
			mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m.isActive()) {
			m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};
	private Boolean isDel;
	
	

	/**
	 * An empty or null recent-tag list hides the row with INVISIBLE, so it keeps its space,
	 * whereas the file-tag row below uses GONE.
	 */
	private RequestCallBack<List<String>> mRecentTagCallback = new RequestCallBack<List<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onResult(List<String> response) {
			
			if (!Utils.isListEmpty(response)) {
				lvRecentLabels.setVisibility(View.VISIBLE);
				// A new adapter replaces the previous one each time, which happens after every
				// successful save via loadRecentLabels.
				mRecentLabelAdapter = new LabelAdapter(act, response,false);
				mRecentLabelAdapter.setOnEditListener(mOnEditListener);
				mRecentLabelAdapter.setAutoFlowLayout(lvRecentLabels);
				mRecentLabelAdapter.canTextFou(false);
				lvRecentLabels.setAdapter(mRecentLabelAdapter);
				
			} else {
				
				lvRecentLabels.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
		}
	};
	
	/**
	 * When the file has tags, they seed mFileLableAdapter through initFileLable. Otherwise the
	 * adapter stays null until the first tag is added.
	 */
	private RequestCallBack<List<String>> mFileTagCallback = new RequestCallBack<List<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onResult(List<String> response) {
			
			if (!Utils.isListEmpty(response)) {
				
				lvSetedLabels.setVisibility(View.VISIBLE);
				
				initFileLable(response);
				
			} else {
				lvSetedLabels.setVisibility(View.GONE);
			}

		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
		
		}
	};
	
	private Activity mAct;
	private ZCYXFile mFile;
	private String mDelText="";
	/**
	 * Queues a removal for the text of the deleted view and keeps that text in mDelText.
	 */
	DelTextView.OnDelListener mOnDelListener = new DelTextView.OnDelListener() {
		
		@Override
		public void onDel(TextView view) {
			String sName = view.getText()+"";
			performAddDelAction(sName,true);
			mDelText = sName;
		}
	};
	
	
	/**
	 * Both network loads start here, so the tag views must exist before the requests return.
	 */
	public LabelController(Activity act,ZCYXFile file) {
		super(act);
		mAct = act;
		// Must come before LayoutUtils.reSize, because IfindView looks ids up in this content
		// view.
		setContentView(R.layout.label_controller);
		mFile = file;
		LayoutUtils.reSize(act, this);
		// Limits typed tags to 20 characters and runs them through SpecialCharactorFilter;
		// addLables checks for special characters again on Enter.
		etLabel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20),new SpecialCharactorFilter()});
		etLabel.setOnKeyListener(onKeyListener);
		initFileLables();
		loadRecentLabels();
		list=new ArrayList<Tag>();
	}
	
	
	List<Tag> list=new ArrayList<Tag>();
	
	
	/**
	 * The two strings passed to the parent callback are the success and failure toasts it shows.
	 */
	private StringRequestCallback mSuccessCallback = new StringRequestCallback("设置成功","设置失败"){

		@Override
		public void onResult(String response) {
			getFileLables();
			
			loadRecentLabels();
			list.clear();
			// Finishes the activity right after starting the two reload requests.
			mAct.finish();

			super.onResult(response);
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			String msg = error.getErrorMsg();
			if (TextUtils.isEmpty(msg)) {
				super.onErrorResponse(error);
			}else {
				// The server reports this message when the posted change set is rejected. The
				// toast then depends on whether any tags remain shown: a "no change" notice if
				// some do, a "choose or enter a tag" prompt if none.
				if (msg.equals("输入值操作了范围")) {
					if (mFileLableAdapter!=null && mFileLableAdapter.getCount()!=0) {
						ToastUtil.toast("标签未变动");
					}else {
						ToastUtil.toast("请选择或者输入标签");
					}
				}else {
					ToastUtil.toast(msg);
				}
			}

		}

	};


	@Override
	public View getContent() {
		return super.getContentView();
	}


	/**
	 * Shared by etLabel and by the text views in the file-tag adapter (see initFileLable), so DEL
	 * in either place can remove the marked tag.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean isKeyToProccess = false;
			// Only Enter is consumed (return true), and only on ACTION_DOWN, so each press adds at
			// most one tag; DEL is passed on to the view.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}
				
				isKeyToProccess = true;
				if (addLables()) {
					// The untrimmed text is added, although addLables validated the trimmed text.
					String sLabel = etLabel.getText()+"";
					addLabelAction(sLabel);
				}
			}else if(keyCode==KeyEvent.KEYCODE_DEL&& event.getAction() == KeyEvent.ACTION_DOWN){
				Log.v("delPotion---", delPotion+"");
				if (delPotion!=-1) {
					// deleteAt returns the removed text, which is queued as a removal.
					String delStr = mFileLableAdapter.deleteAt(delPotion);
					Log.v("delStr---", delStr+"");
					 performAddDelAction(delStr,true);
					delPotion=-1;
				}
			}  
			
			return isKeyToProccess;
		}
	}; 
	
	void initFileLables(){
		getFileLables();
	}
	@Override
	public View IfindView(int id) {
		return getContentView().findViewById(id);
	}
	
	
	
	
	
	private void loadRecentLabels() {
		int companyId = CompanySettingPolicy.getInstance().getCompanyId();
		int userId = UserInfoManager.getOwnerId();
		// Skipped without a positive company and user id, so mRecentLabelAdapter can remain null.
		if (companyId <= 0 || userId <= 0) {
			return;
		}
		// With RECENT_LABEL_PAGE_SIZE 10 the path becomes /api/File/recently/tags/10.
		String url = "/api/File/recently/tags/{range}".replace("{range}", RECENT_LABEL_PAGE_SIZE + "");
		Type t = new TypeToken<List<String>>() {
		}.getType();
		ReqBag bag = new RawPostReqBag(url,null, t,0).addHeader(new SessionKeyParser());
		HttpRequestUtils.getInstance().request(act, bag.addTag(TAG), mRecentTagCallback);

	}
	
	
	/**
	 * Returns true only when all checks pass: fewer than five tags shown, non-blank trimmed text,
	 * no special characters, and not already shown. Each failure shows its own toast. For example,
	 * "  a  " is trimmed to "a" and then compared with the shown tags.
	 */
	private boolean addLables(){
		boolean canAdd = false;
    	if (mFileLableAdapter !=null && mFileLableAdapter.getCount()==5) {
			ToastUtil.toast("最多只能设置5个标签");
		}else{
		String sTag = etLabel.getText()+"";
		sTag = sTag.trim();
		if (TextUtils.isEmpty(sTag) || TextUtils.isEmpty(sTag.trim())) {
			ToastUtil.toast("请输入标签内容");
			
		}else {
			if (ValidationUtil.isContainSpecialCap(sTag)) {
				ToastUtil.toast(	"标签不支持特殊字符");
				return canAdd;
			}
			if (TextUtils.isEmpty(sTag)) {
				ToastUtil.toast(	"请填写标签名称");
				return canAdd;
			}
			if (mFileLableAdapter!=null && mFileLableAdapter.getDatas()!= null && mFileLableAdapter.getDatas().contains(sTag)) {
				ToastUtil.toast("标签重复");
				return canAdd;
			}
			 
			 canAdd = true;
		}


      }
	 return canAdd;
	}
	
	
	/**
	 * Builds the change set sent by addLabel. An add appends Tag(name, true). A removal first
	 * drops pending adds with the same name, then appends Tag(name, false). So adding "x" and then
	 * removing it leaves [x false] in the queue.
	 */
	private void performAddDelAction(String tag,boolean isDel) {
		if (isDel) {
				for (int i = 0; i < list.size(); i++) {
					Tag tagNew = list.get(i);
					if (tagNew.Name.equals(tag)&&tagNew.Status) {
						
						list.remove(i);
					}
				}
				Tag tag2 = new Tag(tag, false);
				list.add(tag2);
		} else {
			
			Tag tag2 = new Tag(tag, true);
			
			list.add(tag2);
		}
	}
	
	/**
	 * The tag path is built from the file's TreeId, FileId and LatestVersionId. addLabel posts to
	 * the same path, so reads and writes both target the latest version.
	 */
	private void getFileLables(){
		String url = "/api/File/{rootFolderId}/file/{fileId}/version/{fileVersionId}/tag".replace("{rootFolderId}", mFile.TreeId+"")
		 		.replace("{fileId}", mFile.FileId+"")
		 		.replace("{fileVersionId}", mFile.LatestVersionId+"")
		 		;
		Type t = new TypeToken<List<String>>(){}.getType();
		ReqBag bag = new RawPostReqBag(url,null,t,0).addHeader(new SessionKeyParser());
		HttpRequestUtils.getInstance()
		.request(act,bag.addTag(TAG),mFileTagCallback);
	}
	
	/**
	 * Adapters are released before being detached; any adapter that was never created is skipped.
	 */
	public void onDestroy() {
		if (mRecentLabelAdapter!=null) {
			mRecentLabelAdapter.onDestory();
		}
		if (mFileLableAdapter!=null) {
			mFileLableAdapter.onDestory();
		}
		if (lvRecentLabels!=null) {
			lvRecentLabels.setAdapter(null);
		}
		if (lvSetedLabels!=null) {
			lvSetedLabels.setAdapter(null);
		}		
	}


	@Override
	public void onClick(View v) {
		
		
	}

	/**
	 * Called from LableActivity. It posts the whole pending list as the body; mSuccessCallback
	 * handles the reply.
	 */
	@Override
	public void addLabel() {
		String url = "/api/File/{rootFolderId}/file/{fileId}/version/{fileVersionId}/tag".replace("{rootFolderId}", mFile.TreeId+"")
		 		.replace("{fileId}", mFile.FileId+"")
		 		.replace("{fileVersionId}", mFile.LatestVersionId+"")
		 		;
		JsonObjectMap map = new JsonObjectMap();
		map.put(list);
		ReqBag bag = new RawPostReqBag(url, map, String.class,2).addHeader(new SessionKeyParser());
		HttpRequestUtils.getInstance().request(act, bag.addTag(TAG), mSuccessCallback);
		 	  
	}
	
	
	private void initFileLable(List<String> Datas) {
		mFileLableAdapter = new LabelAdapter(act, Datas,false);
		mFileLableAdapter.setAutoFlowLayout(lvSetedLabels);
	
		// Gives the adapter's text views the same key handling as etLabel.
		mFileLableAdapter.setAdapterTxtOnKeyListener(onKeyListener);
		mFileLableAdapter.setOnEditListener(mOnLabelEditListener);
		lvSetedLabels.setAdapter(mFileLableAdapter);
		lvSetedLabels.setVisibility(View.VISIBLE);

	}
	
	/**
	 * If no file tags existed yet, this creates the adapter with this first tag and reveals
	 * lvSetedLabels. Otherwise it appends to the existing adapter. Either way the add is queued
	 * and the input is cleared.
	 */
	private void addLabelAction(String txt) {
	
		 if (mFileLableAdapter!=null) {
			 mFileLableAdapter.addData(txt,true);
			 performAddDelAction(txt+"", false);
			 etLabel.setText("");
		}else {
			List<String> firstLabel = new ArrayList<String>();
			firstLabel.add(txt);
			performAddDelAction(txt+"", false);
			etLabel.setText("");
			initFileLable(firstLabel);
		}
	}
}
