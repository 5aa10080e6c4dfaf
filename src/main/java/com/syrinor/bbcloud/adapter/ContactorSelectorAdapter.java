/*
 * Lists contacts for picking and hides those that a ContactorSelectorImpl already holds as
 * selected. Data passed through either setDatas overload is filtered first, then handed to the
 * parent list adapter. Each row's selector icon reflects the shared selection and forwards taps,
 * with the row position, to an OnMoreClickListener that decides what to do.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.selector.ContactorSelectorImpl;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactorSelectorAdapter extends AddLinksListAdapter {
	/**
	 * The position is read from the tag stored under the clicked view's own id, which initAction
	 * sets on ivSelector.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int position = (Integer) v.getTag(v.getId());
			if (mOnMoreClickListener != null) {
				mOnMoreClickListener.onMoreClicked(position, getItem(position));
			}
		}
	};
	private ContactorSelectorImpl mContactorSelector;

	public ContactorSelectorAdapter(Context context) {
		this(context, null);
	}

	public ContactorSelectorAdapter(Context context,
			ContactorSelectorImpl selectorImpl) {
		super(context);
		mContactorSelector = selectorImpl;
	}

	private ShareContactor mParent;

	public void setParent(ShareContactor parent) {
		mParent = parent;
	}
	
	/**
	 * Returns the input list itself when it is empty or when there is no selector or selection.
	 * Otherwise it returns a new list without the selected entries, so A, B, C with B selected
	 * gives A, C.
	 */
	public List<ShareContactor> getFilterContactors(List<ShareContactor> datas){
		if(Utils.isListEmpty(datas) || mContactorSelector == null || mContactorSelector.getSelectedContactors() == null){
			return datas;
		}
		List<ShareContactor> result = new ArrayList<ShareContactor>();
		for(ShareContactor shareContactor : datas){
			if(!mContactorSelector.getSelectedContactors().contains(shareContactor)){
				result.add(shareContactor);
			}
		}
		return result;
	}

	public void setDatas(List<ShareContactor> datas) {
		setDatas(datas,false);
	}
	
	@Override
	public void setDatas(List<ShareContactor> datas, boolean cleanData) {
		super.setDatas(getFilterContactors(datas), cleanData);
	}

	@Override
	void initAction(final ShareContactor item, final int position, ViewModel vm) {
		boolean isSelected;
		if (mParent != null && mContactorSelector.getSelectedContactors().contains(mParent)) {
			isSelected = true;
		} else {
			isSelected = mContactorSelector.getSelectedContactors().contains(item);
		}
		vm.getViewForRes(R.id.ivSelector, View.class).setSelected(isSelected);
		vm.getViewForResIv(R.id.ivSelector).setTag(R.id.ivSelector, position);
		// The arrow appears only for Department groups whose DepartmentId is not 0.
		boolean showRightArray = item.Group != null
				&& item.Group instanceof Department;
		if (showRightArray && ((Department) item.Group).DepartmentId == 0) {
			showRightArray = false;
		}
		vm.getViewForResIv(R.id.ivSelector).setOnClickListener(
				mOnClickListener);
		vm.getViewForResTv(R.id.tvArray).setVisibility(
				showRightArray ? View.VISIBLE : View.GONE);
		vm.getViewForResTv(R.id.tvArray).setText("");
	}

	/**
	 * 代表点击了ImageView ，通知管理者相应的处理
	 */
	private OnMoreClickListener mOnMoreClickListener;

	public void setOnMoreClickListener(OnMoreClickListener l) {
		mOnMoreClickListener = l;
	}

	public interface OnMoreClickListener {
		/**
		 * 当前位置的【对象】点击了ImageView
		 * 
		 * @param positon
		 * @param contactor
		 */
		public void onMoreClicked(int positon, ShareContactor contactor);
	}

	/**
	 * Counts the whole selection, not only the contacts in this list.
	 */
	public int getSelectCount() {
		return mContactorSelector.getSelectedContactors().size();
	}

}
