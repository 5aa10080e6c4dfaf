/*
 * Builds a more-actions menu in a TopPopWindow with two or three icon items and routes taps to an
 * OnMenuMoreItemSelectedListener by list position. Only init registers the instance as the item
 * click listener, so an object built with the constructor alone ignores taps. Before each show the
 * second item's label is switched according to ZCYXUserAction.isShowDelItem().
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.utils.ZCYXUserAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多操作
 */
public class FileMorePopwin implements AdapterView.OnItemClickListener {
    private TopPopWindow mBottomPopWindow;

    private OnMenuMoreItemSelectedListener mOnMenuMoreItemSelected;

    public FileMorePopwin(Context ctx, boolean isRootFolder) {
        List<PopItem> items = new ArrayList<>();

        items.add(new PopItem("多选", R.drawable.icon_mutiple, 0));
        items.add(new PopItem("显示隐藏删除项", R.drawable.icon_delete, 0));
        // The third item, and so position 2 in onItemClick, exists only for the root folder.
        if (isRootFolder)
            items.add(new PopItem("文件夹筛选", R.drawable.icon_by_size, 0));

        mBottomPopWindow = new TopPopWindow(ctx, items);

    }

    public void show(View root) {
        // Index 1 is the second item added in the constructor; its label is rewritten on every
        // show.
        mBottomPopWindow.updateItem(1, ZCYXUserAction.isShowDelItem() ? "隐藏删除项" : "显示删除项");
        mBottomPopWindow.show(root);
    }

    public void dismiss() {
        mBottomPopWindow.dismiss();
    }

    public void onDestory() {
        mBottomPopWindow.onDestory();
    }

    public static FileMorePopwin init(Context ctx, FileMorePopwin lastInstance, boolean isRootFolder) {
        if (null != lastInstance)
            lastInstance.onDestory();

        FileMorePopwin newInstance = new FileMorePopwin(ctx, isRootFolder);
        newInstance.mBottomPopWindow.setOnItemClickListener(newInstance);
        return newInstance;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions follow the constructor's item order; with no listener set, a tap only closes
        // the menu.
        if (mOnMenuMoreItemSelected != null) {
            switch (position) {
                case 0:
                    mOnMenuMoreItemSelected.onMutipleMenu();
                    break;
                case 1:
                    mOnMenuMoreItemSelected.onDelMenu();
                    break;
                case 2:
                    mOnMenuMoreItemSelected.onFilterMenu();
                    break;
            }
        }
        // Closes the menu after every tap, whatever the position.
        dismiss();
    }

    public void setOnMenuItemSelectedListener(OnMenuMoreItemSelectedListener menuMoreSelectListener) {
        this.mOnMenuMoreItemSelected = menuMoreSelectListener;
    }

    public interface OnMenuMoreItemSelectedListener {
        void onMutipleMenu();

        void onDelMenu();

        void onFilterMenu();
    }
}
