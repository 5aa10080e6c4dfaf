/*
 * Builds the popup action menu for a root folder. Which actions appear depends on the folder's
 * space, the company re-share setting, whether the current user owns the folder, edit rights,
 * uploader status and search mode. Each entry is a PopItem holding a label, an icon and a numeric
 * action id. When there is no space, or the space is archived, the menu holds only the properties
 * entry, and the list is not in grid mode.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;

import java.util.ArrayList;
import java.util.List;

public class RootFolderItemActionPop extends ItemActionPop<RootFolder> implements AdapterView.OnItemClickListener {
    /**
     * Space the folder belongs to; null is allowed and is handled the same way as an archived
     * space.
     */
    Space mSpace;
    boolean mIsSearchMode;

    public RootFolderItemActionPop(Context ctx, Space space,boolean isSearchMode) {
        super(ctx);
        mSpace = space;
        mIsSearchMode = isSearchMode;
    }

    @Override
    public List<PopItem> getPopItems() {
        boolean isOfflined = isOfflineItem();
        List<PopItem> items = new ArrayList<PopItem>();
        RootFolder folder = getActionData();
        boolean isUploader=isUploader();
        // Every action except properties is gated here, so a null or archived space yields a
        // one-item menu.
        if(mSpace!=null&&!mSpace.isArchived()){
            // Sharing is offered when company policy allows re-sharing, or when the folder's owner
            // is the current user.
            if(CompanySettingPolicy.getInstance().enableReShare()||UserInfoManager.isSelf(folder.Owner)){
                items.add(new PopItem("共享", R.drawable.list_button_share, 1));
            }
            // The offline toggle is hidden in search results; its label and icon flip when
            // isOfflineItem() reports the folder as already offline.
            if(!mIsSearchMode&&canEdit()) {
                items.add(new PopItem(isOfflined?"取消离线":"离线", isOfflined?R.drawable.list_button_unoffline:R.drawable.list_button_offline, 2));
            }
            // Inside this block mSpace is non-null, so this means delete is shown whenever SpaceId
            // is 0 or less; for a space with SpaceId 5 it is shown only if canEdit() holds.
            if((mSpace!=null&&mSpace.SpaceId>0&&canEdit())||!(mSpace!=null&&mSpace.SpaceId>0)) {
                items.add(new PopItem("删除", R.drawable.list_button_delete, 7));
            }
            if(canEdit()&&!isUploader) {
                items.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
            }
            // The shortcut entry keeps action id 9 in both states; only the label and icon follow
            // the folder's Shortcut flag.
            items.add(new PopItem(getActionData().Shortcut?"取消快捷":"设为快捷", getActionData().Shortcut?R.drawable.list_button_unshortcut:R.drawable.list_button_shortcut, 9));
        }
        items.add(new PopItem("属性", R.drawable.list_button_info, 19));

        return items;
    }

    @Override
    public boolean useGridMode() {
        // Grid layout is used unless the space exists and is archived, which is the case where the
        // menu has only one entry.
        return mSpace==null||!mSpace.isArchived();
    }

    @Override
    public void setActionData(int position, RootFolder data) {
        super.setActionData(position, data);
    }

    @Override
    public String getActionItemName(RootFolder data) {
        return data.Name;
    }


}
