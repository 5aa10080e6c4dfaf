/*
 * Drives the first tab of the folder-share screen, where the user picks recipients, a role and
 * optional company restrictions, then submits the share. The constructor inflates the tab layout,
 * binds the @Resize fields through LayoutUtils.reSize, then builds a controller for adding
 * contactors and one for the message box. Restriction drop-downs and the role row appear only for
 * a company account when the folder's Permission is 2 and the matching company setting is on. On
 * submit, each contactor is stamped with the chosen role, the folder TreeId and the selected
 * policy ids, then handed to the activity.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FolderShareActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.FileRestiction;
import com.syrinor.bbcloud.model.IpRestriction;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.PolicyDropDown;
import com.syrinor.bbcloud.window.EditorPopwin;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

/**
 * Implements FindView so LayoutUtils.reSize can look up each annotated id in this controller's
 * content view.
 */
public class FileShareTab1Controller extends BaseController implements FindView,ContentView,View.OnClickListener,AdapterView.OnItemClickListener{


    /**
     * 邮箱
     */
    @Resize(id = R.id.right_add, enable = true, onClick = true)
    private View addLinks;

    @Resize(id = R.id.linkslable1,enable = true,textEnable = true)
    private EditText linksLables;

    /**
     * 共享链接容器
     */
    @Resize(id = R.id.linkslayout, enable = true)
    private View bar_layout2;

     /**
     * 共享文件信息
     */
    @Resize(id = R.id.liulanLayout, enable = true)
    private View bar_layout3;

    @Resize(id = R.id.liuyan_et, enable = true,textEnable = true)
    private EditText liuyanEt;

    @Resize(id = R.id.bottom_lable_numbers, enable = true,textEnable = true)
    private TextView bottom_lable_numbers;

    @Resize(id = R.id.select_persionlable,enable = true,textEnable = true)
    private TextView eLable2;

    @Resize(id = R.id.lvEmails, enable = true)
    private AutoFlowLayout lvEmails;

    /**
     * Role sent with the share: 1, 2 or 3, set by onItemClick from popup positions 0, 1 and 2. It
     * starts at 1, matching the popup's first entry.
     */
    int permission = 1;

    @Resize(id = R.id.tvSelectedRoleName,onClick = true,enable = true,textEnable = true)
    TextView tvSelectedRoleName;
    @Resize(id = R.id.vRole)
    private View vRole;
    @Resize(id = R.id.rlRole,enable = true)
    private View rlRole;

    @Resize(id = R.id.tvFileType,enable = true,textEnable = true)
    private TextView tvFileType;
    @Resize(id = R.id.llFileRestriction,enable = true)
    private View llFileRestriction;
    @Resize(id = R.id.vRestriction)
    private View vRestriction;
    @Resize(id = R.id.tvMsgTitle,enable = true,textEnable = true)
    TextView tvMsgTitle;

    private PolicyDropDown<FileRestiction> fileRestriction;

    @Resize(id = R.id.tvIp,enable = true,textEnable = true)
    private TextView tvIP;
    @Resize(id = R.id.llIpRestriction,enable = true)
    private View llIpRestriction;

    @Resize(id = R.id.tvContactorTitle,enable = true,textEnable = true)
    TextView tvContactorTitle;

    @Resize(id = R.id.tvShareReq,enable = true,textEnable = true, onClick = true)
    TextView tvShareReq;

    private PolicyDropDown<IpRestriction> ipRestriction;

    private ContactorAddController mContactorController;
    private ZCYXFolder mFolder;
    private LiuYanEditController mLiuyanController;
    private FolderShareActivity activity;
    /**
     * Passed to both PolicyDropDown instances.
     */
    private final String TAG;
    private MemberMangerCallback mMemberManager;

    /**
     * setContentView must run before reSize, because reSize resolves the annotated ids against
     * that content. reSize must run before initViews, which reads the bound fields.
     */
    public FileShareTab1Controller(FolderShareActivity act, ZCYXFolder folder, String tag, MemberMangerCallback memberManager) {
        super(act);
        mFolder = folder;
        activity = act;
        this.TAG = tag;
        mMemberManager = memberManager;
        setContentView(R.layout.fileshare_tab1);
        LayoutUtils.reSize(act,this);
        initViews();
    }

