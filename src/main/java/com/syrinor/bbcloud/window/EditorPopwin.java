/*
 * Offers role entries in a BottomPopWindow shown at the bottom, with the number of entries set by
 * the permission argument. init destroys any earlier instance before creating the new one.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择权限
 */
public class EditorPopwin {
    private BottomPopWindow mBottomPopWindow;

    public EditorPopwin(Context ctx, int permission) {
        List<PopItem> items = new ArrayList<>();
        items.add(new PopItem("查看者", 0, 1));
        // Example: permission 2 gives entries 1, 2 and 3. Permission 3 gives 1 and 3, so list
        // position 1 then means entry 3. Any other value gives only entry 1.
        if (permission == 2)
            items.add(new PopItem("编辑者", 0, 2));

        if (permission == 2 || permission == 3)
            items.add(new PopItem("上传者", 0, 3));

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

    public static EditorPopwin init(Context ctx, EditorPopwin lastInstance, int permission) {
        if (null != lastInstance)
            lastInstance.onDestory();

        return new EditorPopwin(ctx, permission);
    }
}
