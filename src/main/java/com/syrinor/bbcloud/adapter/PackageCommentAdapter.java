/*
 * Binds comment rows with an avatar, a title holding the nickname and the update time, the comment
 * text and a delete button. The title is built as HTML so the nickname can be coloured green, with
 * the UTC update string turned into a formatted date. Each delete button is tagged with its row
 * position. A tap goes from onClick to dispatchRemoveAction, which looks up the comment and hands
 * it to RemoveCommentListener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PackageComment;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

public class PackageCommentAdapter extends XBaseAdapter<PackageComment>
	implements View.OnClickListener{
     
    private RemoveCommentListener mRemoveListener;
    
	public PackageCommentAdapter(Context context) {
		super(context);
	}
	
	public void setRemoveCommentListener(RemoveCommentListener removeListener){
		mRemoveListener = removeListener;
	}
	
	@Override
	protected void bindData(PackageComment item, int position, ViewModel vm) {
		// The default head image is used when there is no user or the avatar URL is empty.
		if(item.User != null &&!TextUtils.isEmpty(item.User.AvatarUrl)){
			ImageLoader.getInstance()
			  .displayImage(item.User.AvatarUrl, vm.getViewForResIv(R.id.ivUserHead));
		}else{
			vm.getViewForResIv(R.id.ivUserHead).setImageResource(R.drawable.default_head);
		}
		
		if(item.User != null){
			// For example, a user named Li gives a green "Li" followed by two spaces and then the
			// update date and time to the minute.
			String title = "<font color='#73CB75'>"+item.User.NickName+"</font>  "
			+ DateUtil.date2Y_M_d_H_m(Utils.UTC2Date(item.DateUpdate));
			vm.getViewForResTv(R.id.tvName).setText(Html.fromHtml(title));
		}
		vm.getViewForResTv(R.id.tvContent).setText(item.Content);
		
		if(item.User != null && UserInfoManager.isSelf(item.User.UserId)){
		}
		// every comment can be deleted
		boolean isSelfComment = true;
		if(isSelfComment){
			vm.getViewForResTv(R.id.tvDel).setOnClickListener(this);
		}
		
		// The tag is set on every bind, so a recycled row always carries its current position.
		vm.getViewForResTv(R.id.tvDel).setTag(R.id.tvDel, position);
	}
	
	@Override
	protected void initContentView(ViewModel vm) {
		super.initContentView(vm);
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvContent));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDel));
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.package_comment_item;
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
	
	private void dispatchRemoveAction(View v) {
		// Only tvDel is routed here, so v.getId() equals R.id.tvDel and finds the position tagged
		// in bindData.
		int position = (Integer) v.getTag(v.getId());
		PackageComment comment = getDatas().get(position);
		if(mRemoveListener != null)
			mRemoveListener.onRemove(comment);
	}

	/**
	 * The listener receives the comment itself rather than its position; taking it out of the list
	 * is left to the listener.
	 */
	public interface RemoveCommentListener{
		public void onRemove(PackageComment comment);
	}
	
}
