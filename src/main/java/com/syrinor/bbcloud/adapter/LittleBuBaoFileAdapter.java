/*
 * Read-only file list built on SubFolderListAdapter that always shows the next-level arrow as the
 * row menu icon and can test whether a file is already listed.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;

public class LittleBuBaoFileAdapter extends SubFolderListAdapter {

    public LittleBuBaoFileAdapter(Context ctx) {
        super(ctx, 0, -1);
    }




    public boolean contains(ZCYXFile file) {
        return getDatas() == null ? false : getDatas().contains(file);
    }

    @Override
    protected void bindData(ZCYXFile item, int position, ViewModel vm) {
        super.bindData(item, position, vm);
        vm.getViewForResIv(R.id.ivDropMenu).setImageResource(R.drawable.list_next_level);

    }
}
