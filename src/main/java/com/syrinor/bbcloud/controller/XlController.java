/*
 * Runs one dropdown list: show() expands the list downward with a scale animation and highlights
 * the label and arrow, and cancel() reverses both. Picking a row stores the selection, writes the
 * row text into the label, reports (controllerIndex, position) to the listener and collapses the
 * list. A tap on the content backdrop also collapses it. setArrow and setDatas must run before
 * show(), which uses arrow and mxlAdapter.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MainXlAdapter;

import java.util.Arrays;

public class XlController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View arrow;
    private View content;
    private ListView listview;
    private MainXlAdapter mxlAdapter;
    private String[] datas;
    private TextView descTv;
    private Activity context;
    /**
     * Index 0 is the normal label color and index 1 the highlight shown while the list is open.
     */
    private int[] tvColor = new int[2];
    private Animation openAnim;
    private Animation closeAnim;
    /**
     * Kept across setDatas calls, so the highlighted row stays at the same position when the items
     * change.
     */
    private int selectIndex = 0;
    private boolean isOpen = false;
    private OnItemClickListener mCallBackListener;
    /**
     * 某一个下拉选项
     */
    private int mControllerIndex = 0;

    private Animation.AnimationListener mCloseAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The content view is hidden only when the close animation ends, so the list stays
            // visible while it shrinks.
            content.setVisibility(View.GONE);
        }
    };

    public XlController(Activity context, View content, ListView listview,
                        TextView descTv, int controllerIndex) {
        this.context = context;
        this.content = content;
        this.listview = listview;
        this.descTv = descTv;
        this.mControllerIndex = controllerIndex;
        content.setOnClickListener(this);
        initAnim();
        tvColor[0] = context.getResources().getColor(R.color.graytvcolor);
        tvColor[1] = Color.parseColor("#5ca7e7");
    }

    /**
     * 回调
     */
    public void setOnItemSelectedListener(OnItemClickListener itemListener) {
        mCallBackListener = itemListener;
    }

    public void setArrow(View view) {
        this.arrow = view;
    }

    private void initAnim() {
        // Y scales 0 to 1 around the top edge, so the list grows downward; the close animation
        // scales Y 1 to 0 around the same top edge.
        openAnim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f);
        closeAnim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        openAnim.setDuration(300);
        closeAnim.setDuration(300);
        closeAnim.setAnimationListener(mCloseAnimListener);
    }

    public void setDatas(String[] strings) {
        this.datas = strings;
        // The adapter is created on the first call and updated in place after that.
        if (mxlAdapter == null) {
            mxlAdapter = new MainXlAdapter(context, Arrays.asList(strings));
        } else {
            mxlAdapter.setDatas(Arrays.asList(strings));
        }
        mxlAdapter.setSelectIndex(selectIndex);
        mxlAdapter.notifyDataSetChanged();
    }

    public void show() {
        // Repeated calls while open do nothing; cancel() clears the flag.
        if (isOpen == false) {
            isOpen = true;
            descTv.setTextColor(tvColor[1]);
            arrow.setBackgroundResource(R.drawable.home_turn_on2);
            arrow.setRotation(0f);
            // The ListView is supplied from outside, so this controller sets its own adapter and
            // click listener on each open.
            listview.setAdapter(mxlAdapter);
            listview.setOnItemClickListener(this);
            content.setVisibility(View.VISIBLE);
            listview.clearAnimation();
            listview.startAnimation(openAnim);
        }
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public void cancel() {
        isOpen = false;
        arrow.setRotation(180f);
        descTv.setTextColor(tvColor[0]);
        arrow.setBackgroundResource(R.drawable.home_turn_on);
        listview.clearAnimation();
        listview.startAnimation(closeAnim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks are handled only while this controller's adapter is installed on the ListView.
        if (mxlAdapter == listview.getAdapter()) {
            selectIndex = position;
            mxlAdapter.setSelectIndex(selectIndex);
            mxlAdapter.notifyDataSetChanged();
            descTv.setText(mxlAdapter.getItem(position));
            if (mCallBackListener != null) {
                mCallBackListener.onItemSelected(mControllerIndex, position);
            }
            cancel();
        }
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    public interface OnItemClickListener {

        void onItemSelected(int controllerIndex, int pos);
    }
}
