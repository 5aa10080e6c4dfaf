/*
 * Builds the action menu for a deleted file. It offers one restore entry with code 8 when canEdit
 * passes and an empty list otherwise. The menu uses list rather than grid layout and takes its
 * title from the file's Filename.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.ArrayList;
import java.util.List;

public class DeleteFileItemActionPop extends ItemActionPop<ZCYXFile> {
    public DeleteFileItemActionPop(Context ctx) {
        super(ctx);
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> popItems = new ArrayList<PopItem>();
        if (canEdit()) {
            popItems.add(new PopItem("恢复文件", R.drawable.list_button_recovery, 8));
        }
        return popItems;
    }

    @Override
    public String getActionItemName(ZCYXFile file) {
        return file.Filename;
    }

    @Override
    public boolean useGridMode() {
        return false;
    }
}
