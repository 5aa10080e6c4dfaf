/*
 * Shows the shared-member management screen for one folder and carries out its requests. onCreate
 * reads the folder from the intent, builds the title bar, lets a FolderFilterController draw into
 * the content area through a ViewSwitcher, and then starts its refresh. The activity serves as the
 * controller's MemberMangerCallback: it keeps the contactor list the controller hands over, and it
 * answers share and delete calls by posting the same filter request for a single contactor. The
 * shared response callback reports the outcome back through mController.onDel and shows a toast.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.FolderFilterController;
import com.syrinor.bbcloud.controller.ViewSwitcher;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ShareFolder;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.req.ShareFolderFilterReq;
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

import java.util.ArrayList;
import java.util.List;

public class FolderFilterActivity extends BaseActivity implements View.OnClickListener, MemberMangerCallback {
    /**
     * The creation time is appended, so requests from separate instances of this screen carry
     * different tags.
     */
    protected String TAG = FolderFilterActivity.class.getSimpleName() + System.currentTimeMillis();

    @Resize(id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.flContent)
    private View flContent;
    XBaseTitleBar titlebar;
    private ViewSwitcher mViewSwitcher;
    private FolderFilterController mController;
    private ZCYXFolder mFolder;
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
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
        // The folder must be present, because buildBag reads its TreeId and FolderId for every
        // request and the controller gets it too.
        mFolder = (ZCYXFolder) getIntent().getSerializableExtra("file_id");
        setContentView(R.layout.activity_title_content);
        // ilHeader and flContent have no other assignment here, so this call has to come after
        // setContentView and before initTitlebar and the ViewSwitcher use them.
        LayoutUtils.reSize(this, this);
        initTitlebar();
        mViewSwitcher = new ViewSwitcher(this, flContent);
        mController = new FolderFilterController(this, this, mFolder);
        // The controller is switched into view before performRefresh, so the refresh lands on a
        // displayed view.
        mViewSwitcher.switchView(mController);
        mController.performRefresh();
    }

    private void initTitlebar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setBackText("返回");
        titlebar.setTitleText("共享成员管理");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Dialog getConfirmDialog(String msg, String title, View.OnClickListener listener) {
        return null;
    }

    /**
     * Stays null until the controller calls onReqedContactor; getContactors turns null into an
     * empty list, but getAddedContactors can still return null.
     */
    private List<ShareContactor> contactors = null;

    @Override
    public void onReqedContactor(List<ShareContactor> contactors) {
        this.contactors = contactors;
    }

    @Override
    public void dismissDialog() {
    }


    /**
     * The request body's list_map always holds exactly one ShareFolderFilterReq, built from the
     * contactor and the current folder.
     */
    private List<Object> getShareParamItem(ShareContactor contactor) {
        List<Object> subParam = new ArrayList<Object>();
        subParam.add(new ShareFolderFilterReq(contactor, mFolder));
        return subParam;
    }

    private ReqBag buildBag(ShareContactor contactor) {
        // Fills both path placeholders, e.g. TreeId 5 and FolderId 12 give
        // "/api/Shareholder/Filter/5/12".
        String url = "/api/Shareholder/Filter/{rootFolderId}/{folderId}".replace("{rootFolderId}", mFolder.TreeId + "")
                .replace("{folderId}", mFolder.FolderId + "");
        JsonObjectMap params = new JsonObjectMap();
        params.put("list_map", getShareParamItem(contactor));
        // The reply is parsed as a list of ShareFolder, and the session key header is attached.
        return new RawPostReqBag(url, params, new TypeToken<List<ShareFolder>>() {}.getType(), 1).addHeader(new SessionKeyParser());
    }

    private ReqBag preReqBag;

    @Override
    public void reqShareFolder(ShareContactor contacor, String msg, int action) {
        preReqBag = buildBag(contacor);
        HttpRequestUtils.getInstance().request(this, preReqBag.addTag(TAG), mRequestCallBack);
    }


    @Override
    public void reqDelUser(ShareContactor contactor) {
        preReqBag = buildBag(contactor);
        HttpRequestUtils.getInstance().request(this, preReqBag.addTag(TAG), mRequestCallBack);
    }

    @Override
    public List<ShareContactor> getContactors() {
        if (contactors == null) {
            contactors = new ArrayList<>();
        }
        return contactors;
    }

    @Override
    public List<ShareContactor> getAddedContactors() {
        return contactors;
    }

    /**
     * Shared by both request paths, so the controller cannot tell a share from a delete; onResult
     * ignores the returned list, and only success clears preReqBag.
     */
    private RequestCallBack<List<ShareFolder>> mRequestCallBack = new RequestCallBack<List<ShareFolder>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<ShareFolder> response) {
            String msg = "修改成功";
            mController.onDel(true);
            ToastUtil.toast(msg);
            preReqBag = null;
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            ToastUtil.toast(error.getErrorMsg());
            mController.onDel(false);
        }
    };
}
