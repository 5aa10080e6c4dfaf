/*
 * Builds its content in code: a ListView of text rows fed by an inner adapter over mItems, then a
 * cancel TextView, in a white vertical layout inside a full-width, transparent window at the
 * bottom of the screen. Styling calls store colours and sizes and notify the adapter, which
 * applies per-position values over the common ones each time a row is bound. Either kind of tap
 * dismisses the sheet before telling the listener.
 */
package com.syrinor.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list of choices over a cancel button, at the bottom of the screen.
 */
public class ActionSheet extends Dialog {

    public interface OnitemclickListener {
        void onItemClick(AdapterView<?> adapterView, int position);

        void onCancel();
    }

    /**
     * Padding on all sides of each row and of the cancel button, converted for the screen density.
     */
    private static final int PADDING_DP = 14;

    /**
     * Empty until setData, so the list starts with no rows.
     */
    private String[] mItems = new String[0];
    private int mColor = Color.BLACK;
    private int mTextSize = 16;
    /**
     * Per-position values; a position without an entry uses mColor and mTextSize.
     */
    private SparseIntArray mPosColors = new SparseIntArray();
    private SparseIntArray mPosSizes = new SparseIntArray();
    private TextView mCancel;
    /**
     * Its initialiser runs before the constructor body, which hands it to the list.
     */
    private ItemAdapter mAdapter = new ItemAdapter();
    private OnitemclickListener mListener;

    public ActionSheet(Context context) {
        super(context);
        // Must precede setContentView, since window features can only be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(parent, position);
                }
            }
        });
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mCancel = createText(context);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        content.addView(mCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background removes the default dialog frame around the white
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView createText(Context context) {
        TextView tv = new TextView(context);
        // At a density of 2, 14 dp becomes 28 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setData(String[] items, String cancel) {
        // Must not be null, since getCount reads its length; the array itself is kept, so later
        // changes to it show at the next redraw.
        mItems = items;
        mCancel.setText(cancel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Colour and text size (sp) of every item.
     */
    public void setAllConfig(int color, int textSize) {
        mColor = color;
        mTextSize = textSize;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Text size (sp) and colour of the item at position, over the common ones.
     */
    public void setPostion(int textSize, int color, int position) {
        // Kept by position across setData, so the style stays with whatever item later sits there.
        mPosSizes.put(position, textSize);
        mPosColors.put(position, color);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Colour and text size (sp) of the cancel button.
     */
    public void setBottom(int color, int textSize) {
        // Applied to the view directly, since the cancel button is not part of the adapter.
        mCancel.setTextColor(color);
        mCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setOnItemclickListener(OnitemclickListener listener) {
        mListener = listener;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public String getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row comes from createText, so a recycled row is always a TextView.
            TextView tv = convertView == null ? createText(parent.getContext()) : (TextView) convertView;
            tv.setText(mItems[position]);
            // Each bind sets colour and size again, so a recycled row does not keep another
            // position's style.
            tv.setTextColor(mPosColors.get(position, mColor));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPosSizes.get(position, mTextSize));
            return tv;
        }
    }
}
