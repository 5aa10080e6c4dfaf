/*
 * Keeps a stack of full-size child views in one container. switchView replaces them all,
 * addViewWithAnim pushes one on top with an animation, removeViewFromLeft2Right animates the top
 * one out, and onPop truncates the stack. Removing the animated-out child and the isAniming busy
 * flag both depend on the default listener that addAnimationListener(null) installs, so it must be
 * set before any animation runs.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrinor.bbcloud.R;

public class ViewSwitcher {
    private ViewGroup mContentView;
    private Activity mActivity;
    private View mCurrentView;
    boolean isRemoveView = false;
    boolean isAniming = false;
    View removeView;
    private Animation.AnimationListener mAnimListener = null;

    public ViewSwitcher(Activity act, View view) {
        mActivity = act;
        mContentView = (ViewGroup) view;
    }

    public void switchView(ContentView v) {
        mContentView.removeAllViews();
        mContentView.addView(v.getContent(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCurrentView = v.getContent();
    }

    public void addViewWithAnim(ContentView v, Animation anim) {
        mContentView.addView(v.getContent(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cleared so that the end of a push animation does not remove any child.
        isRemoveView = false;
        runAnim(v.getContent(), anim);
        mCurrentView = v.getContent();
    }

    public void addViewFromRight2Left(ContentView v) {
        addViewWithAnim(v,
                AnimationUtils.loadAnimation(mActivity, R.anim.right_left));
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    /**
     * More than one child means something sits above the root; exactly two children means one pop
     * returns to the root.
     */
    public boolean hasChild() {
        return mContentView.getChildCount() > 1;
    }

    public boolean hasChildIng2Root() {
        return mContentView.getChildCount() == 2;
    }

    /**
     * The top child is only detached when the animation ends, but mCurrentView moves to the child
     * below right away; with a single child, mCurrentView is left unchanged.
     */
    public void removeViewFromLeft2Right() {
        Animation anim = AnimationUtils.loadAnimation(mActivity,
                R.anim.left_right);

        int childLength = mContentView.getChildCount();
        removeView = mContentView.getChildAt(childLength - 1);
        isRemoveView = true;
        runAnim(removeView, anim);
        if (childLength >= 2) {
            mCurrentView = mContentView.getChildAt(childLength - 2);
        }
    }
    /**
     * Keeps children 0 to index-1 with no animation. For example, 4 children with index 1 removes
     * 3 of them, leaving the root; mCurrentView is not updated.
     */
    public void onPop(int index){
        int childCount = mContentView.getChildCount();
        int removeCount = childCount - index;
        mContentView.removeViews(index, removeCount);
    }

    /**
     * Passing null installs the default listener, which sets isAniming and removes removeView at
     * the end. A custom listener replaces that behaviour entirely.
     */
    public void addAnimationListener(Animation.AnimationListener anim) {
        mAnimListener = anim == null ? new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAniming = false;
                if (isRemoveView) {
                    mContentView.removeView(removeView);
                }
            }
        } : anim;
    }

    public boolean isActioning() {
        return isAniming;
    }


    /**
     * The listener is attached before startNow so that the start and end events reach it.
     */
    public void runAnim(View v, Animation anim) {
        v.clearAnimation();
        v.setAnimation(anim);
        anim.setAnimationListener(mAnimListener);
        anim.startNow();
    }

}
