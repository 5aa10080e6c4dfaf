/*
 * Plays an entrance and an exit animation on one view, using three vertical translations. show
 * runs the rise, and the rise's end starts the settle; leave runs the exit and hides the view at
 * its end. The optional end listener fires after the settle and after the exit, but not after the
 * rise.
 */
package com.syrinor.bbcloud.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class GTableAnim {

    /**
     * These defaults are always overwritten, because both constructors pass through the
     * four-argument one.
     */
    private long riseDuration = 200;
    private long settleDuration = 50;
    private long leaveDuration = 100;

    private TranslateAnimation riseAnim;
    private TranslateAnimation settleAnim;
    private TranslateAnimation leaveAnim;

    private View view;
    private AnimEndListener endListener;

    public GTableAnim(View view, long riseDuration, long settleDuration, long leaveDuration) {
        this.view = view;
        this.riseDuration = riseDuration;
        this.settleDuration = settleDuration;
        this.leaveDuration = leaveDuration;
        // initAnim must run first, since the listeners are attached to the animation objects it
        // creates.
        initAnim();
        initAnimListener();
    }

    public GTableAnim(View view) {
        this(view, 400, 100, 300);
    }

    private void initAnimListener() {
        riseAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The settle is chained here rather than by timing, so it starts exactly when the
                // rise ends.
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
                view.startAnimation(settleAnim);
            }
        });

        settleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });

        leaveAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation does not keep its end position, so without hiding the view it
                // would reappear at its resting place after sliding out.
                view.setVisibility(View.INVISIBLE);

                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
    }

    private void initAnim() {
        // Starts one parent height below the resting place and ends half the view's own height
        // above it; with a 200 px view it overshoots by 100 px upward.
        riseAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_SELF, -0.5f);

        // Drops the view from that overshoot back to rest.
        settleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);

        // Moves the view up by 80 percent of the parent's height.
        leaveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_PARENT, -0.8f);

        riseAnim.setDuration(riseDuration);
        settleAnim.setDuration(settleDuration);
        leaveAnim.setDuration(leaveDuration);
    }

    public void show() {
        // Clearing first stops any running animation on the view before the new one starts.
        view.clearAnimation();
        view.startAnimation(riseAnim);
    }

    public void leave() {
        view.clearAnimation();
        view.startAnimation(leaveAnim);
    }

    public void setAnimEndListener(AnimEndListener endListener) {
        this.endListener = endListener;
    }

    public interface AnimEndListener {
        public void onEnd();
    }
}
