/*
 * Wraps a BottomPopWindow shown at the bottom, whose list holds one item when createFolder is true
 * and none otherwise. init destroys the previous instance before building a new one, which also
 * empties that instance's item list.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹创建Popwin
 */
public class CreateBottomPopwin {
    private BottomPopWindow mBottomPopWindow;

    public CreateBottomPopwin(Context ctx, boolean createFolder) {
        List<PopItem> items = new ArrayList<>();
        if (createFolder)
            items.add(new PopItem("创建文件夹", 0, 101));

        // No title, and the plain list adapter rather than the grid.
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

    public static CreateBottomPopwin init(Context ctx, CreateBottomPopwin lastInstance, boolean createFolder) {
        if (null != lastInstance)
            lastInstance.onDestory();

        return new CreateBottomPopwin(ctx, createFolder);
    }
}
