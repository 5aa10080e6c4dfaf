/*
 * Builds the action menu for a normal folder. Ownership is judged by the folder's own owner, and a
 * company re-share setting can open sharing to non-owners. As in the file menu, a null or archived
 * space reduces the list to the properties entry (code 19). The archive entry is offered only to
 * the owner of a type-2 space whose SpaceId is positive.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;

import java.util.ArrayList;
import java.util.List;

public class FolderItemActionPop extends ItemActionPop<ZCYXFolder> {

    private boolean mIsSearchMode;
    private Space mSpace;

    public FolderItemActionPop(Context ctx, Space space, boolean isSearch) {
        super(ctx);
        mIsSearchMode = isSearch;
        mSpace = space;
    }

    @Override
    public List<PopItem> getPopItems() {
        boolean isOfflined = isOfflineItem();
        boolean isOwner = UserInfoManager.isSelf(getActionData().getOwner());
        List<PopItem> popItems = new ArrayList<>();
        if (mSpace != null && !mSpace.isArchived()) {
            // Share (code 1) shows when CompanySettingPolicy allows re-sharing or the current user
            // owns the folder.
            if (CompanySettingPolicy.getInstance().enableReShare() || isOwner) {
                popItems.add(new PopItem("共享", R.drawable.list_button_share, 1));
            }

            if (!mIsSearchMode) { //搜索模式下不提供离线
                if (canEdit()) {
                    popItems.add(new PopItem(isOfflined ? "取消离线" : "离线",
                            isOfflined ? R.drawable.list_button_unoffline : R.drawable.list_button_offline, 2));
                }
            }
            // canEdit is evaluated again for each block, and each call asks ZCYXUtil about the
            // same bound item.
            if (canEdit()) {
                popItems.add(new PopItem("删除", R.drawable.list_button_delete, 7));
                popItems.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
            }
            if (canEdit()) {
                popItems.add(new PopItem("转存到", R.drawable.list_button_move, 3));
                popItems.add(new PopItem("复制到", R.drawable.list_button_copy, 4));
            }

            // This entry always uses code 9, while its label and icon follow the folder's Shortcut
            // flag. For example, Shortcut true gives the remove-shortcut label and icon.
            popItems.add(new PopItem(getActionData().Shortcut ? "取消快捷" : "设为快捷",
                    getActionData().Shortcut ? R.drawable.list_button_unshortcut
                            : R.drawable.list_button_shortcut, 9));
            // This entry uses code 18, which onItemClick sends to onOutLink rather than
            // onShareReq.
            popItems.add(new PopItem("分享", R.drawable.list_button_out, 18));

            if (isOwner) {
                popItems.add(new PopItem("分享管理", R.drawable.icon_links, 13));
            }
            // Archive (code 14) needs a positive SpaceId, space Type 2 and ownership. mSpace is
            // already known to be non-null inside this block.
            if (mSpace != null && mSpace.SpaceId > 0 && mSpace.Type == 2 && isOwner) {
                popItems.add(new PopItem("归档", R.drawable.list_button_check, 14));
            }
        }
        popItems.add(new PopItem("属性", R.drawable.list_button_info, 19));

        return popItems;
    }

    @Override
    public boolean useGridMode() {
        return mSpace == null || !mSpace.isArchived();
    }

    @Override
    public String getActionItemName(ZCYXFolder ZCYXFolder) {
        return ZCYXFolder.Name;
    }


}
