/*
 * Builds and immediately shows the app's popup dialogs: creation menus, text input, confirmation,
 * download, alert, archive, file info and progress dialogs, plus a grid popup list. Most builders
 * follow one recipe. They create a Dialog and show it, then replace the window content with a
 * custom layout and make the background transparent. They center it at full width and content
 * height, fill in the texts and wire the caller's listeners. None of the wired listeners dismiss
 * anything, so callers dismiss the returned dialog themselves, telling buttons apart by view id,
 * and getViewForCls is the shared typed lookup into the window.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dialog.AttrInfoDialog;
import com.syrinor.bbcloud.dialog.FolderCreateDialog;
import com.syrinor.bbcloud.dialog.SecurityDialog;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.lib.layout.LayoutUtils;

public class DialogCreator {
    /**
     * Shortcut that always includes the folder option.
     */
    public static Dialog createDialog(Context context, OnClickListener onClickListener, OnItemClickListener mOnItemClick) {
        return createDialog(context, true, onClickListener, mOnItemClick);
    }

    /**
     * Item positions depend on canCreateFolder: with it true, position 0 is the folder entry and 1
     * to 3 the documents; with it false the folder entry is absent, so the word document moves to
     * position 0 and mOnItemClick must read positions accordingly.
     */
    public static Dialog createDialog(Context context, boolean canCreateFolder, OnClickListener onClickListener, final OnItemClickListener mOnItemClick) {
        Dialog dialog = new FolderCreateDialog(context);
        // The title feature has to be requested before the dialog is shown, because showing sets
        // the window content and features cannot be requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        Window window = dialog.getWindow();
        // A fully transparent background leaves only what the layout itself draws visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.create_dialog);
        window.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: the dialog spans the screen width and is as
        // tall as its content.
        window.setLayout(-1, -2);
        String[] options = null;
        if (canCreateFolder) {
            options = new String[]{"创建文件夹", "创建word文档", "创建excel文档", "创建ppt文档",};
        } else {
            options = new String[]{"创建word文档", "创建excel文档", "创建ppt文档"};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.filter_item, options);
        ListView lvCreateItems = (ListView) window.findViewById(R.id.lvCreateItems);
        lvCreateItems.setAdapter(adapter);
        lvCreateItems.setOnItemClickListener(mOnItemClick);
        // Only the cancel button gets the click listener; picking a list item goes to mOnItemClick
        // instead.
        window.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
        return dialog;
    }

    /**
     * isHint chooses how the text is placed: true puts it in as a hint that vanishes on typing,
     * false puts it in as real editable text, which is how the rename variant prefills the current
     * name.
     */
    public static Dialog createInputDialog(Context context, OnClickListener onClickListener, String title, String hint, boolean isHint) {
        Dialog dialog = new FolderCreateDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.notify_dialog);
        TextView tvDTitle = getViewForCls(window, R.id.tvTitle, TextView.class);
        tvDTitle.setText(title);
        EditText etName = getViewForCls(window, R.id.etDlgFolderName, EditText.class);
        if (isHint) {
            etName.setHint(hint);
        } else {
            etName.setText(hint);
        }
        LayoutUtils.setTextSizeForSp(tvDTitle);
        LayoutUtils.setTextSizeForSp(etName);
        LayoutUtils.setTextSizeForSp(getViewForCls(window, R.id.tvDlgCancel, TextView.class));
        LayoutUtils.setTextSizeForSp(getViewForCls(window, R.id.tvDlgConfirm, TextView.class));
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        // Confirm and cancel share one listener, so it must check the clicked view's id to tell
        // tvDlgConfirm from tvDlgCancel.
        window.findViewById(R.id.tvDlgConfirm).setOnClickListener(onClickListener);
        window.findViewById(R.id.tvDlgCancel).setOnClickListener(onClickListener);
        return dialog;
    }

    public static Dialog createInputDialog(Context context, OnClickListener onClickListener, String title) {
        // The title is wrapped into a prompt and a hint; with title "文件夹" the dialog title becomes
        // "请输入文件夹名称" and the empty field hints "文件夹名称".
        return createInputDialog(context, onClickListener, "请输入" + title + "名称", title + "名称", true);
    }

    public static Dialog createRenameDialog(Context context, String title, String txt, OnClickListener onClickListener) {
        // txt goes in as editable text, not as a hint.
        return createInputDialog(context, onClickListener, title, txt, false);
    }

    public static Dialog createConfirmDialog(Context context, String title, String content, OnClickListener onClickListener) {
        Dialog dialog = new Builder(context).create();
        // Showing before setContentView matters for an AlertDialog: its creation installs its own
        // layout into the window, which would overwrite a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.confirm_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(title);
        getViewForCls(window, R.id.tvDConfirmContent, TextView.class).setText(content);
        window.findViewById(R.id.tvDlgConfirm).setOnClickListener(onClickListener);
        window.findViewById(R.id.tvDlgCancel).setOnClickListener(onClickListener);
        return dialog;
    }

    public static Dialog createPermissionConfirmDialog(Context context, String content, OnClickListener onClickListener) {
        Dialog dialog = createConfirmDialog(context, "权限确认", content, onClickListener);
        // Reuses the confirm dialog and only changes it: the content is left-aligned for longer
        // text and outside touches no longer dismiss it, while setCancelable is left alone, so the
        // back key still cancels.
        getViewForCls(dialog.getWindow(), R.id.tvDConfirmContent, TextView.class).setGravity(Gravity.LEFT);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * No listener is wired, so it closes only through a dismiss or cancel from the calling code or
     * the back key.
     */
    public static Dialog createDownloadDialog(Context context, String content) {
        Dialog dialog = new Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.download_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(content);
        return dialog;
    }

    public static Dialog createAlertDialog(Context context, String title, OnClickListener onClickListener) {
        Dialog dialog = new Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.alert_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(title);
        window.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
        return dialog;
    }

    /**
     * Returns the popup unshown and without a set size, so the caller supplies both; contentView
     * must contain a GridView with id list.
     */
    public static PopupWindow createListPopUpDialog(final Activity ctx, View contentView, String[] arrays, final int selectedIndex, final OnItemClickListener listener) {

        PopupWindow popupWindow = new PopupWindow(ctx);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        // 设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        GridView gvList = (GridView) contentView.findViewById(R.id.list);
        // getView is overridden so the entry at selectedIndex shows in blue and all others in
        // black; the color is set on every call because recycled item views keep the color of
        // their last position. A selectedIndex of -1 colors no entry blue.
        gvList.setAdapter(new ArrayAdapter<String>(ctx, R.layout.simple_textview, arrays) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tvName = (TextView) view.findViewById(R.id.text1);
                tvName.setTextColor(view.getResources().getColor(selectedIndex == position ? R.color.blue : R.color.black));
                return view;
            };
        });
        gvList.setOnItemClickListener(listener);
        return popupWindow;
    }

    public static Dialog createArchiveDialog(Context context, String title, String content, OnClickListener onClickListener) {
        Dialog dialog = new Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.archive_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(title);
        getViewForCls(window, R.id.tvDConfirmContent, TextView.class).setText(content);
        // Only the cancel view gets the listener here.
        window.findViewById(R.id.tvDlgCancel).setOnClickListener(onClickListener);
        return dialog;
    }

    public static Dialog createInfoDialog(Context context, String title, String size, String belong, OnClickListener onClickListener) {
        Dialog dialog = new Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.info_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(title);
        // The label keeps the default text color while the value is wrapped in a grey font tag;
        // for size "2.5MB" the text reads "大小:" followed by "2.5MB" in grey.
        getViewForCls(window, R.id.tvDlgInfoSize, TextView.class).setText(Html.fromHtml("大小:<font color='#7A797B'>" + size + "</font>"));
        getViewForCls(window, R.id.tvDlgInfoOwner, TextView.class).setText(Html.fromHtml("拥有者邮箱:<font color='#7A797B'>" + belong + "</font>"));
        window.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
        return dialog;
    }

    /**
     * Cannot be dismissed by back or an outside touch; the only way out is the tvDlgProgressCancel
     * view or a dismiss() from the code.
     */
    public static Dialog createProgressDialog(Context context, String title, OnClickListener onClickListener) {
        Dialog dialog = new Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.view_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(title);
        getViewForCls(window, R.id.tvDlgProgressCancel, TextView.class).setOnClickListener(onClickListener);
        return dialog;
    }

    public static Dialog createSecretDialog(Activity ctx, int rootFolderId, boolean canCancel) {
        return SecurityDialog.getSecurityDialog(ctx, rootFolderId, canCancel);
    }

    public static Dialog createAttrInfoDialog(Activity ctx, ZCYXFile obj) {
        return AttrInfoDialog.getAttrInfoDialog(ctx, obj);
    }

    /**
     * The cast is unchecked: cls only fixes T for the compiler and nothing tests the view against
     * it, so a wrong class surfaces as a ClassCastException where the result is used, and an id
     * not in the window yields null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewForCls(Window window, int id, Class<T> cls) {
        return (T) window.findViewById(id);
    }
}
