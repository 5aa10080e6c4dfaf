/*
 * Builds the popup menu for a folder reached through a shortcut. The menu offers share, remove
 * shortcut and properties, and it is always shown in grid mode. The ownership check that gates
 * sharing uses the ShortCutFolder passed to the constructor, not the action data.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;

import java.util.ArrayList;
import java.util.List;

public class ShortCutFolderItemActionPop extends ItemActionPop<ZCYXFolder> {
    private ShortCutFolder mFolder;
    public ShortCutFolderItemActionPop(Context ctx,ShortCutFolder folder) {
        super(ctx);
        mFolder=folder;
    }
    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> items = new ArrayList<PopItem>();
        // mFolder must be non-null here because Owner is read without a check.
        boolean isOwner=UserInfoManager.isSelf(mFolder.Owner);
        if(CompanySettingPolicy.getInstance().enableReShare()||isOwner){
            items.add(new PopItem("共享", R.drawable.list_button_share, 1));
        }
        // Remove-shortcut is listed unconditionally, since every item in this list is already a
        // shortcut.
        items.add(new PopItem("取消快捷", R.drawable.list_button_unshortcut, 9));
        items.add(new PopItem("属性", R.drawable.list_button_info, 19));
        return items;
    }
    @Override
    public boolean useGridMode() {
        return true;
    }

    @Override
    public String getActionItemName(ZCYXFolder data) {
        return data.Name;
    }
}
