// Small replacement of Android-PullToRefresh's base widget: a vertical layout holding a header,
// the real refreshable view and a footer. Pulling the view down from its start (or, in Mode.BOTH,
// up from its end) past a threshold and letting go starts a refresh, as does setRefreshing();
// starting one calls the listener, and onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes here; the library's Mode also has DISABLED, PULL_FROM_START, PULL_FROM_END
     * and MANUAL_REFRESH_ONLY, and there PULL_DOWN_TO_REFRESH is an old name for PULL_FROM_START.
     */
    public enum Mode {
        PULL_DOWN_TO_REFRESH, BOTH
    }

    /** Kept for the callers' constructors; the header has one look. */
    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private boolean mPullFromEnd;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // No ptr attribute is read, so a layout's ptrMode has no effect here; the library takes
        // its mode and its other options from those attributes.
        mMode = Mode.PULL_DOWN_TO_REFRESH;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp of finger travel starts a refresh; the library instead compares the pull,
        // divided by its friction, with the header's size.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, false);
        mFooter = new LoadingLayout(context, true);
        mRefreshableView = createRefreshableView(context, attrs);
        // the view takes the layout's attributes (e.g. numColumns); the id stays with this one
        mRefreshableView.setId(NO_ID);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, (AttributeSet) null);
        mMode = mode;
    }

    /** Makes the view that this one holds, from the attributes that the layout gives this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item from the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item to the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeader.setLastUpdatedLabel(label);
                mFooter.setLastUpdatedLabel(label);
            }
        };
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header and starts a refresh, unless one is running; doScroll changes nothing here. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(false);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.reset();
        mFooter.reset();
    }

    private void startRefresh(boolean fromEnd) {
        mRefreshing = true;
        (fromEnd ? mFooter : mHeader).refreshing();
        if (mListener != null) {
            if (fromEnd) {
                mListener.onPullUpToRefresh(this);
            } else {
                mListener.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The inner view keeps its touches during a refresh, so a list can still scroll; by
        // default the library eats move events while refreshing.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev);
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch, e.g. an empty list: follow it from here
                mDownY = ev.getY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    checkPullStart(ev);
                }
                if (mPulling) {
                    (mPullFromEnd ? mFooter : mHeader).pulled(pulledBy(ev) > mThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling && pulledBy(ev) > mThreshold) {
                    mPulling = false;
                    startRefresh(mPullFromEnd);
                    return true;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                mHeader.reset();
                mFooter.reset();
                return true;
            default:
                return mPulling;
        }
    }

    private void checkPullStart(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = true;
            mPullFromEnd = false;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPulling = true;
            mPullFromEnd = true;
        }
    }

    private float pulledBy(MotionEvent ev) {
        return mPullFromEnd ? mDownY - ev.getY() : ev.getY() - mDownY;
    }
}
