/*
 * Shows the personal space's folder list and lets the user follow folders one at a time or all at
 * once. The constructor passes the layout and the personal Space to the RootFolderControllerUtil
 * superclass, runs LayoutUtils.reSize on this controller, starts a data refresh and builds the
 * title bar. The host calls onPerformSwitchView to slide this view in, and onBackPressed slides it
 * out and tears it down. Row taps reach AttentionUtil through the listener installed in
 * initAdapter. The bulk buttons open a confirm dialog whose confirm and cancel clicks come back
 * into onClick. Every follow change ends with onRefreshListUI.
 */
package com.syrinor.bbcloud.controller;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.AttentionAdapter;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.AttentionUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

/**
 * 我的关注
 */
public class AttentionController extends RootFolderControllerUtil implements
        FindView, ViewSwitcherFuncPerform {

    private final String TAG = AttentionController.class.getSimpleName();

    private MainActivity activity;

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;

    /**
     * Created lazily on the first onPerformSwitchView and reused after that; onBackPressed and
     * isActioning dereference it, so they expect the view to have been switched in first.
     */
    ViewSwitcher mContentViewSwitcher = null;
    private String ID_MAPS;
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    activity.onBackPressed();
                    break;
            }
        }
    };

    @Resize(id = R.id.hintView)
    private HintView hintView;

    /**
     * Both bulk buttons are marked onClick = true, and their ids are handled in onClick below.
     */
    @Resize(enable = true, id = R.id.ivAttentionAll, textEnable = true, onClick = true)
    private TextView ivAttentionAll;
    @Resize(enable = true, id = R.id.ivAttentionCancel, textEnable = true, onClick = true)
    private TextView ivAttentionCancel;

    /**
     * Records which bulk button opened the confirm dialog; when tvDlgConfirm is clicked, true
     * follows every listed folder and false clears.
     */
    private boolean isAttentionAll = false;

    /**
     * Cached so that every call to initAdapter hands out the same listener instance.
     */
    private AttentionAdapter.OnAttentionListener mOnAttention;

    public AttentionController(MainActivity act) {
        super(act, R.layout.activity_attention_controller, true,
                Space.getPersonalSpaceInstance());
        activity = act;
        LayoutUtils.reSize(activity, this);

        // Starts loading the list as soon as the controller is built, before the title bar is set
        // up.
        mDataGenerator.onRefresh(true, false);

        initTitleBar();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(activity, ilHeader);
        titlebar.setTitleText("\u5173\u6ce8\u5217\u8868");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    @Override
    public int onBackPressed() {
        // Slides this view out and runs onDestroy, then returns whatever the superclass back
        // handling returns.
        mContentViewSwitcher.removeViewFromLeft2Right();
        onDestroy();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPerformSwitchView(View view) {
        if (mContentViewSwitcher == null) {
            mContentViewSwitcher = new ViewSwitcher(activity, view);
            mContentViewSwitcher.addAnimationListener(null);
        }
        mContentViewSwitcher.addViewFromRight2Left(this);

    }

    /**
     * The cast assumes the adapter is an AttentionAdapter; any other adapter type throws
     * ClassCastException here.
     */
    @Override
    public void initAdapter(final XBaseAdapter<RootFolder> adapter) {
        ((AttentionAdapter) adapter).setOnAttentionListener(getAttentionListener());
    }

    private AttentionAdapter.OnAttentionListener getAttentionListener() {
        if (mOnAttention == null) {
            mOnAttention = new AttentionAdapter.OnAttentionListener() {
                @Override
                public void onAttention(final int position) {
                    // Ignores a position outside the current list, so position 5 in a 5-item list
                    // does nothing; a null mDatas is skipped too.
                    if (mDatas != null && mDatas.size() > position) {
                        RootFolder item = mDatas.get(position);
                        // Hands the tapped RootFolder to AttentionUtil, then redraws the list so
                        // the row shows the change.
                        AttentionUtil.getInstance().performAction(item);
                        onRefreshListUI();
                    }
                }
            };
        }
        return mOnAttention;
    }

    /**
     * With true, the whole current mDatas goes to patchSave in one call; with false,
     * AttentionUtil.clear() runs. Both paths end with a list redraw.
     */
    private void reqAttentAll(boolean isAttention) {
        if (isAttention) {
            AttentionUtil.getInstance().patchSave(mDatas);
        } else {
            AttentionUtil.getInstance().clear();
        }
        onRefreshListUI();
    }

    private Dialog mConfirmDialog;

    /**
     * This controller is passed as the dialog's click target, so tvDlgConfirm and tvDlgCancel
     * arrive in onClick below; each call replaces the previous mConfirmDialog.
     */
    private void showConfirmDialog(String title, String content) {
        mConfirmDialog = activity.getConfirmDialog(title, content, AttentionController.this);
        mConfirmDialog.show();
    }

    /**
     * The reference is nulled even when the dialog was not showing, so the next showConfirmDialog
     * starts with a fresh dialog.
     */
    private void dismissConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the hint view are left to the superclass handling.
            case R.id.hintView:
                super.onClick(v);
                break;
            case R.id.ivAttentionAll:
                isAttentionAll = true;
                showConfirmDialog("\u5173\u6ce8\u6240\u6709",
                        "\u4f60\u60f3\u5173\u6ce8\u6240\u6709\u6587\u4ef6\u5939\u5417\uff1f");

                break;
            case R.id.ivAttentionCancel:
                isAttentionAll = false;
                showConfirmDialog("\u53d6\u6d88\u5173\u6ce8\u6240\u6709",
                        "\u4f60\u60f3\u53d6\u6d88\u5173\u6ce8\u6240\u6709\u6587\u4ef6\u5939\u5417\uff1f");

                break;
            // Dismisses first, then applies the choice stored by whichever bulk button opened the
            // dialog.
            case R.id.tvDlgConfirm:
                dismissConfirmDialog();
                reqAttentAll(isAttentionAll);
                break;
            case R.id.tvDlgCancel:
                dismissConfirmDialog();
                break;
        }
    }

    /**
     * Reports the content switcher's state; this requires onPerformSwitchView to have run.
     */
    @Override
    public boolean isActioning() {
        return mContentViewSwitcher.isActioning();
    }
}
