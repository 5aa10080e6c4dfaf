/*
 * Binds file comments to rows with an avatar or initial, a colored name and time line, the comment
 * text and a delete link. Delete taps are not handled here: the row's comment is handed to a
 * RemoveCommentListener, which must do the removal.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.FileComment;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

public class FileCommentAdapter extends XBaseAdapter<FileComment> implements
		View.OnClickListener {

	public FileCommentAdapter(Context context) {
		super(context);
	}

	@Override
	protected void initContentView(ViewModel view) {
		super.initContentView(view);
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.tvName));
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.tvComment));
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.tvDel));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.package_comment_item;
	}


	@Override
	protected void bindData(FileComment item, int position, ViewModel vm) {
		// Exactly one of the avatar image and the text head is visible. The image shows when the
		// user has an avatar URL; otherwise the text head shows the first name, or an empty string
		// when there is no user.
		boolean isSetHead = false;
		if (item.User != null && !TextUtils.isEmpty(item.User.AvatarUrl)) {
			ImageLoader.getInstance().displayImage(item.User.AvatarUrl,
					vm.getViewForResIv(R.id.ivUserHead));
			isSetHead = true;
		} else {
			vm.getViewForResTv(R.id.tvHead).setText(item.User != null ? item.User.FirstName : "");
		}
		vm.getViewForResTv(R.id.tvHead).setVisibility(
				isSetHead ? View.GONE : View.VISIBLE);
		vm.getViewForResIv(R.id.ivUserHead).setVisibility(
				isSetHead ? View.VISIBLE : View.GONE);

		if (item.User != null) {
			String name = item.User.FirstName + item.User.LastName;
			// The name and time are joined as HTML so that only the name takes the green color,
			// followed by four non-breaking spaces and the formatted date.
			String time = "<font color='#73CB75'>" + name + "</font>  &nbsp;&nbsp;&nbsp;&nbsp;"
					+ DateUtil.date2Y_M_d_H_m(item.getDate());
			vm.getViewForResTv(R.id.tvName).setText(Html.fromHtml(time));
		}
		vm.getViewForResTv(R.id.tvComment).setText(item.Content);

		// Delete is offered only where UserInfoManager.isSelf accepts the comment's user.
		boolean isShowDel = item.User != null
				&& UserInfoManager.isSelf(item.User);
		vm.getViewForResTv(R.id.tvDel).setVisibility(
				isShowDel ? View.VISIBLE : View.GONE);
		vm.getViewForResTv(R.id.tvDel).setOnClickListener(this);
		vm.getViewForResTv(R.id.tvDel).setTag(R.id.tvDel, position);
		// The spacer shows only for comments that have a ToUser.
		vm.getViewForRes(R.id.vSpace, View.class).setVisibility(
				item.ToUser == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * The tag key is the view's id, which for the delete link is R.id.tvDel, matching the key set
	 * in bindData.
	 */
	private void dispatchRemoveAction(View view) {
		int position = (Integer) view.getTag(view.getId());
		FileComment item = getDatas().get(position);
		if (mRemoveListener != null) {
			mRemoveListener.onRemove(item);
		}
	}

	public interface RemoveCommentListener {
		public void onRemove(FileComment item);
	}

	private RemoveCommentListener mRemoveListener;

	public void setRemoveCommentListener(RemoveCommentListener l) {
		mRemoveListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDel:
			dispatchRemoveAction(v);
			break;
		default:
			break;
		}
	}
}
