/*
 * Builds the advanced settings screen for a share link: whether recipients must log in, an
 * optional password, how many days the link stays valid, and whether it can be downloaded.
 * PolicyManager values set the first state of the screen. They also keep the recipient and
 * password checkboxes from being unchecked when an admin rule requires them. The title bar's next
 * button checks the inputs and then forwards the caller's intent extras, plus the chosen settings,
 * to FileShareChildActivity. When that screen returns OK, this one passes the result back and
 * closes. mDays is shared by the calendar popup, the policy check and the outgoing intent, and -1
 * means a permanent link.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.ContactorAddController;
import com.syrinor.bbcloud.controller.LiuYanEditController;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.CalendarWindow;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.Tools;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileShareActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, MemberMangerCallback {

    /**
     * Request code whose OK result carries an "emails" ShareContactor list that replaces
     * contactros.
     */
    private static final int SCAN_FRIENDS_CODE = 103;
    @Resize(id = R.id.needreceivelayout, enable = true)
    private View bar_layout1;
    @Resize(id = R.id.linkslayout, enable = true)
    private View bar_layout2;
    @Resize(id = R.id.liulanLayout, enable = true)
    private View bar_layout3;
    @Resize(id = R.id.needpwdlayout, enable = true)
    private View bar_layout4;
    @Resize(id = R.id.pwd_input_layout, enable = true)
    private View bar_layout5;

    @Resize(id = R.id.needreceivelable1, enable = true, textEnable = true)
    private TextView lable1;
    @Resize(id = R.id.needpwdlable1, enable = true, textEnable = true)
    private TextView lable2;
    @Resize(id = R.id.tvCanDownload, enable = true, textEnable = true)
    private TextView tvCanDownload;
    @Resize(id = R.id.tvSetTime, enable = true, textEnable = true)
    private TextView tvSetTime;

    @Resize(id = R.id.ilHeader, enable = true)
    private View ilHeader;
    @Resize(id = R.id.needreceive_cb)
    private CheckBox needReceivecb;
    @Resize(id = R.id.linkslable1, enable = true, textEnable = true)
    private TextView linksLables;
    @Resize(id = R.id.liuyan_et, enable = true, textEnable = true)
    private EditText liuyanEt;
    @Resize(id = R.id.pwd_vis_layout)
    private View needPwdLoginVis;
    @Resize(id = R.id.needpwd_cb)
    private CheckBox needpwdcb;
    @Resize(id = R.id.pwd_et, enable = true, textEnable = true)
    private EditText pwdEt;
    @Resize(id = R.id.pwd_lv_desc, enable = true, textEnable = true)
    private TextView pwdLvdesc;
    @Resize(id = R.id.pwd_bar_desc, enable = true, textEnable = true)
    private View pwdlvBar;
    @Resize(id = R.id.right_pwd, enable = true, onClick = true)
    private View rightPwdicon;
    private LiuYanEditController mLiuyanController;
    @Resize(id = R.id.bottom_lable_numbers, enable = true, textEnable = true)
    private TextView bottom_lable_numbers;

    /**
     * Bound to the same view id as linksLables, so hiding linksLables after a contact scan also
     * hides this input.
     */
    @Resize(id = R.id.linkslable1)
    private EditText etContactor;
    @Resize(id = R.id.lvEmails)
    private AutoFlowLayout lvEmails;
    @Resize(id = R.id.right_add)
    private View vAddContactor;
    private ContactorAddController mContactorController;

    @Resize(id = R.id.llLiuyan, enable = true)
    private View llLiuyan;
    @Resize(id = R.id.rlNeedToLogin, enable = true)
    private RelativeLayout rlNeedToLogin;
    private XBaseTitleBar titlebar;

    @Resize(id = R.id.rlCanDownload, enable = true, onClick = true)
    private View rlCanDownload;
    @Resize(id = R.id.rlSetTime, enable = true, onClick = true)
    private View rlSetTime;

    @Resize(id = R.id.tvContactorTitle, enable = true, textEnable = true)
    TextView tvContactorTitle;
    @Resize(id = R.id.tvMsgTitle, enable = true, textEnable = true)
    TextView tvMsgTitle;
    @Resize(id = R.id.cbSetTime, enable = true, textEnable = true)
    private TextView cbSetTime;
    @Resize(id = R.id.cbDownload, enable = true, textEnable = true)
    private CheckBox cbDownload;

    /**
     * Link validity in days, with -1 meaning permanent. It is set by initView, the popup's tvTitle
     * option and setSelectedDate, and is sent as the "day" extra.
     */
    private int mDays = -1;
    private CalendarWindow mCalendarWindow;
    /**
     * Filled from the SCAN_FRIENDS_CODE result or created empty by getContactors. checkPolicy
     * reads the field directly, so it can still be null there.
     */
    List<ShareContactor> contactros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before reSize binds the annotated views. initTitlebar needs
        // ilHeader, and the controllers are built last because they take the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileshare_activity);
        LayoutUtils.reSize(mContext, this);
        initTitlebar();
        initView();

        mContactorController = new ContactorAddController(this, vAddContactor,
                lvEmails, etContactor, this);
        mLiuyanController = new LiuYanEditController(liuyanEt,
                bottom_lable_numbers);

    }

    /**
     * The popup is created once and then reused, so the confirm and tvTitle handlers read the same
     * instance. The third argument is true exactly when the policy sets no expiry limit.
     */
    private void showCalendarDialog() {
        if (mCalendarWindow == null) {
            mCalendarWindow = new CalendarWindow(
                    this,
                    this,
                    !PolicyManager.getInstance().isShareLinkExporation());
        }
        mCalendarWindow.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The null check lets cancel and onDestroy call this before the popup was ever created.
     */
    private void dismissCalendarDialog() {
        if (mCalendarWindow != null && mCalendarWindow.isShowing()) {
            mCalendarWindow.dismiss();
        }
    }

  

    private void initView() {
        // With an expiry policy of 7 days, mDays becomes 7 and the label reads "7天". Without the
        // policy it is -1 and the label reads "永久".
        mDays = PolicyManager.getInstance().isShareLinkExporation()
                ? PolicyManager.getInstance().getShareLinkExporationTime()
                : -1;
        cbSetTime.setText(mDays == -1 ? "永久" : new StringBuilder().append(mDays)
                .append("天").toString());

    	// The listeners are attached before the policy setChecked calls below, so those calls run
    	// onCheckedChanged and reveal the matching panels.
    	needReceivecb.setOnCheckedChangeListener(this);
        needpwdcb.setOnCheckedChangeListener(this);

        // Strength is recomputed on every edit, including the setText done by initRandomPassword.
        pwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setPwdUiChange(pwdEt.getText().toString());

            }
        });


        // A need-login policy turns the recipient option on and shows the recipient and message
        // sections.
        if (PolicyManager.getInstance().isShareLinkNeedLogin()) {
            rlNeedToLogin.setVisibility(View.VISIBLE);
            llLiuyan.setVisibility(View.VISIBLE);

            needReceivecb.setChecked(true);
        }

        if (PolicyManager.getInstance().isShareLinkNeedLogin()) {
            rlNeedToLogin.setVisibility(View.VISIBLE);
            llLiuyan.setVisibility(View.VISIBLE);
            needReceivecb.setChecked(true);
        }
        // A password policy turns the password option on and fills in a random password of the
        // required length.
        if (PolicyManager.getInstance().isShareLinkPasswordProtected()) {
            needpwdcb.setChecked(true);
            needPwdLoginVis.setVisibility(View.VISIBLE);
            initRandomPassword();
        }
    }

    /**
     * The llDel button is labelled as the next step and is handled in mClickCallBack.
     */
    private void initTitlebar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("高级设置");
        titlebar.setBackText("返回");
        titlebar.setIconVisible(9);
        titlebar.setDelText("下一步");
        titlebar.addClickCallBack(mClickCallBack);
    }

    /**
     * Back closes without a result. Next checks, in order: a password exists if one is required,
     * contacts exist if recipients are required, then the admin policy. Only after all three pass
     * does it build the link.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llDel:
                if (needpwdcb.isChecked()
                        && TextUtils.isEmpty(pwdEt.getText() + "")) {
                    ToastUtil.toast("请填写密码.");
                    return;
                }
                if (needReceivecb.isChecked()
                        && !mContactorController.hasShareContactors()) {
                    ToastUtil
                            .toast("请选择分享联系人");
                    return;
                }

                if (!checkPolicy()) {
                    return;
                }
                generatLink();
                break;
            default:
                break;
            }

        }
    };

    /**
     * 判断接收人、密码、有效时间等管控
     */
    private boolean checkPolicy() {
        // Each policy rule that fails shows a toast and returns false. The method returns true
        // only when every enabled rule passes.
        boolean result = false;

        if (PolicyManager.getInstance().isShareLinkNeedLogin()) {
            // 需要提供联系人
            if (Utils.isListEmpty(contactros)) {
                ToastUtil.toast("请选择登录接收人");
                return false;
            }
        }

        if (PolicyManager.getInstance().isShareLinkExporation()) {
            // 如果设置了有效期
            int expirDay = PolicyManager.getInstance()
                    .getShareLinkExporationTime();
            // With an expiry limit of 7, mDays of 10 or -1 fails and 5 passes. A limit of 0 or
            // less skips the check.
            if (expirDay > 0 && (mDays > expirDay || mDays == -1)) {
                ToastUtil.toast("请设置链接有效期在" + expirDay + "天内");
                return false;
            }
        }

        if (PolicyManager.getInstance().isShareLinkPasswordProtected()) {
            int length = PolicyManager.getInstance()
                    .getShareLinkPasswordLength();
            String pwdToConfirm = pwdEt.getText() + "";
            // With a required length of 8, a six-character password such as "abc123" is rejected.
            if (length > 0 && pwdToConfirm.length() < length) {
                ToastUtil.toast("请设置密码长度不小于" + length);
                return false;
            }
        }
        result = true;
        return result;
    }

    /**
     * 更改密码强度值
     */
    private void setPwdUiChange(String pwd) {
        // Tools.getPwdLv turns the text into a level, which the int overload then draws.
        int lv = Tools.getPwdLv(pwd);
        setPwdUiChange(lv);
    }

    /**
     * 更改密码强度值
     */
    private void setPwdUiChange(int level) {
        String txt = "密码强度:";
        // Levels 0, 1 and 2 set the text and color. Any other level leaves them as they were, but
        // the bar width is still recomputed below.
        switch (level) {
        case 0:
            pwdLvdesc.setText(txt
                    + "低");
            pwdLvdesc.setTextColor(Color.parseColor("#ff2d2d"));
            pwdlvBar.setBackgroundColor(Color.parseColor("#ff2d2d"));
            break;
        case 1:
            pwdLvdesc.setText(txt
                    + "中");
            pwdLvdesc.setTextColor(Color.parseColor("#ff8040"));
            pwdlvBar.setBackgroundColor(Color.parseColor("#ff8040"));
            break;
        case 2:
            pwdLvdesc.setText(txt
                    + "高");
            pwdLvdesc.setTextColor(Color.parseColor("#82d900"));
            pwdlvBar.setBackgroundColor(Color.parseColor("#82d900"));
            break;
        default:

            break;
        }

        // The bar width is a third of the window per level. On a 1080px window, level 0 gives 360,
        // level 1 gives 720 and level 2 gives 1080.
        int width = (level + 1) * AppContext.getWindowWidth() / 3;
        pwdlvBar.getLayoutParams().width = width;
        pwdlvBar.requestLayout();
    }

    void initRandomPassword() {
        
    	// The length comes from the policy when password protection is enforced, otherwise it is
    	// 6. Setting the text fires the watcher, so the strength bar updates too.
    	int length = PolicyManager.getInstance()
        		.isShareLinkPasswordProtected()
                       ? PolicyManager.getInstance()
                .getShareLinkPasswordLength() : 6;
      
    	pwdEt.setText(Utils.getRandomPassword(length));

    }

    @Override
    public void onClick(View v) {

        // This one handler serves both this screen's rows and the calendar popup's buttons, since
        // the popup was given this activity as its listener.
        switch (v.getId()) {
        case R.id.tvTitle:// 永不过期
            // The "never expire" option resets the validity to permanent.
            mDays = -1;
            cbSetTime.setText("永久");
            mCalendarWindow.dismiss();
            break;
        case R.id.rlSetTime:
            showCalendarDialog();
            break;

        case R.id.rlCanDownload:
            // Tapping the whole row toggles the download checkbox.
            cbDownload.setChecked(!cbDownload.isChecked());
            break;
        case R.id.right_pwd:
            initRandomPassword();
            break;
        case R.id.tvDlgConfirm:
            setSelectedDate();
            break;
        case R.id.tvDlgCancel:
            dismissCalendarDialog();
            break;

        default:
            break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isCheck) {

        // When a policy requires an option, unchecking is undone and the panels are shown
        // directly. CompoundButton does not call the listener again for a nested setChecked made
        // during its own callback.
        switch (v.getId()) {
        case R.id.needreceive_cb:
            if (PolicyManager.getInstance().isShareLinkNeedLogin()
                    && !isCheck) {
                needReceivecb.setChecked(true);
                rlNeedToLogin.setVisibility(View.VISIBLE);
                llLiuyan.setVisibility(View.VISIBLE);
                ToastUtil.toast("管理员要求，必须选择分享链接接收人");
                return;
            }
            rlNeedToLogin.setVisibility(isCheck ? View.VISIBLE : View.GONE);

            llLiuyan.setVisibility(isCheck ? View.VISIBLE : View.GONE);
            break;
        case R.id.needpwd_cb:
            if (PolicyManager.getInstance().isShareLinkPasswordProtected()
                    && !isCheck) {
                needpwdcb.setChecked(true);
                needPwdLoginVis.setVisibility(View.VISIBLE);
                ToastUtil.toast("管理员要求，分享链接必须设置密码!");
                return;
            }
            needPwdLoginVis.setVisibility(isCheck ? View.VISIBLE : View.GONE);
            // Checking the password option always generates a fresh random password, replacing
            // whatever was typed.
            if (isCheck) {
                initRandomPassword();
            }
            break;
        }

    }

    /**
     * 生成链接
     */
    private void generatLink() {
        // 检测分享的联系人是否有效
        if (mContactorController.checkIsContainsInvalidateContacor()) {
            ToastUtil.toast("邮箱格式错误，请修改");
            return;
        }

        // The contact list is read here but only attached below when recipients are required.
        List<ShareContactor> emails = mContactorController
                .getShareContactors();
        // Copying the incoming extras first passes the caller's data through. The keys set after
        // it then add to or override those values.
        Intent intent = new Intent(mContext, FileShareChildActivity.class);
        // 拷贝上个页面传递过来的数据
        intent.putExtras(getIntent());

        // 如果需要联系人，则传入 邮箱集合 和 留言
        if (needReceivecb.isChecked()) {
            // "emails" and "message" are added only when recipients are checked, and "password"
            // only when the password box is checked. "day", "action" 1, "can_download" and
            // "share_type" 2 are always sent.
            intent.putExtra("emails", (Serializable) emails);
            intent.putExtra("message", liuyanEt.getText() + "");
        }

        // 如果选中“密码”，则传入密码
        if (needpwdcb.isChecked()) {
            intent.putExtra("password", pwdEt.getText() + "");
        }
        intent.putExtra("day", mDays);
        intent.putExtra("action", 1);
        intent.putExtra("can_download", cbDownload.isChecked());
        intent.putExtra("share_type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Request code 666 is matched in onActivityResult to close this screen.
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, so cancelling the next screen leaves this one open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case SCAN_FRIENDS_CODE:
            if (mContactorController != null) {
                // The controller was given this activity as its MemberMangerCallback, so
                // getContactors exposes this new list to it.
                contactros = (List<ShareContactor>) data
                        .getSerializableExtra("emails");
                // 根据选中的联系人集合处理"快捷输入联系人"
                mContactorController.setOnReceiveShareContactors();

                linksLables.setVisibility(View.GONE);
            }
            break;
        case 666:
            // Passes the OK result on to the caller and closes this screen.
            setResult(resultCode);
            finish();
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
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed and the reference dropped before the activity goes away.
        dismissCalendarDialog();
        mCalendarWindow = null;
    }

    public void setSelectedDate() {
        // The selected date is compared with today at midnight, so any earlier day is rejected
        // with a toast.
        Date selectedDate = mCalendarWindow.getDate();
        Date currentDate = new Date();
        currentDate.setHours(0);
        currentDate.setMinutes(0);
        currentDate.setSeconds(0);
        if (selectedDate.before(currentDate)) {
            ToastUtil.toast("不能选择之前日期,请重新选择");
        } else {
            mCalendarWindow.dismiss();
            try {
                // The day count comes from Utils.daysBetween. If it throws ParseException, mDays
                // keeps its previous value and the label shows that value.
                mDays = Utils.daysBetween(currentDate, selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cbSetTime.setText(new StringBuilder().append(mDays)
                    .append("天").toString());
        }
    }

    /**
     * These MemberMangerCallback methods do nothing here, and getConfirmDialog returns null.
     */
    @Override
    public void reqDelUser(ShareContactor contactor) {

    }

    @Override
    public Dialog getConfirmDialog(String title, String content,
            android.view.View.OnClickListener onClickListener) {
        return null;
    }

    @Override
    public void reqShareFolder(ShareContactor contacor,
            String msg,
            int action) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public List<ShareContactor> getContactors() {
        // The list is created on demand, so callers get a list rather than null.
        // getAddedContactors returns this same instance.
        if (contactros == null) {
            contactros = new ArrayList<ShareContactor>();
        }
        return contactros;
    }

    @Override
    public List<ShareContactor> getAddedContactors() {
        return getContactors();
    }

    @Override
    public void onReqedContactor(List<ShareContactor> response) {

    }

}
