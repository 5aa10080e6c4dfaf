/*
 * Shows root folders with an icon that reflects sharing and ownership, plus an optional attention
 * icon. A tap on that icon is passed by position to an OnAttentionListener. Whether a folder is
 * followed is read from AttentionUtil at bind time; the listener receives only the position and
 * the adapter does not change the icon itself.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.utils.AttentionUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;

public class AttentionAdapter extends XBaseAdapter<RootFolder> implements
		android.view.View.OnClickListener {
	private OnAttentionListener mOnAttentionListener;
	/**
	 * Set only in the constructor. When false, the attention icon is neither updated nor given a
	 * click listener.
	 */
	private boolean mShowAttentionButton = false;

	public void setOnAttentionListener(OnAttentionListener attentionListener) {
		mOnAttentionListener = attentionListener;
	}

	public AttentionAdapter(Context context, boolean showAttentionButton) {
		super(context);
		mShowAttentionButton = showAttentionButton;
	}

	/**
	 * Shared folders use icon variant 2 when the current user owns them and variant 1 otherwise.
	 * Unshared folders use variant 0.
	 */
	private int getFolderIcon(RootFolder item, boolean isMyFolder) {
		int ret;
		if (item.Shared) {// share
			ret = FileDrawbleParse
					.getResByName("dir", isMyFolder ? 2
							: 1);
		} else {
			ret = FileDrawbleParse
					.getResByName("dir", 0);
		}
		return ret;
	}

	private boolean isMyFolder(RootFolder item) {
		// Uses -1 as the user's own id when the current user has no ClientOwner. In that case a
		// folder counts as the user's own only if its owner's UserId is also -1.
		int selfUserId = UserInfoManager.getUser().ClientOwner == null ? -1
				: UserInfoManager.getUser().ClientOwner.UserId;
		return item.Owner != null && selfUserId == item.Owner.UserId;
	}

	@Override
	protected void bindData(RootFolder item, int position, ViewModel vm) {
		boolean isMyFolder = isMyFolder(item);
		vm.getViewForResIv(R.id.list_folder_img).setImageResource(
				getFolderIcon(item, isMyFolder));
		vm.getViewForResTv(R.id.title).setText(item.Name);
		if (mShowAttentionButton) {
			vm.getViewForRes(R.id.iconAttention, ImageView.class).setImageResource(
					AttentionUtil.getInstance().isContains(item.Id) ? R.drawable.nav_attention
							: R.drawable.nav_attention_cancel);
			// The position is tagged under R.id.tag_id, which onClick unboxes and passes to the
			// listener.
			vm.getViewForRes(R.id.iconAttention, ImageView.class).setTag(R.id.tag_id, position);
			vm.getViewForRes(R.id.iconAttention, ImageView.class).setOnClickListener(this);
		}

	}

	@Override
	protected int getLayout(int arg0) {
		return R.layout.attention_item;
	}

	public interface OnAttentionListener {
		void onAttention(int position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iconAttention:
				if (null != mOnAttentionListener) {
					mOnAttentionListener.onAttention((Integer) v.getTag(R.id.tag_id));
				}
				break;
		}

	}
}
