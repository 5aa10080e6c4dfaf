/*
 * Reuses the contact manager rows for filtering folder contacts, replacing the selector icon with
 * a show or hide icon.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.lib.adapter.XBaseAdapter;

public class FolderFilterContactorAdapter extends ShareContactorManagerAdapter{

	public FolderFilterContactorAdapter(Context context, boolean canEdit, boolean isFolderOwner) {
		super(context, canEdit, isFolderOwner);
	}
	
	@Override
	void initAction(ShareContactor item, int position, ViewModel vm) {
		super.initAction(item, position, vm);
		// Runs after the parent binding, so this icon overrides whatever the parent set.
		vm.getViewForResIv(R.id.ivSelector).setImageResource(item.Hide ? R.drawable.nav_attention_cancel : R.drawable.nav_attention);
	}

}
