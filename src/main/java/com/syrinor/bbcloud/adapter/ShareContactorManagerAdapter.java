/*
 * Lists the sharers of a shared folder or group, each with a role label and a remove button, and
 * passes taps on those controls to an OnLinkerListener. initAction decides which controls respond
 * on each row. The remove button works for the folder owner or for entries the current user
 * shared. The role label works for the folder owner, or for an editor on entries the current user
 * shared. The current user's own entry gets neither. onClick finds the contactor through the row
 * index tagged on the view, and nothing happens until addLinkerListener supplies a listener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.DepartmentFull;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

/**
 * 共享群(部门)/联系人管理共享者
 */
public class ShareContactorManagerAdapter extends AddLinksListAdapter
        implements
            View.OnClickListener {

    boolean mCanEdit = false;
    boolean mIsFolderOwner = false;
    OnLinkerListener mLinkerListener;
    Drawable mArrayDrawable;

    public ShareContactorManagerAdapter(Context context, boolean canEdit,
            boolean isFolderOwner) {
        // Delegates with a null data list.
        this(context, null, canEdit, isFolderOwner);
    }

    public ShareContactorManagerAdapter(Context context,
            List<ShareContactor> datas, boolean canEdit, boolean isFolderOwner) {
        super(context, datas);
        this.mCanEdit = canEdit;
        this.mIsFolderOwner = isFolderOwner;

        mArrayDrawable = context.getResources().getDrawable(
                R.drawable.list_next_level);
    }

    public void addLinkerListener(OnLinkerListener linkerListener) {
        this.mLinkerListener = linkerListener;
    }

    @Override
    void initAction(ShareContactor item, int index, XBaseAdapter.ViewModel vm) {
        boolean isSharedBySelf = UserInfoManager.isSelf(item.SharedBy);
        boolean isOwner = UserInfoManager.isSelf(item.User);
        // Entries marked IsOwner show the owner label instead of a permission name.
        vm.getViewForResTv(R.id.tvArray).setText(
                item.IsOwner ? "所有者" : getRoleName(item.Permission));
        // The tag key is the view's own id, matching the v.getTag(v.getId()) lookup in onClick.
        vm.getViewForResTv(R.id.tvArray).setTag(R.id.tvArray, index);
        vm.getViewForResTv(R.id.tvArray).setOnClickListener(
                (mIsFolderOwner || (mCanEdit && isSharedBySelf)) ? this : null);

        vm.getViewForResIv(R.id.ivSelector).setTag(R.id.ivSelector, index);
        vm.getViewForResIv(R.id.ivSelector).setOnClickListener(mIsFolderOwner || isSharedBySelf ? this : null);
        vm.getViewForResIv(R.id.ivSelector).setImageResource(
                R.drawable.icon_de_contactor);
        vm.getViewForResIv(R.id.ivSelector).setVisibility((mIsFolderOwner || isSharedBySelf) ? View.VISIBLE
         : View.GONE);

        // A group name is written only for DepartmentHalf or DepartmentFull groups; otherwise
        // tvName is not touched here.
        if (item.Group != null) {
            if (item.Group instanceof DepartmentHalf) {
                vm.getViewForResTv(R.id.tvName).setText(item.Group.Name);
            } else if (item.Group instanceof DepartmentFull) {
                vm.getViewForResTv(R.id.tvName).setText(item.Group.Name);
            }
        }
        // Runs last so it overrides the visibility and click listeners set above, leaving the
        // current user's own entry with no remove or role-change action.
        if(isOwner){
        	vm.getViewForRes(R.id.ivSelector, View.class).setVisibility(View.GONE);
        	vm.getViewForRes(R.id.tvArray, View.class).setOnClickListener(null);
        }
    }

    /**
     * Permission 1, 2 and 3 map to viewer, editor and uploader labels; any other value gives an
     * empty label.
     */
    private String getRoleName(int role) {
        String ret = "";
        switch (role) {
            case 1 :
                ret = "查看者";
                break;
            case 2 :
                ret = "编辑者";
                break;
            case 3 :
                ret = "上传者";
                break;
            default :
                break;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (mLinkerListener != null) {
            // Only tvArray and ivSelector get this adapter as their listener, and both carry their
            // row index under their own id.
            final int index = (Integer) v.getTag(v.getId());
            final ShareContactor contactor = getItem(index);
            switch (v.getId()) {
                case R.id.ivSelector :
                    mLinkerListener.onDelRole(contactor, index);
                    break;
                case R.id.tvArray :
                    mLinkerListener.onChangeRole(contactor, index);
                    break;
                default :
                    break;
            }
        }
    }

    public interface OnLinkerListener {
        void onDelRole(ShareContactor member, int index);

        void onChangeRole(ShareContactor member, int index);
    }

}
