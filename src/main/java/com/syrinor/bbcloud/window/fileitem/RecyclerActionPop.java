/*
 * Builds the menu for recycle-bin items. It offers restore (code 8) and permanent delete (code 7)
 * with no permission checks and keeps the base class's grid layout.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerActionPop extends ItemActionPop<ZCYXFile> {
    public RecyclerActionPop(Context ctx) {
        super(ctx);
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> popItems = new ArrayList<>();
        popItems.add(new PopItem("恢复", R.drawable.list_button_recovery, 8));
        popItems.add(new PopItem("彻底删除", R.drawable.list_button_delete, 7));
        return popItems;
    }

    @Override
    public String getActionItemName(ZCYXFile data) {
        // A ZCYXFolder is titled by its Name, and any other item by its Filename.
        return data instanceof ZCYXFolder ? ((ZCYXFolder) data).Name : data.Filename;
    }
}