    private void initViews(){
        mLiuyanController = new LiuYanEditController(liuyanEt,bottom_lable_numbers);
        mContactorController = new ContactorAddController(activity,addLinks,lvEmails,linksLables,mMemberManager);

        // Permission 2 on the folder is treated as ownership and gates every restriction and role
        // control below.
        boolean isOwner = mFolder.Permission == 2;

        boolean isCompanyAccount = UserInfoManager.isCompanyAccount();
        if(isCompanyAccount) {
            if (isOwner && CompanySettingPolicy.getInstance().enableShareSecurity()) {
                // Gets the server constant and, through TypeToken, the element type of the list it
                // holds, then refreshes itself. When this branch is skipped the field stays null.
                fileRestriction = new PolicyDropDown<FileRestiction>(activity, findViewById(R.id.ilFileType), TAG, ServerInfo.FILE_RESTRICT, new TypeToken<List<FileRestiction>>() {
                }.getType());
                fileRestriction.onRefresh();
            }

            if (isOwner && CompanySettingPolicy.getInstance().enableShareIp()) {
                ipRestriction = new PolicyDropDown<IpRestriction>(activity, findViewById(R.id.ilIp), TAG, ServerInfo.IP_RESTRICT, new TypeToken<List<IpRestriction>>() {
                }.getType());
                ipRestriction.onRefresh();
            }
        }

        // These conditions match the ones that create the drop-downs, so a row is shown only when
        // its drop-down exists.
        llFileRestriction.setVisibility(isOwner && isCompanyAccount && CompanySettingPolicy.getInstance().enableShareSecurity() ? View.VISIBLE : View.GONE );
        llIpRestriction.setVisibility(isOwner && isCompanyAccount && CompanySettingPolicy.getInstance().enableShareIp() ? View.VISIBLE : View.GONE );


        // The separator shows only when both restriction rows are visible, for example an owner
        // with both policies enabled.
        vRestriction.setVisibility(isOwner && isCompanyAccount && CompanySettingPolicy.getInstance().enableShareIp() && CompanySettingPolicy.getInstance().enableShareSecurity() ? View.VISIBLE : View.GONE);

        rlRole.setVisibility(isOwner && isCompanyAccount && CompanySettingPolicy.getInstance().enableShareRole() ? View.VISIBLE : View.GONE );
        // Same condition as rlRole, negated by De Morgan's law, so the role row and its view are
        // always shown or hidden together.
        vRole.setVisibility(!isOwner || !isCompanyAccount || !CompanySettingPolicy.getInstance().enableShareRole() ? View.GONE : View.VISIBLE );

    }

    @Override
    public View IfindView(int id) {
        return findViewById(id);
    }

    @Override
    public View getContent() {
        return content;
    }

    public void setAddContactorEnable() {
        addLinks.setClickable(true);
    }

    public void reqShareFolder(){
        // Both lists come from the same getter. The second is used only for the empty check.
        List<ShareContactor> selectedContactors = mContactorController.getShareContactors();
        List<ShareContactor> addedContactors = mContactorController.getShareContactors();

         if(Utils.isListEmpty(addedContactors)){
              ToastUtil.toast("请添加分享人");
              return;
         }

        // A drop-down that was never created yields null here, which becomes policy id 0 below.
        FileRestiction fileItem = fileRestriction == null ? null : fileRestriction.getSelectedItem();
        IpRestriction ipItem = ipRestriction == null ? null : ipRestriction.getSelectedItem();

        // The method returns true when any entry is invalid. In that case nothing is sent and a
        // format error toast is shown instead.
        if(!mContactorController.checkIsContainsInvalidateContacor()) {
            for(ShareContactor contactor : selectedContactors){
                contactor.Permission = permission;
                contactor.RootFolderId = mFolder.TreeId;
                contactor.SecurityLevelId = fileItem == null ? 0 : fileItem.Id;
                contactor.IpRestrictionPolicy = ipItem == null ? 0 : ipItem.Id;
            }
            // Appending "" turns the Editable into a String; 0 is passed as the third argument.
            activity.reqShareFolder(selectedContactors, liuyanEt.getText() + "",0);
        } else{
            ToastUtil.toast("邮箱格式错误，请修改");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       if(mContactorController != null){
           mContactorController.setOnReceiveShareContactors();
           linksLables.setVisibility(View.GONE);
       }
    }

    /**
     * Clears both activity references and releases the child controllers. Each drop-down is
     * released only if it was created.
     */
    public void onDestory(){
        act = null;
        activity = null;
        if(mContactorController != null){
            mContactorController.onDestory();
        }
        if(fileRestriction != null){
            fileRestriction.onDestory();
        }
        if(ipRestriction != null){
            ipRestriction.onDestory();
        }
    }

    EditorPopwin mEditorPop;

    /**
     * The popup is built on first use with the folder's Permission and reused afterwards. This
     * controller listens for its item clicks.
     */
    void showPop(){
        if(mEditorPop == null){
            mEditorPop = EditorPopwin.init(act,mEditorPop,mFolder.Permission);
            mEditorPop.setOnItemClickListener(this);
        }
        mEditorPop.show(getContentView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSelectedRoleName:
                showPop();
                break;

            case R.id.tvShareReq:
                reqShareFolder();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                permission = 1;//查看者
                tvSelectedRoleName.setText("查看者");

                break;
            case 1:
                permission = 2;//编辑者
                tvSelectedRoleName.setText("编辑者");
                break;
            case 2:
                permission = 3;//上传者
                tvSelectedRoleName.setText("上传者");
                break;
            default:
                break;
        }
        if(mEditorPop != null) {
            mEditorPop.dismiss();
        }
    }
}
