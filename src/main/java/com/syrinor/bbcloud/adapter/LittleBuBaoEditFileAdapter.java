/*
 * Editable file list built on SubFolderListAdapter. In visit-only mode the row menu icon is a
 * next-level arrow, otherwise a delete icon, and the size line is hidden for files whose Length is
 * Integer.MAX_VALUE.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;

public class LittleBuBaoEditFileAdapter extends SubFolderListAdapter {

    private boolean isVisitOnly;

    public LittleBuBaoEditFileAdapter(Context ctx) {
        super(ctx, 0, -1);
    }

    public boolean contains(ZCYXFile file) {
        // Matches with equals; returns false when there is no data.
        return getDatas() == null ? false : getDatas().contains(file);
    }



    public void setIsVisitor(boolean isVisitOnly) {
        this.isVisitOnly = isVisitOnly;
    }



    @Override
    protected void bindData(ZCYXFile item, int position, ViewModel vm) {
        super.bindData(item, position, vm);
        // Set after super.bindData so it replaces the icon chosen there.
        vm.getViewForResIv(R.id.ivDropMenu).setImageResource(isVisitOnly ? R.drawable.list_next_level : R.drawable.share_contactor_delete);
        //文件长度为Integer.MAX_VALUE时不显示文件大小
        if(item.Length==2147483647){
            vm.getViewForResTv(R.id.desc1).setVisibility(View.GONE);
        }

    }
}
