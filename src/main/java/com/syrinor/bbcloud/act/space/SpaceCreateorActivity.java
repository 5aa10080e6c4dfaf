/*
 * Form that either creates a new shared space or edits an existing one, depending on whether a
 * Space came in the "data" extra. The annotated view fields are filled in onCreate, and then the
 * title bar, button text and existing values are set from mSpace. Icon and member choices come
 * back through onActivityResult into mSelectedIcon and selectedContactors. The action button sends
 * a create or update request, and both share mReqCreateCallback. After a successful create with
 * members chosen, a second request adds those members to the new space, and only then does the
 * screen close.
 */
package com.syrinor.bbcloud.act.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.SelectContactorsActivity;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentFull;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.SpaceIcon;
import com.syrinor.bbcloud.model.req.SpaceUpdatorReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostListReqBag;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.model.SpaceMemberDel;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建/修改共享空间界面
 * 
 */
public class SpaceCreateorActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = SpaceCreateorActivity.class.getSimpleName();
    @Resize(id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;
    @Resize(enable = true, id = R.id.tvSpaceDesp, textEnable = true)
    TextView tvSpaceDesp;
    @Resize(enable = true, id = R.id.tvIconDesp, textEnable = true)
    TextView tvIconDesp;
    @Resize(enable = true, id = R.id.tvMemberDesp, textEnable = true)
    TextView tvMemberDesp;
    @Resize(enable = true, id = R.id.tvReqCreate, textEnable = true, onClick = true)
    TextView tvReqCreate;
    @Resize(enable = true, id = R.id.etSpaceName, textEnable = true)
    TextView etSpaceName;
    @Resize(id = R.id.ivSpaceIcon)
    ImageView ivSpaceIcon;
    @Resize(enable = true, id = R.id.tvMember, textEnable = true)
    TextView tvMember;
    @Resize(enable = true, id = R.id.tvSpaceMemoDesp, textEnable = true)
    TextView tvSpaceMemoDesp;
    @Resize(enable = true, id = R.id.etMemo, textEnable = true)
    EditText etMemo;
    @Resize(id = R.id.rlIcon, onClick = true)
    View rlIcon;
    @Resize(id = R.id.rlMember, onClick = true)
    View rlMember;
    @Resize(id = R.id.vMemberSpit)
    View vMemberSpit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup, because initTitleBar and initViews both branch on it: null
        // means create mode, and a non-null value means edit mode.
        mSpace = (Space) getIntent().getSerializableExtra("data");
        setContentView(R.layout.act_space_creator);
        // The annotated view fields are not assigned anywhere else in this class, so this call has
        // to run after setContentView and before initTitleBar and initViews, which use them.
        LayoutUtils.reSize(this, this);
        initTitleBar();
        initViews();
    }

    Space mSpace;

    /**
     * 
     * @param act 宿主
     */
    public static void start(Activity act, Space sp) {
        Intent i = new Intent(act, SpaceCreateorActivity.class);
        // Passing a null sp leaves the extra null, which opens the screen in create mode.
        i.putExtra("data", (Serializable) sp);
        act.startActivity(i);
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(mSpace == null ? "创建空间" : "修改空间");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mTitleCallback);
    }

    XTitleBarClickCallBack mTitleCallback = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            finish();
        }
    };
    /**
     * Shared by create and update, with mSpace deciding which one finished. In create mode with a
     * non-empty member list, the screen does not close here; it closes in
     * mReqUpdatorMemberCallback after the member request.
     */
    RequestCallBack<Space> mReqCreateCallback = new RequestCallBack<Space>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(Space response) {
            if(mSpace == null){
            	if(!Utils.isListEmpty(selectedContactors)){
            		reqUpdateMember(response);
            	}else{
            		ToastUtil.toast("创建成功");
                    finish();
            	}
            }else{
            	ToastUtil.toast("修改成功");
                finish();
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Errors only show a toast and keep the screen open, so the user can retry with the
            // same input.
            ToastUtil.toast(error.getErrorMsg());
        }
    };

    void initViews() {
        tvReqCreate.setText(mSpace == null ? "创建" : "修改");
        etSpaceName.setText(mSpace == null ? "" : mSpace.Name);
        etMemo.setText(mSpace == null ? "" : mSpace.Description);
        // Members can only be added on create. INVISIBLE hides the row but keeps its layout space.
        rlMember.setVisibility(mSpace == null ? View.VISIBLE : View.INVISIBLE);// 修改时不修改成员
        vMemberSpit.setVisibility(mSpace != null ? View.INVISIBLE : View.VISIBLE);
        if(mSpace!= null){
        	// Starts with the existing avatar, so the icon selector opens with it chosen, and an
        	// update that changes no icon still has a value.
        	mSelectedIcon = mSpace==null? null : mSpace.Avatar;
        	etSpaceName.setText(mSpace.Name);
        	etMemo.setText(mSpace.Description);
        	// Falls back to the default drawable when there is no avatar or its URL is empty.
        	if(mSpace.Avatar == null || TextUtils.isEmpty(mSpace.Avatar.FileUrl)){
        		ivSpaceIcon.setImageResource(R.drawable.icon_space_default);
        	}else{
        		ImageLoader.getInstance().displayImage(mSpace.Avatar.FileUrl, ivSpaceIcon, ImageLoaderUtil.getSpaceIcon());
        	}
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvReqCreate:
            performAcionRequest();
            break;
        case R.id.rlIcon:
            // 选择图标
            SpaceIconSelectorActivity.start(this, mSelectedIcon);
            break;
        case R.id.rlMember:
            // 添加成员
            Intent i = new Intent(this, SelectContactorsActivity.class);
            // Passes the current selection, which is null before the first pick, so the picker can
            // show it; request code 103 is matched in onActivityResult.
            i.putExtra("contactors_selected", (Serializable) selectedContactors);
            startActivityForResult(i, 103);
            break;
        }
    }

    void performAcionRequest() {
        if (mSpace == null) {
            reqCreateSpace();
        } else {
            reqUpdateSpace(mSpace);
        }
    }

    SpaceIcon mSelectedIcon;

    void reqCreateSpace() {
        // Create needs both a non-empty name and a chosen icon. When both are missing, the name
        // message is the one shown.
        if (!TextUtils.isEmpty(etSpaceName.getText() + "") && mSelectedIcon != null) {
            HttpRequestUtils.getInstance().request(this, buildReq(), mReqCreateCallback);
            return;
        }
        ToastUtil.toast(TextUtils.isEmpty(etSpaceName.getText() + "") ? "请填写空间名称" : "请选择空间图标");
    }

    void reqUpdateSpace(Space sp) {
        // Update only checks the name; the icon is optional because buildUpdateReq keeps the old
        // AvatarId.
        if (!TextUtils.isEmpty(etSpaceName.getText() + "")) {
            HttpRequestUtils.getInstance().request(this, buildUpdateReq(mSpace), mReqCreateCallback);
            return;
        }
        ToastUtil.toast("请填写空间名称");
    }

    ReqBag buildReq() {
        // The name is trimmed and the memo is sent as typed.
        Space sp = new Space((etSpaceName.getText() + "").trim(), 0, etMemo.getText() + "", mSelectedIcon);
        JsonObjectMap params = new JsonObjectMap(sp);
        return new RawPostListReqBag("/api/Space/team", params, Space.class, 1).addHeader(new SessionKeyParser()).addTag(TAG);

    }

    ReqBag buildUpdateReq(Space sp) {
        // sp is mSpace itself, so these edits change the held Space even if the request then
        // fails.
        sp.Name = etSpaceName.getText() + "";
        sp.Description = etMemo.getText() + "";
        // Keeps the previous AvatarId when no icon is selected, for example when the space had no
        // avatar and none was picked.
        sp.AvatarId = mSelectedIcon == null ? sp.AvatarId : mSelectedIcon.Id;
        SpaceUpdatorReq priveteReq = new SpaceUpdatorReq(sp, null, null);
        JsonObjectMap params = new JsonObjectMap(priveteReq);
        // The path uses the space's id, for example SpaceId 42 gives "/api/Space/42".
        return new RawPostListReqBag("/api/Space/" + mSpace.SpaceId, params, Space.class, 2).addHeader(new SessionKeyParser())
                .addTag(TAG);
    }

    /**
     * 创建-添加成员
     * @param respon
     */
    void reqUpdateMember(Space respon) {
    	// The id comes from the server's create response, because the new space has no id on this
    	// side until then.
    	ReqBag req = buildUpdateBag(selectedContactors, respon.SpaceId);
        HttpRequestUtils.getInstance().request(this, req.addTag(TAG), mReqUpdatorMemberCallback);
    }
    /**
     * The screen closes only on a result; on failure it stays open.
     */
    StringRequestCallback mReqUpdatorMemberCallback = new StringRequestCallback("保存成功", "保存失败") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            finish();
        }
    };
    /**
     * Null until the member picker returns. The create callback checks it with Utils.isListEmpty
     * before sending members.
     */
    List<ShareContactor> selectedContactors = null;
    /**
     * 更新成员权限
     * 
     * @param contactors 添加成员列表
     * @param spaceId 添加成员所在的空间
     * @return
     */
    private ReqBag buildUpdateBag(List<ShareContactor> contactors, int spaceId){
    	 // One SpaceMemberDel is built per contactor, each with Permission 1 and the target
    	 // SpaceId.
    	 List<Object> subParam = new ArrayList<Object>();//invite成员列表
    	 for (ShareContactor con : contactors) {
    		 SpaceMemberDel model = new SpaceMemberDel();
    		 model.SpaceId = spaceId;
    		 // A user takes precedence over a group. A contactor with neither gets only SpaceId
    		 // and Permission.
    		 if(con.User != null){
				model.user = con.User;
			 }else if(con.Group != null){
				 model.Group = con.Group;
				 // model.Group is the same object as con.Group, so these writes also change the
				 // contactor's group. The subclass checks must come before the plain Department
				 // fallback: DepartmentHalf gets Type 2, while DepartmentFull and plain Department
				 // get Type 1, with the plain case taking its id from GroupId.
				 if(con.Group instanceof Department){
					 if(con.Group instanceof DepartmentHalf){
						model.Group.Id = ((DepartmentHalf)con.Group).Id;
						model.Group.Type = 2;
					 }else if(con.Group instanceof DepartmentFull){
						model.Group.Id = ((DepartmentFull)con.Group).Id;
						model.Group.Type = 1;
					 }else{
						 model.Group.Id = ((Department)con.Group).GroupId;
						 model.Group.Type = 1;
					 }
				 }
			 }
		 	model.Permission = 1;
	        subParam.add(model);
        }
    	//列表参数
    	 String url = "/api/Space/{id}/Holder".replace("{id}", spaceId+"");
    	 JsonObjectMap params_list_map = new JsonObjectMap();
    	 // The member list is sent wrapped under the "list_map" key.
    	 params_list_map.put("list_map", subParam);
        // No tag is added here, because reqUpdateMember adds TAG to the returned bag.
        return new RawPostReqBag(url, params_list_map, String.class, 2).addHeader(new SessionKeyParser());
    }
    

    /**
     * Stores the icon even when it is null. The image only changes when there is a non-empty URL,
     * so otherwise the previous image stays.
     */
    void bindIconInfo(SpaceIcon sp) {
    	mSelectedIcon = sp;
        if(sp !=null && !TextUtils.isEmpty(sp.FileUrl)){
        	 ImageLoader.getInstance().displayImage(sp.FileUrl, ivSpaceIcon, ImageLoaderUtil.getSpaceIcon());
        }
    }
    /**
     * Always replaces the selection. A null list clears it but leaves the shown count unchanged.
     */
    void bindMemberInfo(List<ShareContactor> contactors ) {
    	selectedContactors = contactors;
       if(contactors != null){
    	   tvMember.setText(contactors.size()+"");
       }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current icon and members as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case SpaceIconSelectorActivity.REQ:
       		bindIconInfo((SpaceIcon) data.getSerializableExtra("data"));
            break;
        case 103:
       		// The member picker returns the chosen list under the "emails" key; the cast is
       		// unchecked.
       		bindMemberInfo((List<ShareContactor>) data.getSerializableExtra("emails"));
            break;
        }
    }

}
