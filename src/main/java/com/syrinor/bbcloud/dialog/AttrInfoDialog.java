/*
 * Shows the properties of one file or folder, fetched from the server when the dialog is built.
 * initViews inflates the layout, then hands this object to LayoutUtils.reSize, which reaches views
 * through IfindView on the inflated root, before the hint controller is built from two of those
 * views. loadAttrInfo sends the request and switches the hint to loading. The callback either
 * fills the views through showValue2View and marks success, or shows a toast and marks an error.
 * Some values come from the response and others from the ZCYXFile passed in.
 */
package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.AttrInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.FileTypeUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class AttrInfoDialog extends Dialog implements FindView, View.OnClickListener {
    private final String TAG = AttrInfoDialog.class.getSimpleName();

    @Resize(enable = true, id = R.id.tvDlgTitle, textEnable = true)
    private TextView tvDlgTitle;
    @Resize(enable = true, id = R.id.ivDlgIcon, textEnable = true)
    private ImageView ivDlgIcon;
    @Resize(enable = true, id = R.id.tvDlgName, textEnable = true)
    private TextView tvDlgName;
    @Resize(enable = true, id = R.id.tvDlgOwnerTitle, textEnable = true)
    private TextView tvDlgOwnerTitle;
    @Resize(enable = true, id = R.id.tvDlgTypeTitle, textEnable = true)
    private TextView tvDlgTypeTitle;
    @Resize(enable = true, id = R.id.tvDlgSizeTitle, textEnable = true)
    private TextView tvDlgSizeTitle;
    @Resize(id = R.id.llPriority)
    private View llPriority;
    @Resize(enable = true, id = R.id.tvDlgPriorityTitle, textEnable = true)
    private TextView tvDlgPriorityTitle;
    @Resize(enable = true, id = R.id.tvDlgSpaceTitle, textEnable = true)
    private TextView tvDlgSpaceTitle;
    @Resize(enable = true, id = R.id.tvDlgLinkTitle, textEnable = true)
    private TextView tvDlgLinkTitle;
    @Resize(enable = true, id = R.id.tvDlgTimeTitle, textEnable = true)
    private TextView tvDlgTimeTitle;
    @Resize(enable = true, id = R.id.tvDlgDetailTitle, textEnable = true)
    private TextView tvDlgDetailTitle;

    @Resize(enable = true, id = R.id.tvDlgOwner, textEnable = true)
    private TextView tvDlgOwner;
    @Resize(enable = true, id = R.id.tvDlgType, textEnable = true)
    private TextView tvDlgType;
    @Resize(enable = true, id = R.id.tvDlgSize, textEnable = true)
    private TextView tvDlgSize;
    @Resize(enable = true, id = R.id.tvDlgPriority, textEnable = true)
    private TextView tvDlgPriority;
    @Resize(enable = true, id = R.id.tvDlgSpace, textEnable = true)
    private TextView tvDlgSpace;
    @Resize(enable = true, id = R.id.tvDlgLink, textEnable = true)
    private TextView tvDlgLink;
    @Resize(enable = true, id = R.id.tvDlgTime, textEnable = true)
    private TextView tvDlgTime;

    @Resize(id = R.id.hintView)
    private HintView hintView;
    @Resize(id = R.id.llDlgContent)
    private LinearLayout llDlgContent;

    private View mRootView;
    private Context mCtx;
    private ZCYXFile mItem;
    private HintViewController mHintController;

    public AttrInfoDialog(Context context, ZCYXFile obj) {
        super(context, android.R.style.Theme_Dialog
        );
        mCtx = context;
        mItem = obj;
        initViews();
    }

    public static Dialog getAttrInfoDialog(Context ctx, ZCYXFile obj) {
        return new AttrInfoDialog(ctx, obj);
    }

    private void initViews() {
        // Inflation must come first, because IfindView searches mRootView, and both reSize and the
        // hint controller depend on the views found there.
        mRootView = LayoutInflater.from(mCtx).inflate(R.layout.attr_info_dialog, null);
        LayoutUtils.reSize(mCtx, this);
        mHintController = new HintViewController(llDlgContent, hintView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // 0000 is an octal literal for 0, a fully transparent colour, so only the layout's own
        // background shows.
        ColorDrawable dw = new ColorDrawable(0000);
        window.setBackgroundDrawable(dw);
        window.setContentView(mRootView);
        window.setGravity(Gravity.CENTER);

        // The window takes the full width, and its height fits the content.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView.findViewById(R.id.ivDlgClose).setOnClickListener(this);
        // The request is sent from the constructor, before show is called.
        loadAttrInfo();
    }

    /**
     * Builds the path from the item's ids: a folder with TreeId 7 and FolderId 42 gives
     * /api/Folder/7/folder/42, while a file uses its LatestVersionId in the second slot. The
     * request carries a null body, the session-key header and TAG.
     */
    private void loadAttrInfo() {
        String url = "";
        if (mItem instanceof ZCYXFolder) {
            ZCYXFolder folder = (ZCYXFolder) mItem;
            url = "/api/Folder/{rootFolderId}/folder/{folderId}";
            url = url.replace("{rootFolderId}", folder.TreeId + "");
            url = url.replace("{folderId}", folder.FolderId + "");
        } else {
            ZCYXFile file = mItem;
            url = "/api/File/{rootFolderId}/file/{fileId}";
            url = url.replace("{rootFolderId}", file.TreeId + "");
            url = url.replace("{fileId}", file.LatestVersionId + "");
        }
        HttpRequestUtils.getInstance().request(mCtx,
                new RawPostReqBag(url, null, AttrInfo.class, 0)
                        .addHeader(new SessionKeyParser())
                        .addTag(TAG),
                mReqestCallBack);
        mHintController.onLoading();
    }

    /**
     * Folders resolve the "dir" icon with their share type; files resolve it by filename with -1
     * as the second argument.
     */
    protected int getImageIcon(ZCYXFile item) {
        int ret = 0;
        if (item instanceof ZCYXFolder) {
            ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByFolder((ZCYXFolder) item));
        } else {
            ret = FileDrawbleParse.getResByName(item.Filename, -1);
        }
        return ret;
    }


    // 获取详细信息回调函数
    RequestCallBack<AttrInfo> mReqestCallBack = new RequestCallBack<AttrInfo>() {

        @Override
        public void onStart() {

        }

        // A null response leaves the views as laid out but still switches the hint to success.
        @Override
        public void onResult(AttrInfo response) {
            if (response != null) {
                showValue2View(response);
            }
            mHintController.onSuccess();
        }

        // An empty server message falls back to a fixed text meaning load failed, please retry.
        @Override
        public void onErrorResponse(HttpRequestError error) {
            String error_msg = error.getErrorMsg();
            error_msg = (TextUtils.isEmpty(error_msg) ? "加载失败，请重试" : error_msg);
            ToastUtil.toast(error_msg);
            mHintController.onError();
        }
    };


    /**
     * Owner name joins first and last name with no separator and is skipped when Owner is null.
     */
    void showValue2View(AttrInfo info) {
        // The response goes through Utils.convertResultUtcTime before any of its fields are read.
        Utils.convertResultUtcTime(info);
        boolean isFolder = mItem instanceof ZCYXFolder;
        //所有者名字
        if (info.Owner != null) {
            tvDlgOwner.setText(info.Owner.FirstName + info.Owner.LastName);
        }
        String fileName = "";
        if (isFolder) {
            fileName = ((ZCYXFolder) mItem).Name;
        } else {
            fileName = mItem.Filename;
        }
        ivDlgIcon.setImageResource(getImageIcon(mItem));
        tvDlgName.setText(fileName);

        // The time comes from mItem.dateConverted, not from the response.
        tvDlgTime.setText(DateUtil.date2Y_M_d_H_m_s(mItem.dateConverted));

        // Folders get a fixed label meaning folder; files get a type name from the filename
        // suffix, set on the view whenever FileTypeUtil calls onGet.
        if (isFolder) {
            tvDlgType.setText("文件夹");

        } else {
            FileTypeUtil.getInstance().getTypeName(FileUtil.getSubfix(mItem.Filename), new FileTypeUtil.GetFileTypeNameListener() {
                @Override
                public void onGet(String name) {
                    tvDlgType.setText(name);
                }
            });
        }
        // Size uses the folder's FolderTotalSize.ActiveBytes when present and falls back to the
        // response Length for files, or for folders without that total.
        tvDlgSize.setText(Utils.getFileSize((isFolder && (((ZCYXFolder) mItem).FolderTotalSize != null)) ? ((ZCYXFolder) mItem).FolderTotalSize.ActiveBytes : info.Length));
        if (isFolder) {
            ZCYXFolder folder = (ZCYXFolder) mItem;
            // isFolder is true inside this branch, so the priority row is shown; it reads a label
            // meaning owner when the current user owns the folder, otherwise the name of its
            // Permission value.
            llPriority.setVisibility(isFolder ? View.VISIBLE : View.GONE);
            boolean isOwner = UserInfoManager.isSelf(folder.Owner);
            tvDlgPriority.setText(isOwner ? "所有者" : ZCYXUtil.getPermissionNameByValue(folder.Permission));
        }
        // A null Space shows a label meaning personal space; Share chooses between created and not
        // created for the link row.
        tvDlgSpace.setText((info.Space == null) ? "个人空间" : info.Space.Name);
        tvDlgLink.setText(info.Share ? "已创建" : "未创建");
    }

    /**
     * Lookups go through mRootView, so they work only after initViews has inflated it.
     */
    @Override
    public View IfindView(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Only the close icon is wired to this listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
