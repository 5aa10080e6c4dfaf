/*
 * Builds the per-message action menu shown at the bottom of the screen, wrapping a BottomPopWindow
 * filled with PopItem entries chosen from the given message. Callers go through init to replace
 * any earlier menu, attach a click listener, then call show. getActionFile hands back the message
 * the menu was built for, and hasDestoryed records whether onDestory has run on this instance.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面下面的PopWindow
 */
public class MessageBottomPopwin {

    private BottomPopWindow mBottomPopWindow;
    public boolean hasDestoryed;

    public MessageBottomPopwin(Context ctx, ZCYXMessage file) {
        this.mFile = file;
        List<PopItem> items = new ArrayList<PopItem>();
        // A message whose size is zero gets only the action-7 entry; any other size puts the
        // action-14 entry first, so item positions shift by one between the two cases.
        if (file.size != 0) {
            items.add(new PopItem("标记已读", R.drawable.list_button_readed, 14));
        }
        items.add(new PopItem("删除消息", R.drawable.list_button_delete, 7));
        mBottomPopWindow = new BottomPopWindow(ctx, items, "", true);
        hasDestoryed = false;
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
        hasDestoryed = true;
    }

    private ZCYXMessage mFile;

    public ZCYXMessage getActionFile() {
        return mFile;
    }

    public static MessageBottomPopwin init(Context ctx, MessageBottomPopwin lastInstance, ZCYXMessage message) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        return new MessageBottomPopwin(ctx, message);
    }
}
