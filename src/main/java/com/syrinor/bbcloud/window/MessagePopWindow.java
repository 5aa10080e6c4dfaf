/*
 * Builds a fixed message filter menu in a BottomPopWindow, passing a dark colour resource and
 * Gravity.CENTER, with no per-item icons. Callers create it through init, attach an item click
 * listener and show it at the bottom of the given view.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面下面的PopWindow
 */
public class MessagePopWindow {

    private BottomPopWindow mBottomPopWindow;

    public MessagePopWindow(Context ctx) {
        List<PopItem> items = new ArrayList<PopItem>();
        // Entries are listed with action codes 5, 1, 2, 3, 4 in that order, so list position and
        // action code differ and a listener should go by the code.
        items.add(new PopItem("全部标记已读", 5));
        items.add(new PopItem("全部消息", 1));
        items.add(new PopItem("未读消息", 2));
        items.add(new PopItem("文件消息", 3));
        items.add(new PopItem("文件夹消息", 4));

        mBottomPopWindow = new BottomPopWindow(ctx, items, R.color.dark_black, Gravity.CENTER, false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
        mBottomPopWindow.setOnItemClickListener(itemClick);
    }

    public void show(View root) {
        mBottomPopWindow.showAtBottom(root);
    }

    public void dismiss() {
        mBottomPopWindow.onDestory();
    }

    public void onDestory() {
        mBottomPopWindow.onDestory();
    }

    /**
     * A null lastInstance skips cleanup; otherwise the old menu is destroyed before the new one is
     * built.
     */
    public static MessagePopWindow init(Context ctx, MessagePopWindow lastInstance) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        return new MessagePopWindow(ctx);
    }
}
