/*
 * Shows ReviewItem entries as rows of approval_item, each with the item title and its due date
 * after a Chinese deadline label. The status text view in that layout is hidden when the row view
 * is set up. deleteItem removes an object from the backing list and refreshes the list.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class MainReviewAdapter extends
		XBaseAdapter<ReviewItem> {

	public MainReviewAdapter(Context context) {
		// Delegates with a null list, and deleteItem checks getDatas() for null before it removes
		// anything.
		this(context,null);
	}

	public MainReviewAdapter(Context context, List<ReviewItem> datas) {
		super(context, datas);
	}

	@Override
	protected void bindData(ReviewItem item, int index,
			ViewModel vm) {
		vm.getViewForResTv(R.id.tvName).setText(item.Title);
		// The label reads "deadline:" followed by the due date formatted from year down to
		// seconds.
		vm.getViewForResTv(R.id.tvTime).setText("截止时间:" + DateUtil.date2Y_M_d_H_m_s(item.getDueDate()));
	}
	
	/**
	 * Removal uses the list's remove(Object), so it matches by equals. If no element matches, the
	 * list only refreshes, and no refresh happens when there is no list.
	 */
	public void deleteItem(Space item){
		if (getDatas() != null){
			getDatas().remove(item);
			notifyDataSetChanged();
		}
	}
	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvStatus));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));
		// tvStatus is hidden here rather than in bindData, so it is never shown for any row built
		// from this setup.
		vm.getViewForResTv(R.id.tvStatus).setVisibility(View.GONE);
	}

	@Override
	protected int getLayout(int viewType) {
		return R.layout.approval_item;
	}

}
