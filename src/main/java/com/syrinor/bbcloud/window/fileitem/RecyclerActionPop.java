package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycle bin menu with restore and permanent delete.
 */
public class RecyclerActionPop extends ItemActionPop<ZCYXFolder> {
    public RecyclerActionPop(Context ctx) {
        super(ctx);
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> popItems = new ArrayList<>();
        popItems.add(new PopItem("恢复", R.drawable.list_button_recovery, 8));
        // Shares code 8 with restore, so this item also triggers onRestore.
        popItems.add(new PopItem("彻底删除", R.drawable.list_button_delete, 8));
        return popItems;
    }

    @Override
    public String getActionItemName(ZCYXFolder data) {
        return data.Name;
    }
}
