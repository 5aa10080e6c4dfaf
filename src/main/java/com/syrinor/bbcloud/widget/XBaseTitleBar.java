/*
 * A title bar that wraps a bar view, lets callers set its texts, and shows or hides its back, add,
 * menu, delete and subtitle views. Clicks go to one XTitleBarClickCallBack. The delete slot
 * doubles as a mode button: setModel or updateSelectedType set its label and mSelectorType, and
 * isTypeDel and isTypeNULL read the type back.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;

/**
 * 顶部
 * 
 */
public class XBaseTitleBar extends XTitleBarImpl implements
		View.OnClickListener {
	/**
	 * Bit flags for setIconVisible, combined with |; a mask of NULL hides all five views.
	 */
	public static final int NULL = 0x000;
	public static final int BACK_VISIBLE = 0x0001;
	public static final int ADD_VISIBLE = 0x0002;
	public static final int MENU_VISIBLE = 0x0004;
	public static final int DEL_VISIBLE = 0x0008;
	public static final int SUB_TITLE_VISIBLE = 0x0010;
	@Resize(enable = true, id = R.id.tvTitle, onClick = true, textEnable = true)
	// 标题
	protected TextView tvTitle;
	@Resize(enable = true, id = R.id.llBack, onClick = true)
	// 返回按钮
	protected View llBack;
	@Resize(enable = true, id = R.id.tvBack, textEnable = true)
	// 返回文字
	protected TextView tvBack;
	@Resize(enable = true, id = R.id.ivBack)
	// 返回箭头
	protected View ivBack;
	@Resize(id = R.id.llAdd, onClick = true)
	// 添加按钮
	private View llAdd;
	@Resize(id = R.id.llMenu, onClick = true)
	// 菜单按钮
	protected View llMenu;
	@Resize(id = R.id.ivDropDown)
	// 菜单箭头
	private ImageView ivDropDown;
	@Resize(enable = true, id = R.id.tvDel, textEnable = true)
	// 删除按钮
	protected TextView tvDel;
	@Resize(enable = true, id = R.id.llDel, onClick = true)
	// 删除按钮
	protected View llDel;
	private XTitleBarClickCallBack mClickCallBack;
	// 副标题
	@Resize(enable = true, id = R.id.tvTitleDesp, textEnable = true)
	protected TextView tvSubTitle;
	// 选择模式
	private int mSelectorType = -1;

	public void addClickCallBack(XTitleBarClickCallBack callback) {
		mClickCallBack = callback;
	}

	public XBaseTitleBar(Activity mContext, View root) {
		super(mContext, root);
	}

	public View getLayoutView() {
		return mBarView;
	}

	public void setTitleText(String text) {
		// Titles longer than 13 characters are cut to 13 and end with "...". Example: a
		// 20-character title becomes 16 characters, while null or empty text is passed through
		// untouched.
		if (!TextUtils.isEmpty(text) && text.length() > 13) {
			text = text.substring(0, 13) + "...";
		}
		tvTitle.setText(text);
	}

	public void setSubTitle(String text) {
		tvSubTitle.setText(text);
	}

	public void setDelText(String text) {
		tvDel.setText(text);
	}

	public void setBackText(String text) {
		tvBack.setText(text);
	}

	public void setIconVisible(int mask) {
		// Back, add and menu become INVISIBLE and keep their space when their bit is off, while
		// delete and subtitle become GONE.
		llBack.setVisibility((mask & BACK_VISIBLE) == BACK_VISIBLE ? View.VISIBLE
				: View.INVISIBLE);
		llAdd.setVisibility((mask & ADD_VISIBLE) == ADD_VISIBLE ? View.VISIBLE
				: View.INVISIBLE);
		llMenu.setVisibility((mask & MENU_VISIBLE) == MENU_VISIBLE ? View.VISIBLE
				: View.INVISIBLE);
		llDel.setVisibility((mask & DEL_VISIBLE) == DEL_VISIBLE ? View.VISIBLE
				: View.GONE);
		tvSubTitle
				.setVisibility((mask & SUB_TITLE_VISIBLE) == SUB_TITLE_VISIBLE ? View.VISIBLE
						: View.GONE);

		// The add view is removed whenever delete is shown. Example: BACK_VISIBLE | ADD_VISIBLE |
		// DEL_VISIBLE (0x000B) shows back and delete, removes add and leaves menu invisible.
		llAdd.setVisibility(llDel.getVisibility() == View.VISIBLE ? View.GONE
				: llAdd.getVisibility());

	}

	public void setAddIconVisible(boolean isVisible) {
		llAdd.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setBackVisible(boolean isVisible) {
		llBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setMenuIconVisible(boolean isVisible) {
		llMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setSubTitleVisible(boolean isVisile) {
		tvSubTitle.setVisibility(isVisile ? View.VISIBLE : View.GONE);
	}

	public void setRightTextVisible(boolean isVisible) {
		llDel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setRightTextVisibility(int visibility) {
		llDel.setVisibility(visibility);
	}

	public void setBackIconVisible(boolean isVisible) {
		ivBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setBackground(int res) {
		getLayoutView().setBackgroundResource(res);
	}

	/**
	 * 设置菜单图标
	 */
	public void setMenuIcon(int resource) {
		ivDropDown.setImageResource(resource);
	}

	public void setVisibility(boolean visible) {
		mBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setModel(boolean isSelectorModel) {
		// Menu and delete trade places, but the label becomes 取消 and mSelectorType becomes 2
		// whichever way the flag goes.
		llMenu.setVisibility(isSelectorModel ? View.GONE : View.VISIBLE);
		llDel.setVisibility(isSelectorModel ? View.VISIBLE : View.GONE);
		tvDel.setText("取消");
		mSelectorType = 2;
	}

	public void updateSelectedType(int type) {
		// Type -1 hides the delete view. Types 0, 1 and 2 set its label to 删除, 恢复 or 取消, and any
		// other value keeps the old label while still showing the view.
		llDel.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
		switch (type) {
		case 0:
			tvDel.setText("删除");
			break;
		case 1:
			tvDel.setText("恢复");
			break;
		case 2:
			tvDel.setText("取消");
			break;
		}
		mSelectorType = type;
	}

	public boolean isTypeDel() {
		// True only after type 1, the one labelled 恢复.
		return mSelectorType == 1;
	}

	public boolean isTypeNULL() {
		// True for type 2, set by setModel or by updateSelectedType(2).
		return mSelectorType == 2;
	}

	@Override
	public void onClick(View v) {
		// Every click reaching this listener is passed on unchanged; with no callback registered
		// it is dropped.
		if (mClickCallBack != null) {
			mClickCallBack.onCallBack(v);
		}
	}
}
