/*
 * Fills each header cell with one package user's avatar, loaded from AvatarUrl through ImageLoader
 * with the shared head-image options.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class UserHeaderAdapter extends XBaseAdapter<PackageItem.PackageUser>{

    public UserHeaderAdapter(Context c, List<PackageItem.PackageUser> datas) {
        super(c, datas);
    }

    @Override
    protected void bindData(PackageItem.PackageUser item, int position, ViewModel vm) {
        ImageLoader.getInstance().displayImage(item.AvatarUrl,vm.getViewForResIv(R.id.ivHeader), ImageLoaderUtil.getHeadOption());
    }


    /**
     * Every position uses the same package_user_header layout, so all cells share a single view
     * type.
     */
    @Override
    protected int getLayout(int position) {
        return R.layout.package_user_header;
    }
}
