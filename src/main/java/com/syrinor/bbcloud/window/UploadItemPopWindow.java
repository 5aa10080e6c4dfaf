/*
 * Presents a full-screen upload picker in a PopupWindow whose labels each start a different file
 * choice from the owning Activity. The constructor inflates the layout and lets initViews size the
 * six labels and register this class as their click handler. It then wraps the layout in a
 * focusable PopupWindow with a translucent background. Each click closes the popup before
 * launching the chooser, and onDestory drops the window and Activity references.
 */
package com.syrinor.bbcloud.window;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.file.chooser.FileChooser;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;

/**
 * 文件上传Item
 *
 */
public class UploadItemPopWindow implements View.OnClickListener{

	private PopupWindow pop;
	/**
	 * Kept as an Activity rather than a plain Context because the tvMore action needs
	 * startActivityForResult.
	 */
	private Activity context;

	public UploadItemPopWindow(Activity ctx) {
		context = ctx;
		View layout = LayoutInflater.from(context).inflate(
				R.layout.upload_item_pop, null);
		initViews(layout);

		pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources()
				.getColor(R.color.transparent20)));
		pop.setTouchable(true);
	}

	public void initViews(View layout){
		LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvAlbum, TextView.class));
		LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvVideo, TextView.class));
		LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvMedia, TextView.class));
		LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvWps, TextView.class));
		LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvRecord, TextView.class));
		LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvMore, TextView.class));

		ViewUtils.getViewForRes(layout, R.id.tvAlbum, TextView.class).setOnClickListener(this);
		ViewUtils.getViewForRes(layout, R.id.tvVideo, TextView.class).setOnClickListener(this);
		ViewUtils.getViewForRes(layout, R.id.tvMedia, TextView.class).setOnClickListener(this);
		ViewUtils.getViewForRes(layout, R.id.tvWps, TextView.class).setOnClickListener(this);
		ViewUtils.getViewForRes(layout, R.id.tvRecord, TextView.class).setOnClickListener(this);
		ViewUtils.getViewForRes(layout, R.id.tvMore, TextView.class).setOnClickListener(this);
		// vSpace shares the handler but has no case in onClick, so tapping it only closes the
		// popup.
		ViewUtils.getViewForRes(layout, R.id.vSpace, View.class).setOnClickListener(this);
	}

	public void show(View drop) {
		dismiss();
		pop.showAtLocation(drop.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (pop != null && pop.isShowing())
			pop.dismiss();
	}

	public void onDestory() {
		dismiss();
		pop = null;
		context = null;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The popup is closed first for every click, including ones whose id matches no case.
		dismiss();
		switch (v.getId()){
			case R.id.tvAlbum:
				// Each of the first five labels passes a type string to Utils.startChooseFile:
				// image, video, audio and application MIME wildcards, and the plain string record
				// for tvRecord.
				Utils.startChooseFile(context, "image/*");
				break;
			case R.id.tvVideo:
				Utils.startChooseFile(context, "video/*");
				break;
			case R.id.tvMedia:
				Utils.startChooseFile(context, "audio/*");
				break;
			case R.id.tvWps:
				Utils.startChooseFile(context, "application/*");
				break;
			case R.id.tvRecord:
				Utils.startChooseFile(context, "record");
				break;
			case R.id.tvMore:
				intent = new Intent(context, FileChooser.class);
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The result comes back to the hosting Activity's onActivityResult with request
				// code 101, so that code must match what the Activity checks.
				context.startActivityForResult(intent, 101);
				break;
		}
	}
}
