/*
 * Shows source categories as a single-choice checkbox list whose choice lives in mSelectedIndex.
 * updateSelectedItem changes the choice and redraws, and getSelectedItem reads it back.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.Dedao;
import com.syrinor.lib.adapter.XBaseAdapter;

public class DedaoCategoryAdapter extends XBaseAdapter<Dedao.SourceInfo> {

	public DedaoCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.dedao_item;
	}

	@Override
	protected void bindData(Dedao.SourceInfo info, int position, ViewModel vm) {
		vm.getViewForRes(R.id.cbName, CheckBox.class).setChecked(position == mSelectedIndex);
		vm.getViewForResTv(R.id.tvName).setText(info.sourceName);
	}

	/**
	 * -1 means nothing is chosen, so no row's checkbox is checked.
	 */
	private int mSelectedIndex = -1;

	/**
	 * 获取已选择的类别，未选择时返回null
	 */
	public Dedao.SourceInfo getSelectedItem() {
		return mSelectedIndex == -1 ? null : getItem(mSelectedIndex);
	}

	/**
	 * The index is not range-checked; passing -1 clears the choice.
	 */
	public void updateSelectedItem(int selectedIndex) {
		mSelectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

}
