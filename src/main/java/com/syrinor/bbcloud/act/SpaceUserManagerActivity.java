/*
 * Lets the user manage the members of a space that arrives in the launching intent under "data".
 * On creation it fetches the space from the server to get the current permission. It then builds a
 * SpaceMemberController, which lists the members and calls back into this activity to delete a
 * member, change a role or report the loaded member list. Adding goes through
 * SelectContactorsActivity: the picked contactors come back in onActivityResult, are filtered
 * against the current members and posted. All member changes share one request builder and one
 * callback, which reads mAction to tell which change finished.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.FileShareTab2Controller;
import com.syrinor.bbcloud.controller.SpaceMemberController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentFull;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.model.SpaceMemberDel;
import com.syrinor.bbcloud.net.model.SpaceMemberReq;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpaceUserManagerActivity extends BaseActivity implements OnClickListener, MemberMangerCallback {
    public static final int REQ_CODE = 105;
    /**
     * The creation time is appended to the class name, so each instance gets its own tag and
     * onDestroy cancels only this instance's pending requests.
     */
    protected String TAG = SpaceUserManagerActivity.class.getSimpleName() + System.currentTimeMillis();
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;
    /**
     * Member list handed over by the controller through onReqedContactor. It stays null until
     * then, is passed to the picker as the preselection, and is used to filter out contactors who
     * are already members.
     */
    private List<ShareContactor> contactors = null;
    @Resize(enable = false, id = R.id.flContent)
    private FrameLayout flContent;
    private Dialog mDialog = null;
    private FileShareTab2Controller fst2Controller;
    private int folderId;
    private Space mSpace;
    // -1: delete member, 0: add members, 1: change role
    private int mAction;
    /**
     * Back closes the screen; the llDel button, labelled for adding, opens the contactor picker.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                case R.id.llDel:
                    toSelectContactor();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a Space under "data", because the next line dereferences it at
        // once.
        mSpace = (Space) getIntent().getSerializableExtra("data");
        folderId = mSpace.SpaceId;
        setContentView(R.layout.space_user_manager_activity);
        LayoutUtils.reSize(mContext, this);
        initTitlebar();
        getSpace();
    }

    /**
     * Posts to /api/Space/{SpaceId} behind a progress dialog. On success it builds the member
     * views; on error it toasts the message and closes, since the member list depends on the
     * resolved permission.
     */
    private void getSpace() {
        getProgressDialog("正在加载空间信息，请稍等...", null);
        ReqBag bag = new RawPostReqBag("/api/Space/" + mSpace.SpaceId, null, Space.class, 0)
                .addHeader(new SessionKeyParser()).addTag(TAG);
        HttpRequestUtils.getInstance().request(SpaceUserManagerActivity.this, bag, new RequestCallBack<Space>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Space response) {
                // Only Permission is taken from the response; every other field of mSpace keeps
                // the value that came in the intent.
                mSpace.Permission = response.Permission;
                // the owner always gets full permission
                mSpace.Permission = UserInfoManager.isSelf(mSpace.Owner) ? 2 : mSpace.Permission;
                // The views are built only here, so the controller always receives mSpace with its
                // permission already resolved.
                initViews();
                dismissDialog();
            }

            @Override
            public void onErrorResponse(HttpRequestError error) {
                dismissDialog();
                ToastUtil.toast(error.getErrorMsg());
                finish();
            }
        });
    }

    private void initTitlebar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("成员管理");
        titlebar.setDelText("添加");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    private void initViews() {
        // The controller gets this activity as its callback and the shared mSpace, and its view
        // replaces whatever flContent held before.
        fst2Controller = new SpaceMemberController(this, this, mSpace);
        flContent.removeAllViews();
        flContent.addView(fst2Controller.getContent());
        fst2Controller.performRefresh();
        // Icon mode 1 stays until the member list arrives; onReqedContactor then switches to 9
        // when the permission is 2.
        titlebar.setIconVisible(1);
    }

    @Override
    public void onClick(View v) {
    }

    public void hideSoftKeyBoard(EditText et) {
        cancelSoftInput(et);
    }

    /**
     * Current members go in as the preselection, and the result comes back under request code 103.
     */
    private void toSelectContactor() {
        Intent intent = new Intent(this, SelectContactorsActivity.class);
        intent.putExtra("contactors_selected", (Serializable) contactors);
        startActivityForResult(intent, 103);
    }


    private boolean hasRetry = false;
    /**
     * Shared by add, delete and role change. mAction is read when the response arrives, so it
     * reflects the most recently started operation.
     */
    private RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(String response) {
            String msg = "";
            switch (mAction) {
                case -1:
                    // The contactor the controller is operating on is dropped from the shared
                    // member list before the controller is told the delete succeeded.
                    contactors.remove(fst2Controller.opContactor);
                    fst2Controller.onDel(true);
                    msg = "删除成功";
                    break;
                case 1:
                    fst2Controller.onRoleChanged(true);
                    msg = "修改成功";
                    break;
                case 0:
                    msg = "添加成功";
                    // After an add, the whole list is reloaded from the server instead of being
                    // patched locally.
                    fst2Controller.performRefresh();
                    break;
                default:
                    break;
            }
            ToastUtil.toast(msg);
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // A failed add only shows the toast; the controller gets no callback for it.
            switch (mAction) {
                case -1:
                    fst2Controller.onDel(false);
                    break;
                case 1:
                    fst2Controller.onRoleChanged(false);
                    break;
                default:
                    break;
            }
            ToastUtil.toast(error.getErrorMsg());
        }
    };

    @Override
    public void reqShareFolder(ShareContactor contacor, String msg, int action) {
        mAction = 1;
        HttpRequestUtils.getInstance().request(this, buildUpdateBag(contacor, false).addTag(TAG), mRequestCallBack);
    }

    /**
     * Add path, reached from onAddContactors with the filtered selection.
     */
    public void reqShareFolder(List<ShareContactor> selectedContactors, String msg, int action) {
        mAction = 0;
        HttpRequestUtils.getInstance().request(this, buildUpdateBag(selectedContactors, false).addTag(TAG), mRequestCallBack);
    }


    @Override
    public void reqDelUser(ShareContactor contactor) {
        mAction = -1;
        HttpRequestUtils.getInstance().request(this, buildUpdateBag(contactor, true).addTag(TAG), mRequestCallBack);
    }

    /**
     * Wraps one contactor in a one-element list so add, delete and role change share a single body
     * format.
     */
    private ReqBag buildUpdateBag(ShareContactor contactor, boolean isDel) {
        List<ShareContactor> contactors = new ArrayList<>();
        contactors.add(contactor);
        return buildUpdateBag(contactors, isDel);
    }


    /**
     * Each contactor becomes one entry carrying SpaceId, a User or a Group, and a permission. The
     * entries are posted as "list_map" to /api/Space/{id}/Holder with the session-key header, so
     * folderId 42 gives "/api/Space/42/Holder".
     */
    private ReqBag buildUpdateBag(List<ShareContactor> contactors, boolean isDel) {
        List<Object> subParam = new ArrayList<>();
        for (ShareContactor contactor : contactors) {
            SpaceMemberReq del;
            if (isDel) {
                del = new SpaceMemberDel();
            } else {
                del = new SpaceMemberReq();
            }
            del.SpaceId = folderId;
            // User takes precedence over Group. A contactor with neither gets only SpaceId and
            // permission.
            if (contactor.User != null) {
                del.user = contactor.User;
            } else if (contactor.Group != null) {
                del.Group = contactor.Group;
                // del.Group is the same object as contactor.Group, so setting Id and Type here
                // also changes the contactor. DepartmentHalf gets Type 2; DepartmentFull and a
                // plain Department get Type 1, with a plain Department taking its Id from GroupId.
                if (contactor.Group instanceof Department) {
                    if (contactor.Group instanceof DepartmentHalf) {
                        del.Group.Id = ((DepartmentHalf) contactor.Group).Id;
                        del.Group.Type = 2;
                    } else if (contactor.Group instanceof DepartmentFull) {
                        del.Group.Id = ((DepartmentFull) contactor.Group).Id;
                        del.Group.Type = 1;
                    } else {
                        del.Group.Id = ((Department) contactor.Group).GroupId;
                        del.Group.Type = 1;
                    }

                }
            }
            // deletion sends permission 0; an unset permission defaults to 1
            del.Permission = isDel ? 0 : contactor.Permission == 0 ? 1 : contactor.Permission;
            subParam.add(del);
        }
        String url = "/api/Space/{id}/Holder";
        url = url.replace("{id}", "" + folderId);
        JsonObjectMap params = new JsonObjectMap();
        params.put("list_map", subParam);
        return new RawPostReqBag(url, params, String.class, 2).addHeader(new SessionKeyParser());
    }


    @Override
    public void onReqedContactor(List<ShareContactor> contactorList) {
        // Keeps the controller's list by reference, so removals after a delete change the same
        // list the controller was given.
        contactors = contactorList;
        // A space with permission 2, which includes the owner's own spaces, gets icon mode 9;
        // every other space gets 1.
        int i = mSpace.Permission == 2 ? 9 : 1;
        titlebar.setIconVisible(i);
    }

    public boolean checkRequestContactor() {
        return fst2Controller.checkRequestContactor();
    }

    /**
     * Only one dialog is held at a time. Any existing dialog is dismissed and cleared first, so
     * the second check always creates a new one.
     */
    public Dialog getProgressDialog(String title, OnClickListener onClickListener) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createAlertDialog(this, title, onClickListener);
        }
        return mDialog;
    }

    @Override
    public Dialog getConfirmDialog(String title, String content, OnClickListener onClickListener) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createConfirmDialog(this, title, content, onClickListener);
        }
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
    protected void onDestroy() {
        if (fst2Controller != null) {
            fst2Controller.onDestory();
        }
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        fst2Controller = null;
        mRequestCallBack = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and only request code 103 leads to an add.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    onAddContactors(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the picked list from "emails". It returns without a request when nothing was picked or
     * the member list has not loaded yet. Existing members are removed from the selection via
     * contains and remove, so with members A,B and a selection of B,C only C is posted.
     */
    private void onAddContactors(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103 && resultCode == RESULT_OK) {
            List<ShareContactor> contactors = (List<ShareContactor>) data.getSerializableExtra("emails");
            if (Utils.isListEmpty(contactors) || Utils.isListEmpty(this.contactors)) {
                return;
            }
            // skip contactors that are already members
            for (ShareContactor contactor : this.contactors) {
                if (contactors.contains(contactor)) {
                    contactors.remove(contactor);
                }
            }
            reqShareFolder(contactors, "", 0);
        }
    }

    @Override
    public List<ShareContactor> getAddedContactors() {
        return null;
    }

    @Override
    public List<ShareContactor> getContactors() {
        return contactors;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
