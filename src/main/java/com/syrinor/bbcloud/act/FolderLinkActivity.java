/*
 * Generates an external link for a folder and sends it, or the folder's password, through SMS,
 * WeChat, QQ, the clipboard or email. The extra share_type picks the mode: 1 shows the advanced
 * option and finishes with "完成", 2 finishes with "下一步" and may go on to a password step, and 3
 * sends the password instead of the link. The link is requested lazily on the first share-button
 * click; isRequesting blocks duplicate requests, and the reply stores LandingUrl and then runs the
 * share for the button kept in vId. Screens started with request code 666 pass RESULT_OK back, and
 * this screen then finishes with RESULT_OK as well, so a whole chain closes together.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.DownloadUrl;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.req.FolderLinkExpireGenReq;
import com.syrinor.bbcloud.model.req.FolderLinkExtra;
import com.syrinor.bbcloud.model.req.FolderLinkGenReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.share.ShareAction;
import com.syrinor.bbcloud.share.SharePwdToQQAction;
import com.syrinor.bbcloud.share.SharePwdToWxAction;
import com.syrinor.bbcloud.share.ShareToClipboard;
import com.syrinor.bbcloud.share.ShareToMsgAction;
import com.syrinor.bbcloud.share.ShareToQQAction;
import com.syrinor.bbcloud.share.ShareToWxAction;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderLinkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onDestroy uses this tag to cancel this instance's pending requests.
     */
    protected String TAG = FolderLinkActivity.class.getSimpleName() + System.currentTimeMillis();
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.ivIcon)
    private ImageView ivIcon;
    @Resize(enable = true, id = R.id.tvFileName, textEnable = true)
    private TextView tvFileName;
    @Resize(enable = true, id = R.id.tvAdvance, onClick = true, textEnable = true)
    private TextView tvAdvance;
    @Resize(enable = true, id = R.id.tvLinkHint, textEnable = true)
    private TextView tvLinkHint;
    @Resize(enable = true, id = R.id.tvGenLink, textEnable = true)
    TextView tvGenLink;
    @Resize(enable = true, id = R.id.tvMessage, onClick = true, textEnable = true)
    private TextView tvMessage;
    @Resize(enable = true, id = R.id.tvCopy, onClick = true, textEnable = true)
    private TextView tvCopy;
    @Resize(enable = true, id = R.id.tvWx, onClick = true, textEnable = true)
    private TextView tvWx;
    @Resize(enable = true, id = R.id.tvQQ, onClick = true, textEnable = true)
    private TextView tvQQ;
    @Resize(enable = true, id = R.id.tvEmail, onClick = true, textEnable = true)
    private TextView tvEmail;
    private ProgressDialog pbDialog;
    /**
     * Remembers which share button was clicked, so startShareApp can pick the channel after the
     * asynchronous link reply arrives.
     */
    private int vId;
    private XBaseTitleBar titlebar;
    private ZCYXFolder mFolder;
    private ShareAction mAction;
    private FolderLinkExtra mExtraParam;
    /**
     * Taken from the "emails" extra; only each contactor's User goes into the request, and the
     * email button needs this list to be non-empty.
     */
    private List<ShareContactor> contactors;
    private View vPasswordSpit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "action" extra, as from start(), and a policy that requires link settings, the
        // settings screen opens instead and this one finishes without initialising any views or
        // fields.
        int from = getIntent().getIntExtra("action", 0);
        if (from == 0 && PolicyManager.getInstance().isNeedSharelinkSetting()) {
            gotoAdvanceShare();
            finish();
        } else {
            mFolder = (ZCYXFolder) getIntent().getSerializableExtra("data");
            contactors = (List<ShareContactor>) getIntent().getSerializableExtra("emails");
            mExtraParam = (FolderLinkExtra) getIntent().getSerializableExtra("param");
            // A missing "param" extra is replaced by a default FolderLinkExtra, so later reads of
            // Password, Message and ExpireInDays need no null check.
            mExtraParam = mExtraParam == null ? new FolderLinkExtra() : mExtraParam;
            shareType = getIntent().getIntExtra("share_type", 1);
            // Set when this screen is reopened in password mode from the llDel branch; otherwise
            // null until a link is fetched.
            mLinkUrl = getIntent().getStringExtra("url");
            setContentView(R.layout.filesshare_child_activity);
            LayoutUtils.reSize(mContext, this);
            initTitlebar();
            initView();
        }
    }


    /**
     * Only "data" is set, so the screen opens with action 0 and share type 1.
     */
    public static void start(Activity act, ZCYXFolder folder) {
        Intent intent = new Intent(act, FolderLinkActivity.class);
        intent.putExtra("data", folder);
        act.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this instance's pending requests and closes the dialog, so a late reply cannot
        // act on a destroyed screen.
        isRequesting = false;
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        dismissProgressDialog();
    }

    private void initTitlebar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("生成外链");
        titlebar.setIconVisible(9);
        // The non-short-circuit | still gives the intended result here: share types 1 and 3 show
        // "完成", and any other type shows "下一步".
        titlebar.setDelText(shareType == 1 | shareType == 3 ? "完成" : "下一步");
        titlebar.addClickCallBack(mClickCallBack);
    }

    /**
     * Shared folders use icon variant 2 if owned by the user, else 1; unshared folders use 0 if
     * owned, else 3.
     */
    private int getFolderIcon(com.syrinor.bbcloud.model.ZCYXFolder item, boolean isMyFolder) {
        int ret = 0;
        if (item.Shared) {
            ret = FileDrawbleParse.getResByName("dir", isMyFolder ? 2 : 1);
        } else {
            ret = FileDrawbleParse.getResByName("dir", isMyFolder ? 0 : 3);
        }
        return ret;
    }

    private boolean isMyFolder(com.syrinor.bbcloud.model.ZCYXFolder item) {
        boolean isMine = false;
        if (UserInfoManager.getUser() != null) {
            // -1 is used when the user has no ClientOwner; a folder with no Owner is never counted
            // as the user's.
            int ownerId = UserInfoManager.getUser().ClientOwner == null ? -1 : UserInfoManager.getUser().ClientOwner.UserId;
            if (null != item.Owner && ownerId == item.Owner.UserId)
                isMine = true;
        }
        return isMine;
    }

    private void initView() {
        ivIcon.setImageResource(R.drawable.list_folder1);
        tvFileName.setText(mFolder.Name);
        tvAdvance.setVisibility(shareType == 1 ? View.VISIBLE : View.GONE);
        // share type 3 sends the password instead of the link
        tvLinkHint.setText(shareType == 3 ? "发送密码到" : "发送链接到");
        // Email is hidden in password mode, where only the password is sent.
        tvEmail.setVisibility(shareType == 3 ? View.GONE : View.VISIBLE);
    }

    private void showProgressDialog() {
        if (pbDialog == null)
            pbDialog = new ProgressDialog(this);
        if (!pbDialog.isShowing()) {
            pbDialog.setMessage("正在加载，请稍等!");
            pbDialog.show();
        }
    }

    private void dismissProgressDialog() {

        if (pbDialog != null && pbDialog.isShowing()) {
            pbDialog.dismiss();
        }
        // Always cleared, so the next showProgressDialog builds a fresh dialog, for instance after
        // onDestroy.
        pbDialog = null;
    }

    private RequestCallBack<DownloadUrl> mRequestCallBack = new RequestCallBack<DownloadUrl>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(DownloadUrl response) {
            // If LandingUrl is empty, mLinkUrl stays empty, so the next button click requests the
            // link again.
            mLinkUrl = response.LandingUrl;
            if (!TextUtils.isEmpty(mLinkUrl)) {
                startShareApp();
            } else {
                ToastUtil.toast("分享失败，请重试.");
            }
            isRequesting = false;
            dismissProgressDialog();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            ToastUtil.toast(error.getErrorMsg());
            error.printStackTrace();
            isRequesting = false;
            dismissProgressDialog();
        }
    };
    private boolean isRequesting = false;

    private void reqLinkUrl() {
        // While a request is in flight, further clicks are ignored; both callbacks reset the flag.
        if (!isRequesting) {
            showProgressDialog();
            isRequesting = true;
            HttpRequestUtils.getInstance().request(this, buildReqBag().addTag(TAG), mRequestCallBack);
        }
    }

    private ReqBag buildReqBag() {
        String url = "/api/FolderUrl/{rootFolderId}/folder/{folderId}/send".replace("{rootFolderId}", mFolder.TreeId + "")
                .replace("{folderId}", mFolder.FolderId + "");
        //json string params
        FolderLinkGenReq param;
        // A positive expiry needs the subclass that carries ExpireInDays; zero or a negative value
        // means no expiry field is sent.
        if (mExtraParam.ExpireInDays > 0) {
            param = new FolderLinkExpireGenReq();
        } else {
            param = new FolderLinkGenReq();
        }
        // Assumes a logged-in user with a ClientOwner; otherwise this line throws.
        param.Owner = UserInfoManager.getUser().ClientOwner.convert2Owner();
        param.Folder = mFolder;
        if (contactors != null) {
            param.Users = new ArrayList<>();
            // Contactors without a User are skipped; a null contactor list leaves Users unset,
            // while Groups is always an empty list.
            for (ShareContactor contactor : contactors) {
                if (contactor.User != null) {
                    param.Users.add(contactor.User);
                }
            }
        }
        param.Groups = new ArrayList<>();
        param.Message = mExtraParam.Message;
        param.ShareLinkPolicy = 3;
        // An empty or null password gives PasswordPolicy 1, and any other password gives 2.
        param.PasswordPolicy = TextUtils.isEmpty(mExtraParam.Password) ? 1 : 2;
        param.Password = mExtraParam.Password;
        param.AllowWrite = mExtraParam.AllowWrite;
        param.DenyFileDownload = mExtraParam.DenyFileDownload;
        if (mExtraParam.ExpireInDays > 0) {
            ((FolderLinkExpireGenReq) param).ExpireInDays = mExtraParam.ExpireInDays;
        }
        return new RawPostReqBag(url, new JsonObjectMap(param), DownloadUrl.class, 1)
                .addHeader(new SessionKeyParser());
    }

    private String mLinkUrl;
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View view) {
            switch (view.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                case R.id.llDel:
                    // In share type 2, a link must exist first. With a password set, a new
                    // instance opens in password mode carrying the url and password, and its
                    // RESULT_OK on 666 closes this one. Without a password, the screen finishes
                    // straight away.
                    if (shareType == 2) {
                        if (TextUtils.isEmpty(mLinkUrl)) {
                            ToastUtil.toast("请先发送链接");
                        } else if (!TextUtils.isEmpty(mExtraParam.Password)) {
                            Intent intent = new Intent(FolderLinkActivity.this, FolderLinkActivity.class);
                            intent.putExtras(getIntent());
                            intent.putExtra("password", mExtraParam.Password);
                            intent.putExtra("url", mLinkUrl);
                            intent.putExtra("share_type", 3);
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                            startActivityForResult(intent, 666);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        if (TextUtils.isEmpty(mLinkUrl)) {
                            ToastUtil.toast("请先发送链接");
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private int shareType = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMessage:
            case R.id.tvWx:
            case R.id.tvQQ:
            case R.id.tvEmail:
            case R.id.tvCopy:
                vId = v.getId();
                // Password mode shares mExtraParam.Password and needs no link, so it never
                // requests one.
                if (shareType == 3) {
                    startShareApp();
                } else {
                    if (TextUtils.isEmpty(mLinkUrl)) {
                        reqLinkUrl();
                    } else {
                        startShareApp();
                    }
                }
                break;
            case R.id.tvAdvance:
                gotoAdvanceShare();
                break;
        }
    }

    void gotoAdvanceShare() {
        Intent intent = new Intent(this, FolderLinkSettingActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("share_type", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivityForResult(intent, 666);
    }

    private void startShareApp() {
        // A vId of -1 means no channel to share to, so nothing happens.
        if (vId == -1) {
            return;
        }
        String content;
        boolean isSharePassword = shareType == 3;
        if (isSharePassword) {
            // For folder "Docs" with password "abc", this gives "Docs文件夹的访问密码是：abc"; the link
            // branch appends mLinkUrl the same way.
            content = mFolder.Name + "文件夹的访问密码是：" + mExtraParam.Password;
        } else {
            content = mFolder.Name + "文件夹的访问地址是：" + mLinkUrl;
        }
        switch (vId) {
            case R.id.tvMessage:
                mAction = new ShareToMsgAction("", content);
                break;
            case R.id.tvWx:
                mAction = isSharePassword ? new SharePwdToWxAction(content) :
                        new ShareToWxAction(mFolder.Name, mLinkUrl, R.drawable.list_folder1, 5);
                break;
            case R.id.tvQQ:
                mAction = isSharePassword ? new SharePwdToQQAction(content) :
                        new ShareToQQAction(mFolder.Name, mLinkUrl, R.drawable.list_folder1);
                break;
            // Email uses no share action: it returns before reqShare, succeeding only when
            // contactors were passed in.
            case R.id.tvEmail:
                if (!Utils.isListEmpty(contactors)) {
                    ToastUtil.toast("发送成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.toast("请到高级选项里面设置接收人");
                }
                return;
            case R.id.tvCopy:
                mAction = new ShareToClipboard(content, true);
                break;
        }
        mAction.reqShare(this, true, "正在请求分享链接，请稍等...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In password mode, Back also reports RESULT_OK, so the opener waiting on 666 finishes
        // too; the default Back handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareType == 3) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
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
        // Passes on success from any screen started with 666, closing this one as part of the
        // chain.
        if (resultCode == RESULT_OK && requestCode == 666) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
