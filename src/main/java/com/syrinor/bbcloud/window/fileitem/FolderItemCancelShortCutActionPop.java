/*
 * Builds a fixed seven-entry menu for a folder shown as a shortcut. The entries don't depend on
 * permissions, the space or the offline state. Code 9 goes to onShortCut, the same callback as the
 * shortcut toggle in the folder menu. useGridMode isn't overridden, so the base class's grid
 * layout applies.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderItemCancelShortCutActionPop extends ItemActionPop<ZCYXFolder> {
    public FolderItemCancelShortCutActionPop(Context ctx) {
        super(ctx);
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> popItems = new ArrayList<>();
        popItems.add(new PopItem("共享", R.drawable.list_button_share, 1));
        popItems.add(new PopItem("离线", R.drawable.list_button_offline, 2));
        popItems.add(new PopItem("转存到...", R.drawable.list_button_move, 3));
        popItems.add(new PopItem("复制到...", R.drawable.list_button_copy, 4));
        popItems.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
        popItems.add(new PopItem("取消快捷目录", R.drawable.list_button_history, 9));
        popItems.add(new PopItem("删除", R.drawable.list_button_delete, 7));
        return popItems;
    }

    @Override
    public String getActionItemName(ZCYXFolder ZCYXFolder) {
        return ZCYXFolder.Name;
    }
}
