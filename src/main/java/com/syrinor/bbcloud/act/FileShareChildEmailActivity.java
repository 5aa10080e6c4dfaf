/*
 * Collects email recipients and a message for a share link that already exists, then posts them to
 * the server's email endpoint. The link, password, download flag, expiry days and share type come
 * from the launching intent. ContactorAddController manages recipients and reads the list through
 * this activity as its MemberMangerCallback, and LiuYanEditController handles the message field
 * and its counter. The title bar's right button sends only when the controller reports at least
 * one recipient. Success shows a toast and finishes, and failure shows the server's error message
 * and stays open.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.ContactorAddController;
import com.syrinor.bbcloud.controller.LiuYanEditController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ShareFileEmailParam;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class FileShareChildEmailActivity extends BaseActivity implements MemberMangerCallback {
    /**
     * The time suffix makes the tag unique per instance, so onDestroy cancels only this screen's
     * pending email request.
     */
    protected String TAG = FileShareChildEmailActivity.class.getSimpleName() + System.currentTimeMillis();

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;

    private XBaseTitleBar titlebar;

    @Resize(enable = true, id = R.id.liuyan_et, textEnable = true)
    private EditText liuyanEt;
    @Resize(id = R.id.right_add)
    private View vAddContactor;
    @Resize(id = R.id.lvEmails)
    private AutoFlowLayout lvEmail;

    private String mLinkUrl = "";
    private boolean isRequesting = false;

    private String password;
    private boolean canDownload;
    private int day;
    //添加的联系人

    List<ShareContactor> contactors;
    //行为分享类型，3 为密码分享
    private int shareType = 2;

    @Resize(enable = true, id = R.id.bottom_lable_numbers, textEnable = true)
    private TextView bottom_lable_numbers;
    @Resize(enable = true, id = R.id.linkslable1, textEnable = true)
    private EditText etContactor;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        password = getIntent().getStringExtra("password");
        canDownload = getIntent().getBooleanExtra("can_download", true);
        day = getIntent().getIntExtra("day", 0);
        // Overwrites the empty default. buildReqBag takes the token from this value, so the screen
        // relies on the "url" extra being present.
        mLinkUrl = getIntent().getStringExtra("url");

        // Defaults to 2. It only decides whether the email URL ends in 3 or 2.
        shareType = getIntent().getIntExtra("share_type", 2);

        setContentView(R.layout.filesshare_child_email_activity);
        LayoutUtils.reSize(mContext, this);
        initTitlebar();
        // Both controllers take views bound by the @Resize annotations, so they are created after
        // LayoutUtils.reSize.
        mContactorController = new ContactorAddController(this, vAddContactor, lvEmail, etContactor,this);
        mLiuyanController = new LiuYanEditController(liuyanEt, bottom_lable_numbers);
    }

    private LiuYanEditController mLiuyanController;
    private ContactorAddController mContactorController;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    private void initTitlebar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("邮件发送");
        titlebar.setIconVisible(9);
        titlebar.setDelText("发送");
        titlebar.addClickCallBack(mClickCallBack);
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                case R.id.llDel:
                    if (mContactorController.getShareContactors() == null || mContactorController.getShareContactors().size() <= 0) {
                        ToastUtil.toast("请选择邮件接收人");
                    } else {
                        reqLinkUrl();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求分享的数据
     */

    private void reqLinkUrl() {
        // The flag is set in the callback's onStart and cleared in onResult and onErrorResponse.
        // While it is set, a tap only shows a toast.
        if (isRequesting) {
            ToastUtil.toast("正在发送邮件，请稍等");
        } else {
            HttpRequestUtils.getInstance().request(this, buildReqBag().addTag(TAG), mRequestCallBack);
        }
    }


    private RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {
        @Override
        public void onStart() {
            isRequesting = true;
        }

        @Override
        public void onResult(String response) {
            isRequesting = false;
            ToastUtil.toast("分享成功");
            finish();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            isRequesting = false;
            ToastUtil.toast(error.getErrorMsg());
            error.printStackTrace();
        }
    };


    private ReqBag buildReqBag() {
        // The token is the text after the last '/'. For example, a link ending in "/abc123" gives
        // token "abc123" and URL "/api/fileurl/email/abc123/2", or ".../3" for password share.
        String token = mLinkUrl.substring(mLinkUrl.lastIndexOf("/") + 1);
        String url = "/api/fileurl/email/" + token + "/" + (shareType == 3 ? 3 : 2);
        ShareFileEmailParam param = new ShareFileEmailParam();
        param.Token = token;
        param.Users = new ArrayList<ShareFileEmailParam.Email>();
        List<ShareContactor> contactors = mContactorController.getShareContactors();
        if (contactors != null) {
            for (ShareContactor contactor : contactors) {
                if (contactor.User != null) {
                    // Only contactors with a non-null User are sent, and each is sent as its Email
                    // alone.
                    param.Users.add(new ShareFileEmailParam.Email(contactor.User.Email));
                }
            }
        }
        param.Owner = new ShareFileEmailParam.Owner();
        param.Owner.UserId = UserInfoManager.getOwnerId();
        param.Owner.Email = UserInfoManager.getOwnerEmail();
        param.File = new ShareFileEmailParam.File();

        param.Groups = null;
        // Appending "" turns the Editable into a String for the JSON body.
        param.Message = liuyanEt.getText() + "";
        param.ShareLinkPolicy = 3;
        param.PasswordPolicy = TextUtils.isEmpty(password) ? 1 : 2;
        param.Password = password;
        param.DenyFileDownload = !canDownload;
        param.LandingUrl = mLinkUrl;
        param.ExpireInDays = day;

        JsonObjectMap params = new JsonObjectMap();
        // Unlike the link request, the single param goes under "list_map" directly and is not
        // wrapped in a list. The reply is read as a String.
        params.put("list_map", param);
        return new RawPostReqBag(url, params, new TypeToken<String>() {
        }.getType(), 2).addHeader(new SessionKeyParser());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 103 delivers the chosen recipients. They are stored where getContactors
                // returns them, then the controller is told to reload them and the free-text entry
                // is hidden.
                case 103:
                    if (mContactorController != null) {
                        contactors = (List<ShareContactor>) data.getSerializableExtra("emails");
                        mContactorController.setOnReceiveShareContactors();
                        etContactor.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This screen has no confirm dialog, so it returns null. The other empty or null-returning
     * callbacks below are likewise unused here.
     */
    @Override
    public Dialog getConfirmDialog(String title, String content, View.OnClickListener onClickListener) {
        return null;
    }

    @Override
    public void onReqedContactor(List<ShareContactor> response) {

    }

    @Override
    public List<ShareContactor> getContactors() {
        // Creates an empty list on first use so the controller never receives null, and later
        // calls return that same list until request 103 replaces it.
        if (contactors == null) {
            contactors = new ArrayList<>();
        }
        return contactors;
    }

    @Override
    public List<ShareContactor> getAddedContactors() {
        return null;
    }

    @Override
    public void reqDelUser(ShareContactor contactor) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void reqShareFolder(ShareContactor contacor, String msg, int action) {

    }
}
