/*
 * Binds share contacts as editable chips inside an AutoFlowLayout, one contactor_email_item per
 * contact. Each chip stores its row position as a tag keyed by R.id.tvName, and the delete and
 * click callbacks read that tag back to find their item. Deletions are handled here, while edits
 * are passed on to an OnEditListener. notifyDataSetChanged redraws through the layout instead of a
 * list view, so setAutoFlowLayout has to be called before any data change.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.FocusDelEditText;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ContactorEmailAdapter extends XBaseAdapter<ShareContactor>
		implements AutoFlowAdapter, FocusDelEditText.OnDeleteListener, View.OnClickListener {

	AutoFlowLayout mLayout;
	View.OnFocusChangeListener mOnFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	OnEditListener mOnEditListener;

	public interface OnEditListener {
		void onEdit(View view, int position);
	}

	/**
	 * Replaces any earlier listener rather than adding a second one.
	 */
	public void addOnEditListener(OnEditListener onEditListener) {
		mOnEditListener = onEditListener;
	}

	public ContactorEmailAdapter(Context context) {
		this(context, null);
	}

	public ContactorEmailAdapter(Context context, List<ShareContactor> datas) {
		super(context, datas);
		colorBlack = context.getResources().getColor(R.color.black);
		colorWhite = context.getResources().getColor(R.color.white);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.contactor_email_item;
	}

	@Override
	protected void initContentView(ViewModel vm) {
		super.initContentView(vm);
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
	}

	private int colorBlack;
	private int colorWhite;

	/**
	 * A user's label is the first name followed by the last name with no separator, with nulls
	 * counted as empty, so "Li" and "Wei" give "LiWei". If both are empty, the email is shown
	 * instead. Groups show their name, and an item with neither a user nor a group shows an empty
	 * string.
	 */
	protected void bindData(ShareContactor item, int position, ViewModel vm) {
		String name = "";
		if (item.User != null) {
			name = (item.User.FirstName == null ? "" : item.User.FirstName)
				+ (item.User.LastName == null ? "" : item.User.LastName);
			if (TextUtils.isEmpty(name)) {
				name = item.User.Email;
			}
		} else if (item.Group != null) {
			name = item.Group.Name;
		}
		vm.getViewForResTv(R.id.tvName).setText(name);
		// The invalid background marks contacts whose isEmailValid flag is false.
		int background = item.isEmailValid ? R.drawable.contactor_email_bg
				: R.drawable.contactor_email_invalidate_bg;
		vm.getViewForResTv(R.id.tvName).setBackgroundResource(background);
		vm.getViewForResTv(R.id.tvName)
				.setTextColor(
						background == R.drawable.valid_email_bg_dark ? colorWhite
								: colorBlack);
		vm.getViewForResTv(R.id.tvName).setTag(R.id.tvName, position);
		((FocusDelEditText) vm.getViewForResTv(R.id.tvName))
				.addOnDeleteListener(this);
		vm.getViewForResTv(R.id.tvName).setOnClickListener(this);

		// For a user with a valid email, input is capped at the label's current length, so the
		// field can shrink but not grow.
		if (item.User != null && ValidationUtil.isEmailValidate(item.User.Email)) {
			((FocusDelEditText) vm.getViewForResTv(R.id.tvName))
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(name
							.length()) });
		}
	}

	/**
	 * Matching uses ShareContactor equality. On a match, only the email is copied into the stored
	 * item, which needs User on both items, and no duplicate row is added.
	 */
	public void addIfNotExist(ShareContactor item) {
		ShareContactor existItem = null;
		if (getDatas() != null)
			if (getDatas().contains(item)) {
				int indexOf = getDatas().indexOf(item);
				existItem = indexOf == -1 ? null : getDatas().get(indexOf);
			}

		if (existItem != null) {
			existItem.User.Email = item.User.Email;
		} else {
			addData(item, true);
		}
	}

	@Override
	public void setAutoFlowLayout(AutoFlowLayout autoFlowLayout) {
		mLayout = autoFlowLayout;
	}

	@Override
	public void notifyDataSetChanged() {
		mLayout.refresh();
	}

	/**
	 * Removes the item at the tagged position and redraws the layout.
	 */
	@Override
	public void onDelete(View view) {
		int position = (Integer) view.getTag(R.id.tvName);
		ShareContactor item = getItem(position);
		removeData(item);
		notifyDataSetChanged();
	}

	@Override
	public void onEdit(View view) {
		int position = (Integer) view.getTag(R.id.tvName);
		if (mOnEditListener != null) {
			mOnEditListener.onEdit(view, position);
		}

	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.tvName);
		if (mOnEditListener != null) {
			mOnEditListener.onEdit(v, position);
		}
	}
}
