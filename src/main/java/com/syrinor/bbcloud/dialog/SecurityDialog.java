/*
 * Shows a centred dialog listing the security levels available under one root folder and reports
 * the tapped level to a listener. Building the dialog inflates the layout and at once sends a GET
 * for the levels, carrying the session-key header and the class name as request tag, while the
 * hint controller shows loading. The callback fills the adapter, adds a cancel entry when the
 * dialog was built with canCancel, and switches the hint to success or error. A tap hands the
 * adapter item to the listener if one is set; otherwise it dismisses the dialog.
 */
package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.SecretItemAdapter;
import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.SecurityLevel;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.HintView;

import java.util.List;

public class SecurityDialog extends Dialog implements AdapterView.OnItemClickListener {

    private HintViewController mHintController;
    private HintView hintView;

    private SecuritySelectListener mSecurityItemLisener;
    private final String TAG = SecurityDialog.class.getSimpleName();

    /**
     * Decides only whether a cancel entry is appended to the loaded list; the dialog itself is
     * always cancelable, as set in initViews.
     */
    private boolean mCanCancel;
    private int mRootFolderID;

    private ListView listview;


    private Context mCtx;
    private SecretItemAdapter mAdapter;


    /**
     * Loading starts here, before show() and before any listener is set; the listener is read only
     * when an item is tapped, so setting it after construction still works.
     */
    public SecurityDialog(Context context, int rootFolderId, boolean canCancel) {
        super(context, android.R.style.Theme_Dialog);
        this.mCtx = context;
        this.mRootFolderID = rootFolderId;
        this.mCanCancel = canCancel;
        initViews();
    }

    public void setSecurityListener(SecuritySelectListener lisenter) {
        mSecurityItemLisener = lisenter;
    }

    /**
     * Returns the plain Dialog type, so a caller needs a cast to SecurityDialog to reach
     * setSecurityListener.
     */
    public static Dialog getSecurityDialog(Context ctx, int rootFolderId, boolean canCancel) {
        SecurityDialog dialog = new SecurityDialog(ctx, rootFolderId, canCancel);
        return dialog;
    }

    private void initViews() {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.secret_dialog, null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Colour 0 is fully transparent, so only the inflated layout's own background is drawn;
        // the MATCH_PARENT width below stretches the dialog across the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        listview = (ListView) view.findViewById(R.id.list);
        hintView = (HintView) view.findViewById(R.id.hintView);
        mHintController = new HintViewController(listview, hintView);
        mAdapter = new SecretItemAdapter(mCtx);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        loadSecurityItems();
    }



    private void loadSecurityItems() {
        // The root folder id goes into the path, e.g. id 12 gives
        // /api/FileSecurityLevel/List/RootFolder/12; the TypeToken makes the response body parse
        // as a List of SecurityLevel.
        HttpRequestUtils.getInstance().request(mCtx, new RawPostReqBag("/api/FileSecurityLevel/List/RootFolder/" + mRootFolderID, null, new TypeToken<List<SecurityLevel>>() {
        }.getType(), Request.Method.GET)
                .addHeader(new SessionKeyParser())
                .addTag(TAG), mReqestCallBack);
        // Puts the hint view into its loading state; onResult or onErrorResponse later replace it
        // with success or error.
        mHintController.onLoading();
    }

    RequestCallBack<List<SecurityLevel>> mReqestCallBack = new RequestCallBack<List<SecurityLevel>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(List<SecurityLevel> response) {
            // A null response skips the cancel entry and is passed to the adapter unchanged.
            if (response != null && mCanCancel)
                response.add(SecurityLevel.getCancelSecurity());
            mAdapter.setDatas(response, true);
            mHintController.onSuccess();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // Shows the message derived from the server response as a toast, with a local fallback
            // text if it is empty, then switches the hint to its error state.
            String error_msg = error.getErrorMsg();
            if (TextUtils.isEmpty(error_msg))
                error_msg = "加载失败，请重试";
            ToastUtil.toast(error_msg);
            mHintController.onError();
        }
    };




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a listener, the dialog stays open and closing it is left to the listener; without
        // one, a tap only dismisses.
        if (mSecurityItemLisener != null && mAdapter != null) {
            mSecurityItemLisener.OnItemSelected(mAdapter.getItem(position));
        } else {
            dismiss();
        }
    }
}
