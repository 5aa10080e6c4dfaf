/*
 * Builds the "More" tab: a profile header with avatar, name and email, the app version, and a
 * column of rows that each open another screen. initViews fills the header. It runs at
 * construction, on every onResume, and whenever the user-info broadcast arrives, which the
 * constructor registers and onDestroy unregisters. Avatar loading goes through UserInfoUpdater,
 * whose listener reads the stored avatar path rather than the path it is handed.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.AboutActivity;
import com.syrinor.bbcloud.act.AdviceActivity;
import com.syrinor.bbcloud.act.ApprovalReviewListActivity;
import com.syrinor.bbcloud.act.FileRecycleActivity;
import com.syrinor.bbcloud.act.MainFrequentlyAct;
import com.syrinor.bbcloud.act.PackageAct;
import com.syrinor.bbcloud.act.SetUpActivity;
import com.syrinor.bbcloud.act.TransportActivity;
import com.syrinor.bbcloud.act.UploadDedaoAct;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.policy.UserInfoUpdater;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class MainMoreController extends BaseController implements ContentView, FindView, View.OnClickListener {

    @Resize(id = R.id.rlPrivacy, onClick = true, enable = true)
    private View rlPrivacy;
    @Resize(id = R.id.tvPrivacy, textEnable = true, enable = true)
    private View tvPrivacy;
    @Resize(id = R.id.rlSetting, onClick = true, enable = true)
    private View rlSetting;
    @Resize(id = R.id.ivHeader, enable = true)
    private ImageView ivHeader;
    @Resize(id = R.id.tvName, textEnable = true, enable = true)
    private TextView tvName;
    @Resize(id = R.id.tvEmail, textEnable = true, enable = true)
    private TextView tvEmail;
    @Resize(id = R.id.tvSetting, textEnable = true, enable = true)
    private TextView tvSetting;
    @Resize(id = R.id.tvAbout, textEnable = true, enable = true)
    private TextView tvAbout;

    @Resize(id = R.id.tvVersion, textEnable = true, enable = true)
    private TextView tvVersion;
    @Resize(id = R.id.llUserInfo, onClick = true, enable = true)
    private View llUserInfo;
    @Resize(enable = true, id = R.id.rlPackage, onClick = true)
    private View rlPackage;
    @Resize(enable = true, id = R.id.tvPackage, textEnable = true)
    private TextView tvPackage;
    @Resize(enable = true, id = R.id.rlTransport, onClick = true)
    private View rlTransport;
    @Resize(enable = true, id = R.id.tvTransport, textEnable = true)
    private TextView tvTransport;
    @Resize(enable = true, id = R.id.rlAbout, onClick = true)
    private View rlAbout;
    @Resize(enable = true, id = R.id.rlRecent, onClick = true)
    private View rlRecent;
    @Resize(enable = true, id = R.id.tvRecent, textEnable = true)
    private TextView tvRecent;
    @Resize(id = R.id.rlReview, onClick = true)
    private View rlReview;
    @Resize(enable = true, id = R.id.tvReview, textEnable = true)
    private TextView tvReview;

    @Resize(enable = true, id = R.id.tvAdvice, textEnable = true)
    private TextView tvAdvice;
    @Resize(enable = true, id = R.id.rlAdvice, onClick = true)
    private View rlAdvice;

    @Resize(enable = true, id = R.id.tvDedao, textEnable = true)
    private TextView tvDedao;
    @Resize(enable = true, id = R.id.rlDedao, onClick = true)
    private View rlDedao;


    @Resize(enable = true, id = R.id.tvRecycler, textEnable = true)
    private TextView tvRecycler;
    @Resize(enable = true, id = R.id.rlRecycler, onClick = true)
    private TextView rlRecycler;


    /**
     * The path argument is ignored; the stored avatar path is read instead. An empty path shows
     * the default header drawable, and anything else is loaded by ImageLoader with the head
     * display options.
     */
    UserInfoUpdater.UserHeadListener mHeadListener = new UserInfoUpdater.UserHeadListener() {
        @Override
        public void onGetHead(String path) {
            String imgPath = UserInfoManager.getOwnerAvatar();
            if (TextUtils.isEmpty(imgPath)) {
                ivHeader.setImageResource(R.drawable.user_header_default);
            } else {
                ImageLoader.getInstance().displayImage(imgPath, ivHeader, ImageLoaderUtil.getHeadOption());
            }
        }
    };

    public MainMoreController(Activity act) {
        super(act);
        setContentView(R.layout.main_more_controller);
        LayoutUtils.reSize(act, this);
        initViews();

        // Any broadcast with this action re-runs initViews, so the header follows user-info
        // updates sent elsewhere in the app.
        act.registerReceiver(receiver, new IntentFilter("com.syrinor.bbcloud.broadcast.updateuserinfo"));
    }


    private void initViews() {
        // Asks for the avatar first; the header image changes when mHeadListener is called.
        UserInfoUpdater.getInstance().updateUserHead(mHeadListener);
        // First and last names are joined with no separator, so "A" and "B" give "AB".
        tvName.setText(UserInfoManager.getOwnerFirstName() + UserInfoManager.getOwnerLastName());
        tvEmail.setText(UserInfoManager.getOwnerEmail());

        // Prefixes the version with "V ", so version 2.3 shows as "V 2.3".
        tvVersion.setText("V " + Utils.getVersion(act));

        // GONE, not INVISIBLE, so the advice row takes no space for non-company accounts.
        rlAdvice.setVisibility(UserInfoManager.isCompanyAccount() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        // Re-reads the stored user info, so any change to it shows when the tab returns.
        initViews();
    }

    /**
     * Every row click is handled here; ids with no case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSetting:
                startActivity(new Intent(act, SetUpActivity.class));
                break;
            case R.id.rlPrivacy:
                // WebActivity reads the page from the "url" extra and its heading from the "title"
                // extra; this row starts through the activity directly.
                Intent i = new Intent(act, WebActivity.class);
                i.putExtra("url", "http://www.provider.example/serviceagreement.htm");
                i.putExtra("title", "用户协议");
                act.startActivity(i);
                break;
            case R.id.llUserInfo:
                startActivity(new Intent(act, UserInfoActivity.class));
                break;
            case R.id.rlPackage:
                PackageAct.start(act);
                break;
            case R.id.rlTransport:
                startActivity(new Intent(act, TransportActivity.class));
                break;
            case R.id.rlAbout:
                startActivity(new Intent(act, AboutActivity.class));
                break;
            case R.id.rlRecent:
                startActivity(new Intent(act, MainFrequentlyAct.class));
                break;
            case R.id.rlReview:
                ApprovalReviewListActivity.start(act);
                break;
            case R.id.rlAdvice:
                act.startActivity(new Intent(act, AdviceActivity.class));
                break;
            case R.id.rlDedao:
                startActivity(new Intent(act, UploadDedaoAct.class));
                break;
            case R.id.rlRecycler:
                startActivity(new Intent(act, FileRecycleActivity.class));
                break;
        }
    }

    /**
     * Re-runs initViews on the main thread for each update broadcast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViews();
        }
    };

    /**
     * Looks ids up under the inflated content view from BaseController.
     */
    @Override
    public View IfindView(int id) {
        View v = getContent().findViewById(id);
        return v;
    }


    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onDestroy() {
        // Balances the registration in the constructor. Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered, so this must run only once per
        // instance.
        act.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
