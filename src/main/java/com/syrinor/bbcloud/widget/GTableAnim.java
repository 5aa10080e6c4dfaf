package com.syrinor.bbcloud.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in and slide-out animations for one view. show() slides the view up from below the parent
 * to half its height above its place, and then settles it back at rest. leave() slides it up out
 * by 80% of the parent height and hides it.
 */
public class GTableAnim {

    private long b_time1 = 200;
    private long b_time2 = 50;
    private long a_time = 100;

    private TranslateAnimation aBottom_self;
    private TranslateAnimation bBottom_self;
    private TranslateAnimation aself_top;

    private View view;
    private AnimEndListener ael;

    public GTableAnim(View view, long b_time1, long b_time2, long a_time) {
        this.view = view;
        this.b_time1 = b_time1;
        this.b_time2 = b_time2;
        this.a_time = a_time;
        initAnim();
        initAnimListener();
    }

    public GTableAnim(View view) {
        // Defaults are 400 ms for the rise, 100 ms for the settle and 300 ms for leaving. The
        // field values are always overwritten by the constructor.
        this(view, 400, 100, 300);
    }

    private void initAnimListener() {
        aBottom_self.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
                // The second stage starts from -0.5 of its own height, which is where the first
                // stage ended, so the handoff has no jump.
                view.startAnimation(bBottom_self);
            }
        });

        bBottom_self.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is told only after the settle stage, so it fires once per show().
                if (ael != null) {
                    ael.onEnd();
                }
            }
        });

        aself_top.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's layout space, so the layout does not shift after
                // leaving.
                view.setVisibility(View.INVISIBLE);

                if (ael != null) {
                    ael.onEnd();
                }
            }
        });
    }

    private void initAnim() {
        aBottom_self = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_SELF, -0.5f);

        bBottom_self = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);

        aself_top = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_PARENT, -0.8f);

        aBottom_self.setDuration(b_time1);
        bBottom_self.setDuration(b_time2);
        aself_top.setDuration(a_time);
    }

    public void show() {
        view.clearAnimation();
        view.startAnimation(aBottom_self);
    }

    public void leave() {
        view.clearAnimation();
        view.startAnimation(aself_top);
    }

    public void setAnimEndListener(AnimEndListener ael) {
        this.ael = ael;
    }

    public interface AnimEndListener {
        public void onEnd();
    }
}
