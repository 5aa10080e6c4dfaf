/*
 * Binds RootFolder items into FolderListAdapter rows. The icon comes from the shared flag and
 * ownership, and the sync mark follows isSynchronized. The description shows sync text or the
 * date, coloured by SyncStatus. FolderListAdapter's bindData runs last, and isHim matches rows by
 * Id.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class RootFolderListAdapter extends FolderListAdapter<RootFolder> {

    public RootFolderListAdapter(Context context) {
        super(context);
    }

    public RootFolderListAdapter(Context context, List<RootFolder> datas) {
        super(context, datas);
    }

    /**
     * Shared folders pass 2 for the user's own and 1 otherwise; unshared folders pass 0 for own
     * and 3 otherwise. For example, a shared folder owned by someone else resolves
     * getResByName("dir", 1).
     */
    private int getFolderIcon(RootFolder item, boolean isMyFolder) {
        int ret;
        if (item.Shared) {
            ret = FileDrawbleParse.getResByName("dir",
                    isMyFolder ? 2 : 1);
        } else {
            ret = FileDrawbleParse.getResByName("dir",
                    isMyFolder ? 0 : 3);
        }

        return ret;
    }

    /**
     * Compares the logged-in user's ClientOwner UserId with the item Owner's UserId. With no user
     * or no Owner it returns false; with no ClientOwner it compares -1.
     */
    private boolean isMyFolder(RootFolder item) {
        boolean isOwner = false;
        if (UserInfoManager.getUser() != null) {
            int ownerId = UserInfoManager.getUser().ClientOwner == null
                    ? -1
                    : UserInfoManager.getUser().ClientOwner.UserId;
            if (item.Owner != null && ownerId == item.Owner.UserId) {
                isOwner = true;
            }
        }
        return isOwner;
    }

    @Override
    protected void bindData(RootFolder item, int position, XBaseAdapter.ViewModel vm) {
        boolean isMyFolder = isMyFolder(item);
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(getFolderIcon(item, isMyFolder));
        vm.getViewForResIv(R.id.ivSynced).setImageResource(R.drawable.icon_sync_my_root);
        // INVISIBLE rather than GONE keeps the mark's space in the row when the folder is not
        // synchronized.
        vm.getViewForResIv(R.id.ivSynced).setVisibility(item.isSynchronized ? View.VISIBLE : View.INVISIBLE);
        vm.getViewForResTv(R.id.title).setText(item.Name);
        // desc1 is cleared because root folder rows show no size.
        vm.getViewForResTv(R.id.desc1).setText("");
        vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateTxt(item));
        vm.getViewForResTv(R.id.desc2)
                .setTextColor(vm.getView().getResources().getColor(getSyncAndDateTxtColorResource(item)));

        super.bindData(item, position, vm);
    }

    private String getSyncAndDateTxt(RootFolder folder) {
        String ret;
        // SyncStatus 0 means syncing, 2 failed and 8 waiting; any other value, -1 included, falls
        // through to the folder date.
        if (folder.SyncStatus == 0) {
            ret = "正在同步";
        } else if (folder.SyncStatus == 2) {
            ret = "同步失败";
        } else if (folder.SyncStatus == 8) {
            ret = "等待同步";
        } else {
            ret = DateUtil.date2Y_M_d_H_m_s(folder.getDate());
        }
        return ret;
    }


    private int getSyncAndDateTxtColorResource(RootFolder folder) {
        int ret = R.color.list_qiantv_color;
        // Mirrors getSyncAndDateTxt: syncing and waiting share menu_item_selected, failure is red,
        // and the date keeps the default colour.
        if (folder.SyncStatus == 0 || folder.SyncStatus == 8) {
            ret = R.color.menu_item_selected;
        } else if (folder.SyncStatus == 2) {
            ret = R.color.red;
        }

        return ret;
    }

    @Override
    protected boolean isHim(RootFolder item, int id, int type, ZCYXFile file) {
        // Matches purely by Id; type and file do not affect the result.
        return item.Id == id;
    }
}
