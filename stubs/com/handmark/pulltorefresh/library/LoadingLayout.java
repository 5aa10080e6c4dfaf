// Small replacement of Android-PullToRefresh's header/footer: a line that tells the pull state,
// and the last-updated line under it once one is set. Hidden unless pulled or refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final boolean mAtEnd;
    private final TextView mLabel;
    private final TextView mSubLabel;

    LoadingLayout(Context context, boolean atEnd) {
        super(context);
        mAtEnd = atEnd;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setVisibility(GONE);
        addView(mLabel);
        addView(mSubLabel);
        setVisibility(GONE);
    }

    /**
     * The labels are fixed here, whereas the library reads them from its string resources and lets
     * ILoadingLayout's setters replace them.
     */
    void pulled(boolean releaseToRefresh) {
        if (releaseToRefresh) {
            mLabel.setText(mAtEnd ? "松开加载" : "松开刷新");
        } else {
            mLabel.setText(mAtEnd ? "上拉加载" : "下拉刷新");
        }
        setVisibility(VISIBLE);
    }

    void refreshing() {
        mLabel.setText(mAtEnd ? "正在加载..." : "正在刷新...");
        setVisibility(VISIBLE);
    }

    void reset() {
        setVisibility(GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
