/*
 * Shows a full-screen menu of four add actions in a CenterGridView over a dimmed backdrop made
 * from a blurred black bitmap. The constructor builds everything: it inflates the layout, sizes
 * the grid cells from screen density, fills the adapter and wires clicks, so item taps go straight
 * to the caller's listener. Tapping the grid itself or pressing back plays the grid's leave
 * animation, and the dialog is cancelled only when that animation ends. The isAnim flag is shared
 * by show and closeAnim, so at most one of the animations they start runs at a time.
 */
package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.AddMenuAdapter;
import com.syrinor.bbcloud.adapter.MainLeftMenuAdapter;
import com.syrinor.bbcloud.widget.CenterGridView;
import com.syrinor.bbcloud.widget.GTableAnim;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.FastBlur;

import java.util.ArrayList;
import java.util.List;

public class AddFileDialog extends Dialog implements View.OnClickListener {
    private ImageView bg;

    private CenterGridView cgview;

    private AddMenuAdapter amadapter;

    private Context context;

    private View fram;
    private AdapterView.OnItemClickListener mOnItemClick;
    /**
     * True from the start of a grid animation until its end callback runs; while it is set, show
     * skips the entry animation and closeAnim does nothing.
     */
    private boolean isAnim = false;

    public AddFileDialog(Context context, AdapterView.OnItemClickListener itemLClick) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.mOnItemClick = itemLClick;
        initParams();
    }

    private void initParams() {
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.MATCH_PARENT;
        fram = LayoutInflater.from(context).inflate(R.layout.addfile_dialog, null);
        bg = (ImageView) fram.findViewById(R.id.imgBg);
        setContentView(fram);
        // The backdrop is a tiny solid black bitmap run through FastBlur with arguments 2 and
        // true, then given drawable alpha 180 of 255, about 70 percent opaque.
        bg.setImageBitmap(FastBlur.doBlur(createBitmap(), 2, true));
        bg.getDrawable().setAlpha(180);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dw = dm.widthPixels;
        float desity = dm.density;
        cgview = (CenterGridView) fram.findViewById(R.id.centerGridview);
        cgview.setChildwidth(LayoutUtils.getRate4density(80f * desity));
        cgview.setChildheight(LayoutUtils.getRate4density(100f * desity));
        // The horizontal gap is the screen width left after two cells, split four ways with
        // integer division: a 1080 px screen with 240 px cells gives (1080 - 480) / 4 = 150.
        int hspace = ((dw - cgview.getChildwidth() * 2) / 4);
        cgview.setSpace(hspace, LayoutUtils.getRate4px(80f));
        initData();
        // Clicks on the grid view itself reach onClick, which closes the dialog with the leave
        // animation.
        cgview.setOnClickListener(this);
        cgview.setonItemClickListener(mOnItemClick);
    }

    private void initData() {
        List<MainLeftMenuAdapter.LeftMenuBean> datas = new ArrayList<MainLeftMenuAdapter.LeftMenuBean>();
        // Entries are added in this order: new, take photo, upload, record audio.
        datas.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.middlebar_folder, "新建"));
        datas.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.middlebar_photograph, "拍照"));
        datas.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.middlebar_upload, "上传"));
        datas.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.middlebar_voice, "录音"));
        amadapter = new AddMenuAdapter(context, datas);
        cgview.setAdapter(amadapter);
    }

    @Override
    public void show() {
        super.show();
        if (!isAnim) {
            cgview.show();
            isAnim = true;
            cgview.doAnim(CenterGridView.AnimMode.START, new GTableAnim.AnimEndListener() {
                @Override
                public void onEnd() {
                    isAnim = false;
                }
            });
        }
    }

    private Bitmap createBitmap() {
        Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        Canvas cas = new Canvas(bm);
        cas.drawColor(Color.BLACK);
        return bm;
    }

    /**
     * cancel runs only from the leave animation's end callback, so the dialog stays on screen
     * until the grid has animated out, and repeated taps during the animation are ignored.
     */
    private void closeAnim() {
        if (!isAnim) {
            isAnim = true;
            cgview.doAnim(CenterGridView.AnimMode.LEAVE, new GTableAnim.AnimEndListener() {
                @Override
                public void onEnd() {
                    isAnim = false;
                    cancel();
                }
            });
        }
    }

    /**
     * Back does not close the dialog at once; it goes through the same animated close as a tap.
     */
    @Override
    public void onBackPressed() {
        closeAnim();
    }

    @Override
    public void onClick(View v) {
        closeAnim();
    }
}
