/*
 * Builds the action menu for a file in a recent-files list. Unlike FileItemActionPop, it ignores
 * the space and search mode. Edit rights come from the file's canEdit field, read in the
 * constructor, instead of ZCYXUtil. There is no properties entry, so the list is empty for a
 * non-company account when the file has a security level and can't be edited.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.ArrayList;
import java.util.List;

public class RecentFileItemActionPop extends ItemActionPop<ZCYXFile> {

    private ZCYXFile mFile;
    private boolean mCanEdit = false;


    public RecentFileItemActionPop(Context ctx, ZCYXFile file) {
        super(ctx);
        mFile = file;
        // The flag is copied once, so getPopItems uses the value the file had at construction.
        mCanEdit = file.canEdit;
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> popItems = new ArrayList<>();
        if (UserInfoManager.isCompanyAccount()) {
            popItems.add(new PopItem("审批", R.drawable.list_button_check, 20));
            popItems.add(new PopItem("发起审阅", R.drawable.list_button_review, 12));
        }
        if (getActionData().FileSecurityLevel == null) {
            popItems.add(new PopItem("分享", R.drawable.list_button_out, 1));
        }

        if (mCanEdit) {
            popItems.add(new PopItem("历史版本", R.drawable.list_button_history, 6));
        }

        // Share links (code 13) here depend on edit rights instead of the parent-folder ownership
        // that FileItemActionPop checks.
        if (mCanEdit && getActionData().FileSecurityLevel == null) {
            popItems.add(new PopItem("分享管理", R.drawable.icon_links, 13));
        }
        if (UserInfoManager.isCompanyAccount()) {
            popItems.add(new PopItem("设置标签", R.drawable.list_button_label, 15));
        }
        if (mCanEdit && UserInfoManager.isCompanyAccount()) {
            popItems.add(new PopItem("设置密级", R.drawable.list_button_security, 17));
        }
        return popItems;
    }

    @Override
    public boolean useGridMode() {
        return true;
    }

    @Override
    public String getActionItemName(ZCYXFile zcyxFile) {
        return zcyxFile.Filename;
    }
}
