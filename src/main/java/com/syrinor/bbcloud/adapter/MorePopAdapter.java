/*
 * Binds PopItem entries into popup menu rows. Each row has a label whose color and alignment are
 * set for the whole adapter, an optional icon, and the item's action stored as a tag on the row
 * view. The two-argument constructor uses light_black text and left, vertically centered
 * alignment.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class MorePopAdapter extends
		XBaseAdapter<PopItem> {
	
	private int mItemColor = R.color.light_black;
	private int mGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

	public MorePopAdapter(Context context,List<PopItem> datas,
			int colorRes,int gravity) {
		super(context,datas);
		// colorRes is a resource id, and 0 falls back to light_black. The resolved color integer
		// then replaces the id in the same field, so bindData receives a color value, not an id.
		mItemColor = colorRes == 0 ? R.color.light_black:colorRes;
		mItemColor = context.getResources().getColor(mItemColor);
		mGravity = gravity;
	}

	public MorePopAdapter(Context context,List<PopItem> datas) {
		this(context, datas, R.color.light_black, Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}
	
	@Override
	public void setDatas(List<PopItem> datas, boolean isNotify) {
		super.setDatas(datas, isNotify);
	}

	@Override
	protected void bindData(PopItem item, int index, ViewModel vm) {
		vm.getViewForResTv(R.id.lable).setText(item.mName);
		vm.getViewForResTv(R.id.lable).setTextColor(mItemColor);
		vm.getViewForResTv(R.id.lable).setGravity(mGravity);
        // Items whose icon id is not positive get a centered label instead of the adapter's
        // gravity, and the icon view is left unchanged for them.
        if (item.mIcon > 0){
            vm.getViewForResIv(R.id.ivIcon).setImageResource(item.mIcon);
        } else {
            vm.getViewForResTv(R.id.lable).setGravity(Gravity.CENTER);
        }
		View root = vm.getView();
		// The action is stored with the root view's own id as the key, so code that reads it must
		// use root.getId() as the tag key.
		root.setTag(root.getId(), item.mAction);
	}
	
	@Override
	protected int getLayout(int viewType) {
		return R.layout.more_pop_item;
	}

	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.lable));
	}

}
