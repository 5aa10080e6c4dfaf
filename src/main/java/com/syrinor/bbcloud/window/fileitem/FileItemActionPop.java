/*
 * Builds the action menu for a normal file from the current space, the search mode and the account
 * type. Each PopItem's last argument is the action code that ItemActionPop.onItemClick maps to a
 * FileActionListener method. When the space is null or archived, only the properties entry (code
 * 19) is offered. An archived space also turns off grid layout.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.ArrayList;
import java.util.List;

public class FileItemActionPop extends ItemActionPop<ZCYXFile> implements AdapterView.OnItemClickListener {
    private boolean mIsSearchMode;
    private Space mSpace;

    public FileItemActionPop(Context ctx, Space space, boolean isSearchMode) {
        super(ctx);
        mIsSearchMode = isSearchMode;
        mSpace = space;
    }

    @Override
    public List<PopItem> getPopItems() {
        boolean canEdit = canEdit();
        boolean isOfflined = isOfflineItem();

        // isResOwner is false whenever the file has no parent folder. When it is true and the file
        // has no FileSecurityLevel, the share-links entry (code 13) is added below.
        boolean isResOwner = getActionData().mParentFolder != null
                && UserInfoManager.isSelf(getActionData().mParentFolder.Owner);

        List<PopItem> popItems = new ArrayList<>();


        // A null space collapses the list to code 19 here, but useGridMode treats a null space as
        // grid layout.
        if (mSpace != null && !mSpace.isArchived()) {
            if (UserInfoManager.isCompanyAccount()) {
                popItems.add(new PopItem("审批", R.drawable.list_button_check, 20));
                popItems.add(new PopItem("发起审阅", R.drawable.list_button_review, 12));
            }
            // Share (code 1) appears only when FileSecurityLevel is null, the same security
            // condition that gates share links.
            if (getActionData().FileSecurityLevel == null) {
                popItems.add(new PopItem("分享", R.drawable.list_button_out, 1));
            }
            if (canEdit) {
                popItems.add(new PopItem("删除", R.drawable.list_button_delete, 7));
            }
            if (!mIsSearchMode) { //搜索模式下不提供离线
                if (canEdit) {
                    // The label and icon follow isOfflineItem, but both choices send code 2, so
                    // the listener decides which way to toggle.
                    popItems.add(new PopItem(isOfflined ? "取消离线" : "离线",
                            isOfflined ? R.drawable.list_button_unoffline : R.drawable.list_button_offline, 2));
                }
            }
            if (canEdit) {
                popItems.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
            }
            if (canEdit) {
                popItems.add(new PopItem("转存到", R.drawable.list_button_move, 3));
                popItems.add(new PopItem("复制到", R.drawable.list_button_copy, 4));
            }
            if (canEdit) {
                popItems.add(new PopItem("历史版本", R.drawable.list_button_history, 6));
            }
            if(isResOwner && getActionData().FileSecurityLevel == null){
                popItems.add(new PopItem("分享管理", R.drawable.icon_links, 13));
            }
            if(UserInfoManager.isCompanyAccount()){
                popItems.add(new PopItem("设置标签", R.drawable.list_button_label, 15));
            }
            if(canEdit && UserInfoManager.isCompanyAccount()){
                popItems.add(new PopItem("设置密级", R.drawable.list_button_security, 17));
            }
        }
        // Added outside every condition, so this list always has at least one entry.
        popItems.add(new PopItem("属性", R.drawable.list_button_info, 19));

        return popItems;
    }

    @Override
    public boolean useGridMode() {
        return mSpace == null || !mSpace.isArchived();
    }

    @Override
    public String getActionItemName(ZCYXFile file) {
        return file.Filename;
    }

}
