/*
 * Shows one file with a row of share targets and sends either its access link or, for share type
 * 3, its password. When a target is tapped and no link is known yet, it posts the share settings
 * taken from the launching intent to the server and takes the first returned LandingUrl. It then
 * builds the ShareAction that matches the tapped target. vId carries the tapped target across that
 * asynchronous request, and isRequesting stops a second tap from sending another request while one
 * is pending. Screens launched with request code 666 that return RESULT_OK make this one return
 * RESULT_OK and finish too, so a chain of share screens closes together.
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

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.DownloadUrl;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ShareFileExpireParam;
import com.syrinor.bbcloud.model.ShareFileParam;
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

/**
 * 分享
 */
public class FileShareChildActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The current time is appended so each instance has its own tag. onDestroy cancels only the
     * requests carrying this instance's tag.
     */
    protected String TAG = FileShareChildActivity.class.getSimpleName() + System.currentTimeMillis();

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;

    private XBaseTitleBar titlebar;

    @Resize(id = R.id.ivIcon)
    private ImageView ivIcon;
    @Resize(enable = true, id = R.id.tvFileName, textEnable = true)
    private TextView tvFileName;

    private ProgressDialog pbDialog;
    /**
     * Starts empty and is then overwritten by the "url" extra, which may be absent and so null. It
     * is later filled from the first response LandingUrl. An empty value makes a link share
     * request the link before sharing.
     */
    private String mLinkUrl = "";
    /**
     * Set before the request is sent and cleared in both callbacks and in onDestroy. While it is
     * true, reqLinkUrl does nothing.
     */
    private boolean isRequesting = false;

    private int rootFolderId;
    private int fileId;
    private String fileName;
    private String password;
    private boolean canDownload;
    @Resize(enable = true, id = R.id.tvLinkHint,textEnable = true)
    private TextView tvLinkHint;
    //添加的联系人

    private List<ShareContactor> contactors;
    private String Message;
    private int day;
    //行为分享类型，3 为密码分享
    private int shareType = 1;

    @Resize(enable = true, id = R.id.tvAdvance, textEnable = true, onClick = true)
    private TextView tvAdvance;

    @Resize(enable = true, id = R.id.tvGenLink, textEnable = true)
    TextView tvGenLink;

    @Resize(enable = true, id = R.id.tvMessage, textEnable = true, onClick = true)
    private TextView tvMessage;
    @Resize(enable = true, id = R.id.tvWx, textEnable = true, onClick = true)
    private TextView tvWx;
    @Resize(enable = true, id = R.id.tvQQ, textEnable = true, onClick = true)
    private TextView tvQQ;
    @Resize(enable = true, id = R.id.tvEmail, textEnable = true, onClick = true)
    private TextView tvEmail;
    @Resize(enable = true, id = R.id.tvCopy, textEnable = true, onClick = true)
    private TextView tvCopy;

    private View vPasswordSpit;

    /**
     * Id of the last tapped share target, kept so that startShareApp, when called from the request
     * callback, knows which action to build.
     */
    private int vId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "action" extra defaults to 0. When it is 0 and the policy requires share link
        // settings, this screen opens the advanced share screen and finishes at once, without
        // inflating its layout or reading the other extras.
        int from = getIntent().getIntExtra("action", 0);
        if (from == 0 && PolicyManager.getInstance().isNeedSharelinkSetting()) {
            gotoAdvanceShare();
            finish();
        } else {
            rootFolderId = getIntent().getIntExtra("root_folder", 0);
            fileId = getIntent().getIntExtra("file_id", 0);
            // Appending "" turns a missing extra into the text "null" instead of null, so the icon
            // lookup and setText always get a string.
            fileName = getIntent().getStringExtra("file_name") + "";
            password = getIntent().getStringExtra("password");
            canDownload = getIntent().getBooleanExtra("can_download", true);
            // The "emails" extra may be absent, which leaves contactors null. buildReqBag and the
            // email target both handle a null list.
            contactors = (List<ShareContactor>) getIntent().getSerializableExtra("emails");
            Message = getIntent().getStringExtra("message");
            day = getIntent().getIntExtra("day", 0);
            shareType = getIntent().getIntExtra("share_type", 1);
            mLinkUrl = getIntent().getStringExtra("url");
            setContentView(R.layout.filesshare_child_activity);
            // initTitlebar and initView use @Resize-annotated views that are not assigned anywhere
            // else in this class, so keep this call between setContentView and them.
            LayoutUtils.reSize(mContext, this);
            initTitlebar();
            initView();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRequesting = false;
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        dismissProgressDialog();
    }


    /**
     * The right button shows the done label for types 1 and 3 and the next-step label otherwise.
     * An empty password forces the done label, because type 2 without a password finishes instead
     * of opening the password screen (see mClickCallBack).
     */
    private void initTitlebar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(shareType == 3 ? "密码分享" : "文件分享");
        titlebar.setIconVisible(9);
        titlebar.setDelText(shareType == 3 || shareType == 1 ? "完成" : "下一步");
        titlebar.addClickCallBack(mClickCallBack);
        if (TextUtils.isEmpty(password))
            titlebar.setDelText("完成");
    }


    /**
     * The advanced entry is shown only for type 1. Password share (type 3) hides the email target
     * and changes the hint from sending a link to sending a password.
     */
    private void initView() {
        ivIcon.setImageResource(FileDrawbleParse.getResByName(fileName, -1));
        tvFileName.setText(fileName);

        tvAdvance.setVisibility(shareType == 1 ? View.VISIBLE : View.GONE);
        tvLinkHint.setText(shareType==3?"发送密码到":"发送链接到");
        tvEmail.setVisibility(shareType == 3 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // All five targets take one path. A non-password share with no link first requests it, and
        // the callback then calls startShareApp. Password share never needs the link request.
        switch (v.getId()) {
            case R.id.tvMessage:
            case R.id.tvWx:
            case R.id.tvQQ:
            case R.id.tvEmail:
            case R.id.tvCopy:
                vId = v.getId();
                if (shareType != 3) {
                    if (TextUtils.isEmpty(mLinkUrl)) {
                        reqLinkUrl();
                    } else {
                        startShareApp();
                    }
                } else {
                    startShareApp();
                }

                break;
            case R.id.tvAdvance:
                gotoAdvanceShare();
                break;
            default:
                break;
        }
    }

    //转到高级分享设置
    void gotoAdvanceShare() {
        Intent intent = new Intent(this, FileShareActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("share_type", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivityForResult(intent, 666);
    }

    /**
     * Builds the text from the file name plus the password (type 3) or the link. Non-password Wx
     * and QQ actions get the name, link and icon resource instead of that text. The email target
     * calls no action: with contactors present (whose link request went to the /send path) it
     * reports success, returns RESULT_OK and finishes. Without contactors it only asks the user to
     * set recipients, and it returns before reqShare.
     */
    private void startShareApp() {
        if (vId != -1) {
            boolean isSharePassword = shareType == 3;
            String content;
            if (isSharePassword) {
                content = fileName + "文件的访问密码是：" + password;
            } else {
                content = fileName + "文件的访问地址是：" + mLinkUrl;
            }
            switch (vId) {
                case R.id.tvMessage:
                    mAction = new ShareToMsgAction("", content);
                    break;
                case R.id.tvWx:
                    mAction = isSharePassword ? new SharePwdToWxAction(content) : new ShareToWxAction(fileName, mLinkUrl, FileDrawbleParse.getResByName(fileName, -1));
                    break;
                case R.id.tvQQ:
                    mAction = isSharePassword ? new SharePwdToQQAction(content) : new ShareToQQAction(fileName, mLinkUrl, FileDrawbleParse.getResByName(fileName, -1));
                    break;
                case R.id.tvEmail:
                    if (!Utils.isListEmpty(contactors)) {
                        ToastUtil.toast("发送成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.toast("请到高级选项里面设置接收人");
                    }
                    return;
                case R.id.tvCopy:
                    mAction = new ShareToClipboard(content, true);
                    break;
                default:
                    break;
            }
            mAction.reqShare(this, true, "正在请求分享链接，请稍等...");
        }
    }


    // action
    private ShareAction mAction;

    /**
     * Back finishes without setting a result. The right button first needs a link. In type 2 with
     * a password, it opens a new instance of this screen as type 3, carrying the password and
     * link, so that screen can send the password. A finished chain then returns RESULT_OK here
     * through onActivityResult.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                case R.id.llDel:
                    if (shareType == 2) {
                        if (TextUtils.isEmpty(mLinkUrl)) {
                            ToastUtil.toast("请先发送链接");
                        } else {

                            if (!TextUtils.isEmpty(password)) {
                                Intent intent = new Intent(FileShareChildActivity.this, FileShareChildActivity.class);
                                intent.putExtras(getIntent());
                                intent.putExtra("password", password);
                                intent.putExtra("url", mLinkUrl);
                                intent.putExtra("share_type", 3);
                                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                startActivityForResult(intent, 666);
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(mLinkUrl)) {
                            ToastUtil.toast("请先发送链接");
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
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
        // The progress dialog and the flag are set before the request goes out. Both callbacks
        // undo them.
        if (!isRequesting) {
            showProgressDialog();
            isRequesting = true;
            HttpRequestUtils.getInstance().request(this, buildReqBag().addTag(TAG), mRequestCallBack);
        }
    }

    /**
     * Only the first DownloadUrl is used. A null or empty response leaves mLinkUrl empty, because
     * a request is made only when it is empty, so the failure toast shows. Otherwise the share
     * continues with the remembered vId.
     */
    private RequestCallBack<List<DownloadUrl>> mRequestCallBack = new RequestCallBack<List<DownloadUrl>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<DownloadUrl> response) {
            if (response != null && response.size() > 0) {
                mLinkUrl = response.get(0).LandingUrl;
            }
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


    private void showProgressDialog() {
        if (pbDialog == null) {
            pbDialog = new ProgressDialog(this);
        }

        if (!pbDialog.isShowing()) {
            pbDialog.setMessage("正在加载，请稍等!");
            pbDialog.show();
        }
    }


    /**
     * pbDialog is nulled even if it was not showing, so the next showProgressDialog always creates
     * a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (pbDialog != null && pbDialog.isShowing()) {
            pbDialog.dismiss();
        }
        pbDialog = null;
    }


    /**
     * Example: root folder 5 and file 42 give "/api/fileurl/5/file/42", with "/send" appended when
     * contactors is non-empty. When day > 0 the expire subclass is used, so day 7 gives
     * ExpireInDays 7 and LinkExpirationPolicy 1. Contactors with a null User are skipped.
     * PasswordPolicy is 1 for an empty password and 2 otherwise. The single param is wrapped in a
     * list under "list_map", and the reply is parsed as List<DownloadUrl>.
     */
    private ReqBag buildReqBag() {
        String url = "/api/fileurl/" + rootFolderId + "/file/" + fileId + (Utils.isListEmpty(contactors) ? "" : "/send");
        List<Object> subParam = new ArrayList<Object>();
        ShareFileParam param;
        if (day > 0) {
            param = new ShareFileExpireParam();
        } else {
            param = new ShareFileParam();
        }
        param.Token = "";
        param.Users = new ArrayList<>();
        if (contactors != null) {
            for (ShareContactor contactor : contactors) {
                if (contactor.User != null) {
                    param.Users.add(contactor.User);
                }
            }
        }
        param.Groups = new ArrayList<>();
        param.Message = Message;
        param.ShareLinkPolicy = 3;

        param.PasswordPolicy = TextUtils.isEmpty(password) ? 1 : 2;
        param.Password = password;
        param.DenyFileDownload = !canDownload;
        if (day > 0) {
            ((ShareFileExpireParam) param).LinkExpirationPolicy = (day == 0 ? 0 : 1);
            ((ShareFileExpireParam) param).ExpireInDays = day;
        }
        subParam.add(param);

        JsonObjectMap params = new JsonObjectMap();
        params.put("list_map", subParam);
        return new RawPostReqBag(url, params, new TypeToken<List<DownloadUrl>>() {

        }.getType(), 1).addHeader(new SessionKeyParser());
    }

    /**
     * In password share, back also sets RESULT_OK, so a screen that launched this one with 666
     * closes as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && shareType == 3) {
            setResult(Activity.RESULT_OK);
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
        // Passes a successful result from a screen launched with 666 on to this screen's caller
        // and closes, which unwinds the whole share chain.
        if (resultCode == RESULT_OK && requestCode == 666) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
