/*
 * Builds a focusable popup that lists menu actions in a ListView. The constructors inflate the
 * layout, attach the click listener, and set up parallel arrays of labels and icon resources,
 * chosen either from the root-folder flag or as given by the caller. show() pairs the arrays into
 * PopItem entries, hands them to the adapter and drops the popup below an anchor view, and
 * dismiss() closes it.
 */
package com.syrinor.bbcloud;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of menu actions; show() hands the names and icons to the list and drops it below
 * the anchor.
 */
public class MorePopWindow {

    private String[] mNames = null;
    private int[] mIcons = null;
    private View layout;
    /**
     * Chooses the fixed menu: true gives the root-folder entries with the filter item, false gives
     * the entry that toggles deleted items.
     */
    private boolean mIsRootFolder;
    private ListView listview;
    private MorePopAdapter mpadapter;
    private PopupWindow pop;
    private Context context;

    public MorePopWindow(Context context, AdapterView.OnItemClickListener l, boolean isRootFolder) {
        this.context = context;
        layout = LayoutInflater.from(context).inflate(R.layout.more_pop, null);

        listview = (ListView) layout.findViewById(R.id.moreListview);

        // The adapter starts with null data; show() hands it mNames and mIcons.
        mpadapter = new MorePopAdapter(context, null);

        mIsRootFolder = isRootFolder;

        listview.setAdapter(mpadapter);
        listview.setOnItemClickListener(l);

        // The final true makes the popup focusable, so it takes key input, including back, while
        // it is shown.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pop.setTouchable(true);

        // Setting a background, even a fully transparent one, lets the popup handle outside
        // touches and back presses on older platform versions.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The names and icons are parallel arrays, so index i of one must match index i of the
        // other.
        mNames = mIsRootFolder ? new String[]{"文件排序",
                "文件夹筛选",
                "多选"} :
                new String[]{"文件排序",
                        "显示/隐藏删除项",
                        "多选"};
        mIcons = mIsRootFolder ? new int[]{R.drawable.icon_more_order, R.drawable.icon_more_filter,
                R.drawable.icon_edit} : new int[]{R.drawable.icon_more_order, R.drawable.icon_more_del,
                R.drawable.icon_edit};
    }


    public MorePopWindow(Context context, AdapterView.OnItemClickListener l, String[] datas, int[] icons) {
        this.context = context;
        layout = LayoutInflater.from(context).inflate(R.layout.more_pop, null);

        listview = (ListView) layout.findViewById(R.id.moreListview);

        mpadapter = new MorePopAdapter(context, null);
        listview.setAdapter(mpadapter);
        listview.setOnItemClickListener(l);

        pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pop.setTouchable(true);

        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The caller's arrays are stored as given; each of datas and icons needs an entry for
        // every index, or show() fails.
        mNames = datas;
        mIcons = icons;
    }

    public void show(View drop) {
        List<PopItem> items = new ArrayList<PopItem>();
        // Rebuilt on every call, so later changes to the arrays appear the next time the popup
        // opens; mIcons must be at least as long as mNames.
        for (int i = 0; i < mNames.length; i++) {
            // Each item also carries its position i as its third value.
            items.add(new PopItem(mNames[i], mIcons[i], i));
        }
        mpadapter.setDatas(items, true);
        pop.showAsDropDown(drop);
    }

    public void dismiss() {
        // Safe to call when the popup was never shown.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

}
