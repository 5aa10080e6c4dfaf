/*
 * Renders the tasks of an approval as a vertical timeline. The first task is labelled as the one
 * that started the approval, and each later task shows the operator's approve or reject result in
 * colour. Each row shows an avatar image or a name text, an HTML-built title, the date and the
 * comment. A row's position compared with getCount decides its divider, the visibility of its
 * comment and any extra padding, so the first and last rows frame the list.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.net.model.resp.ApprovalDetailResp;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ApprovalPersonAdapter extends XBaseAdapter<ApprovalDetailResp.Task> {

	public ApprovalPersonAdapter(Context context) {
		super(context);
	}

	public ApprovalPersonAdapter(Context context, List<ApprovalDetailResp.Task> datas) {
		super(context, datas);
	}

	@Override
	protected void bindData(ApprovalDetailResp.Task item, int index, ViewModel vm) {
		boolean showImageHead = false;
		// The avatar image is used only when an ActualOperator exists and has a non-empty
		// AvatarUrl; otherwise the text head shows.
		if (null != item.ActualOperator && !TextUtils.isEmpty(item.ActualOperator.AvatarUrl)) {
			ImageLoader.getInstance().displayImage(item.ActualOperator.AvatarUrl,
				vm.getViewForResIv(R.id.ivUserHead), ImageLoaderUtil.getHeadOption());
			showImageHead = true;
		} else {
			// Reached when ActualOperator is null too; the head text is then left empty.
			vm.getViewForResTv(R.id.tvHead).setText(
				null == item.ActualOperator ? "" : item.ActualOperator.FirstName);
		}
		vm.getViewForResTv(R.id.tvHead).setVisibility(showImageHead ? View.GONE : View.VISIBLE);
		vm.getViewForResIv(R.id.ivUserHead).setVisibility(showImageHead ? View.VISIBLE : View.GONE);

		String titleAction = "";
		// Index 0 is always labelled as the start of the approval, whatever IsApprove holds. Later
		// rows use a green or red font tag chosen by IsApprove.
		if (index == 0) {
			titleAction = "发起审批";
		} else {
			titleAction = item.IsApprove ? "<font color='#5FBE60'>已同意</font>" :
				"<font color='#d7313e'>已拒绝</font>";
		}
		// Prepends FirstName and LastName, joined without a space, followed by two spaces; with no
		// operator, only the two spaces and the action remain. Html.fromHtml then turns the font
		// tags into coloured text.
		titleAction = (null == item.ActualOperator ? ""
			: item.ActualOperator.FirstName + item.ActualOperator.LastName)
			+ "  " + titleAction;
		vm.getViewForResTv(R.id.tvTitle).setText(Html.fromHtml(titleAction));

		vm.getViewForResTv(R.id.tvDate).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));
		vm.getViewForResTv(R.id.tvContent).setText(item.Comment);

		// The last row hides its divider with INVISIBLE, which keeps its space, and hides its
		// comment if the comment is empty. Every other row always shows its comment view.
		vm.getViewForRes(R.id.vSpit, View.class).setVisibility(index == getCount() - 1 ? View
			.INVISIBLE :
			View.VISIBLE);
		if (index == getCount() - 1) {
			vm.getViewForResTv(R.id.tvContent).setVisibility(
				TextUtils.isEmpty(item.Comment) ? View.GONE : View.VISIBLE);
		} else {
			vm.getViewForResTv(R.id.tvContent).setVisibility(View.VISIBLE);
		}

		View view = vm.getView();
		// A single-row list gets dp10 padding at top and bottom. Otherwise the first row gets dp10
		// on top and the last row gets dp10 at the bottom, with the left and right padding kept.
		if(index == 0 && index == getCount() - 1){
			int padding = (int) context.getResources().getDimension(R.dimen.dp10);
			view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
		}else if(index == 0){
			view.setPadding(view.getPaddingLeft(),
				(int) context.getResources().getDimension(R.dimen.dp10),
				view.getPaddingRight(), 0);
		}else if(index == getCount()-1){
			view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(),
				(int)context.getResources().getDimension(R.dimen.dp10));
		}
	}

	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvHead));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTitle));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDate));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvContent));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.approval_person_item;
	}
}
