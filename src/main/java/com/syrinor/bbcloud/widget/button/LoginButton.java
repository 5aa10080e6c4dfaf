/*
 * All animation runs through two ValueAnimators that redraw on every frame: a morph of the pill
 * width held in mMorphWidth, and an endless spin of the ring angle. onDraw paints the plain Button
 * while no look is saved and the pill, with the ring while spinning, otherwise. Each public
 * transition first cancels both animators and their pending end callbacks, so the latest call
 * always wins. mMorphWidth carries over between calls, so a new morph starts from wherever the
 * last one stopped.
 */
package com.syrinor.bbcloud.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Login button. login() shrinks it to a circle in the progress colour with a spinning arc and then
 * calls onLogin; loginSuccess() grows it back to the plain button and then calls onSuccess;
 * preLogin() puts it back at once, with no callback.
 */
public class LoginButton extends Button {

    /**
     * Only getState reads it; drawing and transitions go by the saved look and the animators
     * instead.
     */
    public enum State {
        IDLE, PROGRESS, COMPLETE
    }

    /**
     * Length in ms of each width morph, shrinking or growing.
     */
    private static final long MORPH_DURATION = 300;
    /**
     * One full turn of the ring per second, repeated until cancelled.
     */
    private static final long SPIN_DURATION = 1000;

    private State mState = State.IDLE;
    /**
     * Called in the order added, always over a copy, so a listener may add listeners while being
     * notified.
     */
    private List<LoginListener> mListeners = new ArrayList<LoginListener>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    /**
     * Current pill width in px; reset to the full width only when login starts from the plain
     * look.
     */
    private float mMorphWidth;
    private float mAngle;
    /**
     * Cached ring bitmap wrapper, rebuilt whenever the button height gives a different size.
     */
    private CircularProgressDrawable mProgressDrawable;
    private ValueAnimator mMorphAnimator;
    private ValueAnimator mSpinAnimator;

    /**
     * Background and text of the plain button, kept while the circle is shown; null text means
     * the plain button is showing.
     */
    private Drawable mIdleBackground;
    private CharSequence mIdleText;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#5CA7E7"));
    }

    public void addLoginListener(LoginListener listener) {
        mListeners.add(listener);
    }

    public State getState() {
        return mState;
    }

    public void resetProgressColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void login() {
        cancelAnimators();
        mState = State.PROGRESS;
        // Only a login from the plain look saves it; a repeated login while already a pill keeps
        // the saved text and shrinks from the current width.
        if (mIdleText == null) {
            mIdleText = getText();
            mIdleBackground = getBackground();
            setText("");
            // The background is drawn outside onDraw, so it has to be removed for the pill alone
            // to show.
            setBackgroundDrawable(null);
            mMorphWidth = getWidth();
        }
        // Ending at the height makes a circle, because the corner radius is half the height: a
        // 600x120 button ends as a 120 px disc.
        morph(mMorphWidth, getHeight(), new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Runs only when the morph completes; cancelAnimators removes this listener first,
                // so a cancelled morph neither spins nor notifies.
                startSpin();
                for (LoginListener listener : new ArrayList<LoginListener>(mListeners)) {
                    listener.onLogin();
                }
            }
        });
    }

    /**
     * Called without an earlier login, the morph still runs but stays invisible, since onDraw
     * shows the plain button while no look is saved; onSuccess still follows after the morph.
     */
    public void loginSuccess() {
        cancelAnimators();
        mState = State.COMPLETE;
        morph(mMorphWidth, getWidth(), new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The look comes back only after the growth ends, so the text never shows inside a
                // narrow pill.
                showIdleLook();
                for (LoginListener listener : new ArrayList<LoginListener>(mListeners)) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * The cancel drops any pending morph callback, so neither onLogin nor onSuccess follows.
     */
    public void preLogin() {
        cancelAnimators();
        mState = State.IDLE;
        showIdleLook();
    }

    private void showIdleLook() {
        // With no saved look there is nothing to restore and it only redraws.
        if (mIdleText != null) {
            setBackgroundDrawable(mIdleBackground);
            setText(mIdleText);
            mIdleText = null;
            mIdleBackground = null;
        }
        invalidate();
    }

    private void cancelAnimators() {
        if (mMorphAnimator != null) {
            // cancel also fires onAnimationEnd, so the listeners go first; otherwise the old
            // callback would start a spin or notify listeners.
            mMorphAnimator.removeAllListeners();
            mMorphAnimator.cancel();
            mMorphAnimator = null;
        }
        if (mSpinAnimator != null) {
            // The spin has no end listener, so cancelling is enough; the null also stops onDraw
            // from drawing the ring.
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }
    }

    private void morph(float from, float to, final OnAnimationEndListener endListener) {
        mMorphAnimator = ValueAnimator.ofFloat(from, to);
        mMorphAnimator.setDuration(MORPH_DURATION);
        mMorphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMorphWidth = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mMorphAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the callback so a later cancelAnimators skips the finished
                // animator.
                mMorphAnimator = null;
                endListener.onAnimationEnd();
            }
        });
        mMorphAnimator.start();
    }

    private void startSpin() {
        mSpinAnimator = ValueAnimator.ofFloat(0, 360);
        mSpinAnimator.setDuration(SPIN_DURATION);
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the speed even, so the wrap from 360 back to 0 shows no jerk.
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpinAnimator.start();
    }

    /**
     * A white three-quarter ring, 60% of the button height across.
     */
    private CircularProgressDrawable getProgressDrawable() {
        // 60% of the height: a 120 px high button gets a 72 px ring. Before layout the height is
        // 0, so with nothing cached null comes back and onDraw skips the ring.
        int size = (int) (getHeight() * 0.6f);
        if (size > 0 && (mProgressDrawable == null || mProgressDrawable.getSize() != size)) {
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setColor(Color.WHITE);
            ring.setStyle(Paint.Style.STROKE);
            // A tenth of the size but at least 2 px, so 7.2 px for 72; insetting the arc by a full
            // stroke keeps the line inside the bitmap.
            float stroke = Math.max(2, size / 10f);
            ring.setStrokeWidth(stroke);
            // The 270 degree sweep leaves a quarter open, which is what makes the turning visible.
            new Canvas(bmp).drawArc(new RectF(stroke, stroke, size - stroke, size - stroke), 0, 270, false, ring);
            mProgressDrawable = new CircularProgressDrawable(size);
            mProgressDrawable.setBitmap(bmp);
        }
        return mProgressDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIdleText == null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getHeight() / 2f;
        // The pill is centred across and fills the height; a radius of half the height rounds its
        // ends, so a 400x120 pill has 60 px round ends.
        mRect.set(cx - mMorphWidth / 2, 0, cx + mMorphWidth / 2, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The ring shows only while the spin animator exists, from the end of login's morph until
        // the next cancel.
        if (mSpinAnimator != null) {
            CircularProgressDrawable progress = getProgressDrawable();
            if (progress != null) {
                // The drawable centres its bitmap on the middle of a size x size square moved by
                // its bounds, so empty bounds at (centre - size / 2) put it on the button's centre.
                int left = (int) cx - progress.getSize() / 2;
                int top = (int) cy - progress.getSize() / 2;
                progress.setBounds(left, top, left, top);
                // The save and restore pair limits the rotation to the ring, keeping it about the
                // button centre.
                canvas.save();
                canvas.rotate(mAngle, cx, cy);
                progress.draw(canvas);
                canvas.restore();
            }
        }
    }
}
