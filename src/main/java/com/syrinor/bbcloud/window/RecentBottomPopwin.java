/*
 * Builds a one-entry action menu, action code 11, for a file, shown at the bottom as a
 * BottomPopWindow titled with the file's Filename. init tears down the previous menu before making
 * a new one. getActionFile returns the file the menu was built for, so a click listener knows what
 * to act on.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件PopWindow
 *
 */
public class RecentBottomPopwin {

    private BottomPopWindow mBottomPopWindow;

    public RecentBottomPopwin(Context ctx, ZCYXFile file) {
        this.mFile = file;
        List<PopItem> items = new ArrayList<PopItem>();
        items.add(new PopItem("打开", R.drawable.list_button_open, 11));
        mBottomPopWindow = new BottomPopWindow(ctx, items, mFile.Filename, false);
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

    private ZCYXFile mFile;

    public ZCYXFile getActionFile() {
        return mFile;
    }

    /**
     * Destroying the old instance first releases its window before a new one is created for the
     * next file.
     */
    public static RecentBottomPopwin init(Context ctx, RecentBottomPopwin lastInstance, ZCYXFile file) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        return new RecentBottomPopwin(ctx, file);
    }
}
