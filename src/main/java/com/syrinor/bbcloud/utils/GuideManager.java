/*
 * Measures where guide targets sit on screen, opens a guide activity with those rectangles, and
 * then marks the guide as shown in SpUtil. gotoGuidePage collects up to three screen rectangles
 * through getWidgetWindowInfo and passes them as extras, along with the bottom view's top edge.
 * checkShowGuidePage only posts a delayed message to the caller's handler.
 */
package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.syrinor.bbcloud.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideManager {

    /**
     * Only activity is null-checked, so the three views must be non-null and bottomView must
     * contain viewId. The views must already be laid out, because an unmeasured view gives a
     * zero-size rectangle.
     */
    public static void gotoGuidePage(final Activity activity, final View bottomView, final View topView,final View contentView, Class<?> clz,final int viewId) {
        if(activity == null){
            return ;
        }
        Intent intent = new Intent(activity, clz);
        List<Rect> rects = new ArrayList<Rect>();
        Rect rect = null;
        rect = getWidgetWindowInfo(bottomView.findViewById(viewId));
        rects.add(rect);

        // The top view's left padding insets all four sides. For example, a 1080x300 view at
        // (0,200) with padding 16 becomes (16,216,1064,484).
        int padding = topView.getPaddingLeft()  ;

        rect = getWidgetWindowInfo(topView);
        rect.left += padding;
        rect.top += padding;
        rect.right -= padding;
        rect.bottom -= padding;

        rects.add(rect);

        View menuView = contentView.findViewById(R.id.llDropMenu);
        // 子文件夹的时候没有
        if(menuView != null){
            rect = getWidgetWindowInfo(menuView);
            padding = menuView.getPaddingLeft();
            rect.left += padding;
            rect.top += padding;
            rect.right -= padding;
            rect.bottom -= padding;

            rects.add(rect);
        }

        intent.putExtra("list_datas", (Serializable) rects);


        intent.putExtra("init_top",getWidgetWindowInfo(bottomView).top);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 999 identifies this guide's result in the calling activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 999);

        SpUtil.setGuidePage2Showed();

    }


    /**
     * Builds the view's bounds in absolute screen coordinates from its on-screen top-left corner
     * plus its current width and height.
     */
    private static Rect getWidgetWindowInfo(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
        return rect;
    }


    /**
     * Posts message what=0 after 500 ms, but only for a network-loaded root folder whose guide
     * flag in SpUtil is still unset.
     */
    public static void checkShowGuidePage(boolean isFromNet, boolean isRootFolder, final Handler handler) {
        if (isFromNet && isRootFolder) {
            if (!SpUtil.isGuidePageShowed()) {
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }


}
