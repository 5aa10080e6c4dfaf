/*
 * Shows the actions for one file version in a BottomPopWindow at the bottom and keeps that version
 * so a click handler can read it back through getActionFile. init destroys the previous instance
 * before creating the next.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件版本操作弹出popwin
 */
public class FileVersionPopwin {
    private BottomPopWindow mBottomPopWindow;
    private FileVersion mActionVersion;

    public FileVersionPopwin(Context ctx, FileVersion version, Space space, boolean canEdit) {
        this.mActionVersion = version;
        List<PopItem> items = new ArrayList<>();

        items.add(new PopItem("打开", R.drawable.list_button_open, 11));
        // Restore and delete are added only for a non-current version when canEdit is true.
        // Otherwise the menu holds just the open item, at position 0.
        if (version.isCurrentVersion == false && canEdit) {
            items.add(new PopItem("恢复", R.drawable.list_button_recovery, 8));
            items.add(new PopItem("删除", R.drawable.list_button_delete, 7));
        }

        mBottomPopWindow = new BottomPopWindow(ctx, items, "", false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
        mBottomPopWindow.setOnItemClickListener(itemClick);
    }

    public void show(View root) {
        mBottomPopWindow.showAtBottom(root);
    }

    public void dismiss() {
        mBottomPopWindow.dismiss();
    }

    public void onDestory() {
        mBottomPopWindow.onDestory();
    }

    /**
     * Returns the version given at construction, not anything chosen in the menu.
     */
    public FileVersion getActionFile() {
        return this.mActionVersion;
    }

    public static FileVersionPopwin init(Context ctx, FileVersionPopwin lastInstance, FileVersion version, Space space, boolean canEdit) {
        if (null != lastInstance)
            lastInstance.onDestory();

        return new FileVersionPopwin(ctx, version, space, canEdit);
    }

}
