/*
 * Shows ShortCutFolder entries in recent_shortcut_item rows, choosing a folder icon from the
 * folder's share flags and from whether its root folder belongs to the signed-in user.
 * getImageResource reads the flags, isMyFolder compares user ids through UserInfoManager, and
 * getFolderIcon turns the three booleans into a FileDrawbleParse "dir" variant. Dropdown clicks
 * go, with the row position and item, to the listener from setOnMenuClickListener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.utils.FileDrawbleParse;

public class ShortCutAdapter extends SimpleFileInfoAdapter<ShortCutFolder>
        implements View.OnClickListener {

    public ShortCutAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(ShortCutFolder item, int position,
            ViewModel vm) {
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(
                getImageResource(item));
        vm.getViewForResTv(R.id.title)
                .setText(item.Name);
        vm.getViewForResTv(R.id.tvSize).setVisibility(View.GONE);
        // The click handler is attached only when a listener is already set. Call
        // setOnMenuClickListener before rows are bound, or earlier rows stay unclickable until
        // they are bound again.
        if (mOnMenuClickListener != null) {
            vm.getViewForRes(R.id.llDropDown, View.class).setTag(
                    R.id.llDropDown, position);
            vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
        }
    }

    /**
     * A folder without a RootFolder gets the plain list_folder1 icon. Otherwise either
     * ParentShared or RootFolderShare counts as a shared parent.
     */
    int getImageResource(Object item) {
        int ret = R.drawable.list_folder1;
        RootFolder rootFolder = ((ShortCutFolder) item).RootFolder;
        if (rootFolder != null) {
            boolean isMyFolder = isMyFolder(rootFolder);
            ShortCutFolder sFolder = (ShortCutFolder) item;
            ret = getFolderIcon(
                    sFolder.ParentShared || sFolder.RootFolderShare
                    , sFolder.Shared
                    , isMyFolder);
        }
        return ret;
    }

    private boolean isMyFolder(RootFolder item) {
        boolean isMine = false;
        if (UserInfoManager.getUser() != null) {
            // With no ClientOwner the id stays -1, so a folder then counts as the user's only if
            // its owner id is also -1. With no user at all the result is false.
            int ownerId = -1;
            if (UserInfoManager.getUser().ClientOwner != null) {
                ownerId = UserInfoManager.getUser().ClientOwner.UserId;
            }
            if (item.Owner != null && ownerId == item.Owner.UserId) {
                isMine = true;
            }
        }
        return isMine;

    }

    private int getFolderIcon(boolean isParentShared,
            boolean isSelfShared,
            boolean isMyFolder) {
        int ret;
        // The second argument depends on sharing and ownership. A folder that is shared itself
        // gives 2 if it is the user's, else 1. A folder with a shared parent gives 5 or 4, and one
        // with no sharing gives 0 or 3. For example, Shared false, ParentShared true and owned by
        // the user gives 5.
        if (isSelfShared) {
            // 我是一个共享文件夹
            ret = FileDrawbleParse.getResByName("dir",
                    isMyFolder ? 2
                            : 1);
        } else {
            // 我不是共享文件夹
            ret = FileDrawbleParse
                    .getResByName(
                            "dir"
                            , (isParentShared ?
                                    (isMyFolder ? 5
                                            : 4)
                                    : (isMyFolder ? 0
                                            : 3))
                            );
        }
        return ret;
    }

    private OnAdapterMoreClickListener<ShortCutFolder> mOnMenuClickListener;

    public void setOnMenuClickListener(
            OnAdapterMoreClickListener menuClickListener) {
        this.mOnMenuClickListener = menuClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                int index = (Integer) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
        }
    }
}
