/*
 * Shows a placeholder for a loading, failed or empty state. The constructor reads optional image
 * and text attributes, inflates R.layout.hintview and looks up its child views. updateState then
 * swaps the image, texts, visibility and loading animation for a status code: -1 error, 0 loading,
 * 1 empty, 2 hidden. Any other code leaves the view visible without touching its texts or image.
 * The setters write to the child views directly, so they need a finished constructor.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.R;

public class HintView extends LinearLayout {

	private ImageView ivHint, ivLoading;
	private TextView tvHint, tvHintTxt;
	private int mErrorImgRes = R.drawable.loading_fail;
	private int mLoadingImgRes = R.drawable.loading_anim;
	private int mEmptyImgRes = R.drawable.empty_folder;
	private String mErrorTxt = "加载失败";
	private String mLoadingTxt = "正在加载，请稍等...";
	private String mEmptyTxt = "空文件夹";
	private String mHintTxt = "";
	private boolean mShowHintTxt = true;

	/**
	 * Starts outside every status code, so the equality check never skips the first updateState
	 * call.
	 */
	private int mStatus = Integer.MIN_VALUE;

	private void initAttr(Context ctx, AttributeSet attrs) {
		TypedArray attr = ctx.obtainStyledAttributes(attrs,
				R.styleable.HintView, 0, 0);
		if (attr != null) {
			try {
				// Attribute indexes 0 to 7 follow the order of R.styleable.HintView; a missing
				// image attribute keeps the drawable default above.
				mErrorImgRes = attr.getResourceId(0, mErrorImgRes);
				mLoadingImgRes = attr.getResourceId(1, mLoadingImgRes);
				mEmptyImgRes = attr.getResourceId(2, mEmptyImgRes);
				String error_txt = attr.getString(3);
				String loading_txt = attr.getString(4);
				String empty_txt = attr.getString(5);
				String hint_txt = attr.getString(6);
				// getString returns null for an absent attribute, and TextUtils.isEmpty treats
				// null and "" alike, so either keeps the built-in text.
				if (TextUtils.isEmpty(error_txt)) {
					error_txt = mErrorTxt;
				}
				mErrorTxt = error_txt;
				if (TextUtils.isEmpty(loading_txt)) {
					loading_txt = mLoadingTxt;
				}
				mLoadingTxt = loading_txt;
				if (TextUtils.isEmpty(empty_txt)) {
					empty_txt = mEmptyTxt;
				}
				mEmptyTxt = empty_txt;
				if (TextUtils.isEmpty(hint_txt)) {
					hint_txt = mHintTxt;
				}
				mHintTxt = hint_txt;
				mShowHintTxt = attr.getBoolean(7, true);
			} finally {
				attr.recycle();
			}
		}
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.hintview, this);
		ivHint = (ImageView) findViewById(R.id.ivHint);
		ivLoading = (ImageView) findViewById(R.id.ivLoadingIcon);
		tvHint = (TextView) findViewById(R.id.tvHint);
		tvHintTxt = (TextView) findViewById(R.id.tvErrorHint);

	}

	/**
	 * Writes tvHint at once, whatever state is showing. The stored text returns only on a later
	 * change into status 1, because updateState ignores a repeat of the current status.
	 */
	public void setEmptyTxt(String hint) {
		mEmptyTxt = hint;
		tvHint.setText(mEmptyTxt);
	}

	public void setHintTxt(String hintTxt) {
		mHintTxt = hintTxt;
		tvHintTxt.setText(mHintTxt);
	}

	public void updateState(int status) {
		updateState(status, "");
	}

	public void updateState(int status, String reminderStr) {
		// A repeated status changes nothing, even when it comes with a new reminderStr.
		if (mStatus == status)
			return;
		mStatus = status;
		if (status == 0) {// 正在加载
			startLoadingAnim();
		} else {
			stopLoadingAnim();
		}
		setVisibility(status == 2 ? View.GONE
				: View.VISIBLE);
		tvHintTxt.setVisibility(status == 0 ? View.GONE
				: View.VISIBLE);
		ivLoading
				.setVisibility(status == 0 ? View.VISIBLE
						: View.GONE);
		if (status <= 1) {
			switch (status) {
			case -1:
				ivHint.setImageResource(mErrorImgRes);
				tvHint.setText(mErrorTxt);
				// reminderStr must be non-null here; an empty string selects the default retry
				// hint.
				if (reminderStr.equals("")) {
					tvHintTxt.setText("点击页面并重新加载");
				} else {
					tvHintTxt.setText(reminderStr);
				}
				break;
			case 0:
				ivHint.setImageResource(mLoadingImgRes);
				tvHint.setText(mLoadingTxt);
				break;
			case 1:
				ivHint.setImageResource(mEmptyImgRes);
				tvHint.setText(mEmptyTxt);
				tvHintTxt.setText(mHintTxt);
				break;
			default:
				break;
			}
		}
		// Runs last so that a false show-hint attribute overrides the visibility set above for
		// every status.
		if (!mShowHintTxt) {
			tvHintTxt.setVisibility(View.GONE);
		}
	}

	public HintView(Context context) {
		this(context, null);
	}

	public HintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read before inflation so the stored texts and images are ready before any
		// updateState call.
		initAttr(context, attrs);
		initView();

	}

	/**
	 * The loading icon's drawable in the layout must be an AnimationDrawable, or this cast throws
	 * ClassCastException.
	 */
	private void startLoadingAnim() {
		AnimationDrawable amDrawable = (AnimationDrawable) ivLoading
				.getDrawable();
		amDrawable.start();
	}

	private void stopLoadingAnim() {
		AnimationDrawable amDrawable = (AnimationDrawable) ivLoading
				.getDrawable();
		amDrawable.stop();
	}

	public int getStatus() {
		return mStatus;
	}
}
