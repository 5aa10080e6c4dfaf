/*
 * Full-screen popup listing sort or filter choices, either one of four preset groups chosen by
 * index or a list supplied by the caller, each with a matching title. Picking an item goes
 * straight to the caller's listener. The cancel view and any tap above the content area instead
 * call that listener with position -1 and a null parent and view, then dismiss, so the listener
 * must handle that case. One adapter is reused across calls and refilled only when the content
 * changes.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.bbcloud.R;

public class FilterWindow extends PopupWindow {
    private View rootView;
    private ListView lvItems;
    private TextView tvTtile;
    /**
     * Rows line up with mTitles: one index from 0 to 3 selects both the options and their title.
     */
    private String[][] mStrFilters = {{"按名称排序", "按时间排序"}, {"所有文件夹", "私有文件夹", "我的分享", "他人分享", "所有分享"}, {"按名称排序", "按时间排序", "按类型排序", "按大小排序"}, {"显示已删除项", "隐藏已删除项"}};
    private String[] mTitles = {"选择排序方式", "显示文件夹类型", "选择排序方式", "查看已删除项"};
    ArrayAdapter<String> adapter;
    /**
     * -1 means no preset group is in the adapter, either before the first setOptions or after
     * custom content.
     */
    private int mFilterIndex = -1;

    public FilterWindow(Activity context, final AdapterView.OnItemClickListener onItemclick) {
        super(context);
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_popup, null);
        lvItems = (ListView) rootView.findViewById(R.id.lvItems);
        tvTtile = (TextView) rootView.findViewById(R.id.tvTitle);
        lvItems.setOnItemClickListener(onItemclick);
        setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可获取焦点
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.pop_window_bg));

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        rootView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemclick.onItemClick(null, null, -1, 0);
                dismiss();
            }
        });

        // Taps on the dimmed area cancel: llContent's top is measured in rootView coordinates, so
        // a release above it, such as y 300 with the top at 600, counts as cancel. Returning true
        // consumes every touch on the root.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.llContent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        onItemclick.onItemClick(null, null, -1, 0);
                        dismiss();
                    }
                }
                return true;
            }
        });

        adapter = new ArrayAdapter<String>(context, R.layout.filter_item);
    }

    /**
     * index must be 0 to 3, or the array lookups throw.
     */
    public void setOptions(Context ctx, int index) {
        if (adapter == null) {
            adapter = new ArrayAdapter<String>(ctx, R.layout.filter_item);
        }
        // The title is set on every call, even when the list is kept.
        tvTtile.setText(mTitles[index]);
        // 判断如果之前设置的是同一类型，就不重新设置
        if (mFilterIndex != index) {
            adapter.clear();
            mFilterIndex = index;
            adapter.addAll(mStrFilters[index]);
            lvItems.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes the list contents and resets mFilterIndex, so a later setOptions with any preset
     * index refills the list.
     */
    public void setOptionsWithContent(Context ctx, String title, String[] strs) {
        if (adapter == null) {
            adapter = new ArrayAdapter<String>(ctx, R.layout.filter_item);
        } else {
            // Old content is cleared unconditionally, since a custom list is never compared with
            // the previous one.
            adapter.clear();
        }
        tvTtile.setText(title);
        mFilterIndex = -1;
        adapter.addAll(strs);
        lvItems.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
