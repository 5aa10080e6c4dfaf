/*
 * Shows toasts through the platform Toast class, either as plain text or through one custom
 * centered view that is inflated once and reused. Calls without a Context use the application
 * object from Applications.getmApp(). The overload taking a message and a duration drops any
 * message that arrives within 100 ms of the last one it showed.
 */
package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.Applications;

public class ToastUtil {

    public static void toast(String msg) {
        toast(Applications.getmApp(), msg);
    }
    private static long preToastTime=0;
    public static void toast(String msg, int duration) {
    	// The gap must exceed 100 ms, and the stamp moves only when a toast is shown; with calls
    	// every 50 ms, those at 0, 150 and 300 ms show and the rest are dropped. The stamp starts
    	// at 0, so the first call always shows.
    	if(System.currentTimeMillis()-preToastTime>100){
    		 toast(Applications.getmApp(), msg, duration);
    		 preToastTime=System.currentTimeMillis();
    	}
       
    }

    public static void toast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context ctx, String msg, int duration) {
            Toast.makeText(ctx, msg, duration).show();
    }

    /**
     * Created on the first toastWithView call and kept afterwards, so the layout and size set up
     * from that first activity stay in use and later calls only change the text.
     */
    static Toast viewToast;
    static TextView tvView;

    public static void toastWithView(Activity act, String toast) {
        if (viewToast == null) {
            View view = act.getLayoutInflater().inflate(R.layout.toast_msg,
                    null);
            tvView = (TextView) view.findViewById(R.id.tvContent);
            viewToast = new Toast(Applications.getmApp());
            viewToast.setView(view);
            viewToast.setGravity(Gravity.CENTER, 0, 0);
            WindowManager wm = (WindowManager) act
                    .getSystemService(Context.WINDOW_SERVICE);

            // 获取屏幕的宽和高
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            LogUtil.d("width:" + outMetrics.widthPixels + "---height:"
                    + outMetrics.heightPixels);
            // The text view's parent is sized to the full screen width and height read from the
            // window manager.
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                    outMetrics.widthPixels, outMetrics.heightPixels);
            ((View) tvView.getParent()).setLayoutParams(vlp);
        }
        tvView.setText(toast);
        viewToast.show();
    }

}
