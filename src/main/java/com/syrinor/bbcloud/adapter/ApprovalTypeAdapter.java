/*
 * Lists workflow types by name in plain text rows whose root view is itself a TextView.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.WorkFlowType;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ApprovalTypeAdapter extends XBaseAdapter<WorkFlowType> {

	public ApprovalTypeAdapter(Context context) {
		this(context, null);
	}

	public ApprovalTypeAdapter(Context context, List<WorkFlowType> datas) {
		super(context, datas);
	}

	@Override
	protected void bindData(WorkFlowType item, int position, ViewModel vm) {
		((TextView) vm.getView()).setText(item.Name);
	}

	@Override
	protected void initContentView(ViewModel vm) {
		// The layout's root is cast to TextView, so simple_list_textview must keep a TextView as
		// its root for both binding and setup.
		TextView tv = (TextView) vm.getView();
		LayoutUtils.setTextSizeForSp(tv);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.simple_list_textview;
	}
}
