/*
 * Drives a drop-down folder list that opens and closes with a vertical scale animation inside a
 * container view. show() loads the folder names from MainActivity into a shared MainXlAdapter,
 * binds it to the ListView and plays the open animation. cancel() and item clicks close the list.
 * An item click first reports the position to the registered OnItemClickListener. The isOpen flag
 * keeps show() and cancel() from running twice in a row.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.adapter.MainXlAdapter;

import java.util.List;

public class FolderLevelListController extends BaseController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View content;
    private ListView mListview;
    private boolean isOpen = false;
    private MainXlAdapter mxlAdapter;
    private MainActivity context;
    private Animation closeAnim;
    private Animation openAnim;
    private OnItemClickListener mCallBackListener;
    private int mControllerIndex = 0;
    /**
     * The close animation only shrinks the list, so hiding the container has to wait until it
     * ends; hiding it at once would cut the animation off.
     */
    private Animation.AnimationListener mCloseAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            content.setVisibility(View.GONE);
        }
    };

    public interface OnItemClickListener {
        public void onItemSelected(int controllerIndex, int position);
    }

    public FolderLevelListController(MainActivity context, View content, ListView listview) {
        super(context);
        this.context = context;
        this.content = content;
        mListview = listview;
        // A tap on the container outside the list closes it with animation.
        content.setOnClickListener(this);
        initAnim();
    }

    public void setOnItemSelectedListener(OnItemClickListener itemListener) {
        mCallBackListener = itemListener;
    }


    /**
     * 初始化动画
     */
    private void initAnim() {
        // Both animations keep the width at 1 and scale only the height, pinned to the top edge:
        // opening goes from 0 to full height and closing from full height to 0.
        openAnim = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        closeAnim = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        openAnim.setDuration(300);
        closeAnim.setDuration(300);
        closeAnim.setAnimationListener(mCloseAnimListener);
    }

    /**
     * The adapter is created on the first call and reused afterwards, so the list keeps the same
     * adapter instance across openings.
     */
    public void setDatas(List datas) {
        if (mxlAdapter == null) {
            mxlAdapter = new MainXlAdapter(context, datas, true);
        } else {
            mxlAdapter.setDatas(datas);
        }
        mxlAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is refreshed on every opening, so folder names changed while the list was closed
     * still show up. clearAnimation stops a close animation that is still running, so it can't end
     * and hide the container after it was made visible.
     */
    public void show() {
        if (!isOpen) {
            setDatas(context.getFolderNames());
            mListview.setDividerHeight(1);
            isOpen = true;
            mListview.setAdapter(mxlAdapter);
            mListview.setOnItemClickListener(this);
            content.setVisibility(View.VISIBLE);
            mListview.clearAnimation();
            mListview.startAnimation(openAnim);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Returns true only when an open list was closed, so callers such as a back handler can tell
     * whether the event was used. Without animation the container is hidden at once; with
     * animation the close listener hides it when the animation ends.
     */
    public boolean cancel(boolean withAnim) {
        boolean result = false;
        if (isOpen) {
            isOpen = false;
            mListview.clearAnimation();
            if (withAnim) {
                mListview.startAnimation(closeAnim);
            } else {
                content.setVisibility(View.GONE);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are handled only while this controller's adapter is on the ListView, since the
        // same ListView may hold another adapter. mControllerIndex stays 0 here, so callbacks
        // always report index 0.
        if (mxlAdapter == mListview.getAdapter()) {
            mxlAdapter.notifyDataSetChanged();
            if (mCallBackListener != null) {
                mCallBackListener.onItemSelected(mControllerIndex, position);
            }
            cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        cancel(true);
    }

    @Override
    public void onDestroy() {
        mListview.clearAnimation();
        content.setVisibility(View.GONE);
        super.onDestroy();
    }
}
