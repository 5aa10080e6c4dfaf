/*
 * Shows a full-screen dropdown popup with three upload choices and passes the chosen one to an
 * OnUploadListener. The constructor inflates the layout and routes every clickable region to this
 * object's onClick. onClick always closes the popup before it notifies the listener. The popup
 * field is used by show, dismiss and onDestory, so show must not be called once onDestory has
 * cleared it.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.panim.ViewUtils;

public class UploadPopWindow implements View.OnClickListener {
    private PopupWindow pop;
    private Context context;

    public UploadPopWindow(Context ctx) {
        context = ctx;
        View pop_view = LayoutInflater.from(context).inflate(
                R.layout.upload_pop, null);
        // vSpace is wired too but has no case in onClick, so tapping it only closes the popup.
        ViewUtils.getViewForRes(pop_view, R.id.vSpace, View.class).setOnClickListener(this);
        ViewUtils.getViewForRes(pop_view,R.id.llUpload,View.class).setOnClickListener(this);
        ViewUtils.getViewForRes(pop_view,R.id.llPhoto,View.class).setOnClickListener(this);
        ViewUtils.getViewForRes(pop_view,R.id.llNew,View.class).setOnClickListener(this);

        // MATCH_PARENT in both directions together with focusable=true makes the popup cover the
        // screen and take input while it is shown.
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.transparent20)));
        pop.setTouchable(true);
    }


    public void setOnUploadListener(OnUploadListener uploadListener){
        mUploadListener = uploadListener;
    }
    private OnUploadListener mUploadListener;
    public void show(View view) {
        // Closing first means a second show call moves the popup to the new anchor instead of
        // stacking a second one.
        dismiss();
        pop.showAsDropDown(view);
    }

    public void dismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public void onDestory() {
        dismiss();
        // dismiss checks pop for null, so calling dismiss again after this is harmless.
        pop = null;
        context = null;
    }
    @Override
    public void onClick(View v) {
        // The popup closes before the listener check, so without a listener every tap just closes
        // it.
        dismiss();
        if(mUploadListener != null){
            switch (v.getId()){
                case R.id.llUpload:
                    mUploadListener.onUpload();
                    break;
                case R.id.llPhoto:
                    mUploadListener.onPhoto();
                    break;
                case R.id.llNew:
                    mUploadListener.onNew();
                    break;
            }
        }
    }
    public interface OnUploadListener{
        void onUpload();
        void onPhoto();
        void onNew();
    }
}
