/*
 * Base for title bars that wrap an Activity and its bar view. It resolves child ids inside that
 * bar for LayoutUtils.reSize and can extend the bar under a translucent status bar. The status bar
 * height comes from a reflective lookup of a framework dimension resource and falls back to 0.
 */
package com.syrinor.bbcloud.widget.impl;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.SysDeug;

import java.lang.reflect.Field;

public abstract class XTitleBarImpl implements FindView {
    protected Activity mContext;
    protected View mBarView;

    public XTitleBarImpl(Activity context, View barView) {
        this.mContext = context;
        this.mBarView = barView;
        // Passes itself as the FindView; subclass fields are not yet initialised when this runs,
        // since Java runs the superclass constructor first.
        LayoutUtils.reSize(mContext, this);
    }


    @Override
    public View IfindView(int id) {
        return mBarView != null ? mBarView.findViewById(id) : mBarView.findViewById(id);
    }

    public void setFullToolBar() {
        // Runs only on API 19 and above; older versions just log an error.
        if (Build.VERSION.SDK_INT > 18) {
            // Makes the status and navigation bars translucent so the window draws behind them.
            Window window = mContext.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int statusBar = getStatusBarHeight();

            // Example: a 48 px bar with a 24 px status bar becomes 72 px tall with 24 px top
            // padding, keeping its content below the status bar.
            ViewGroup.LayoutParams lp = mBarView.getLayoutParams();
            lp.height += statusBar;
            mBarView.setLayoutParams(lp);
            mBarView.setPadding(0, statusBar, 0, 0);
        } else
            SysDeug.logE("titlebar error - > 系统版本必须大于4.4");
    }

    private final int getStatusBarHeight() {
         int statusBarHeight = 0;
         try {
               // Any failure in this lookup is caught, leaving the height at 0 so the bar gets no
               // extra height or padding.
               Class<?> c = Class.forName("com.android.internal.R$dimen");
               Object obj = c.newInstance();
               Field field = c.getField("status_bar_height");
               int x = Integer.parseInt(field.get(obj).toString());
               statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
         } catch (Exception e1) {
               e1.printStackTrace();
         }
         return statusBarHeight;
    }
}
