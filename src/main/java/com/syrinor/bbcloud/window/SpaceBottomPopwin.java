/*
 * Builds the action menu for one space, choosing entries from whether the current user owns it and
 * whether it is archived. Owner status comes from UserInfoManager. The result is shown in a
 * BottomPopWindow titled with the space's Name, and getActionSpace returns the space for the click
 * listener.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间PopWindow
 */
public class SpaceBottomPopwin {

    private BottomPopWindow mBottomPopWindow;

    public SpaceBottomPopwin(Context ctx, Space space) {
        mActionSpace = space;
        List<PopItem> items = new ArrayList<PopItem>();
        // A space without an Owner is checked as user id 0.
        boolean isOwner = UserInfoManager.getInstance().isSelf(space.Owner == null ? 0 : space.Owner.UserId);
        // Worked cases: the owner of a live space gets 1, 3, 2; the owner of an archived space
        // gets only 3; a non-owner of a live space gets 2 with the exit label; a non-owner of an
        // archived space gets an empty list.
        if (isOwner) {
            if (!space.isArchived()) {
                items.add(new PopItem("修改空间", R.drawable.list_button_edit, 1));
            }
            items.add(new PopItem("成员管理", R.drawable.list_button_user_manager, 3));
        }
        if (!space.isArchived()) {
            items.add(new PopItem(isOwner ? "删除空间" : "退出空间", R.drawable.icon_delete, 2));
        }
        // The last flag is true only for an owner of a space that is not archived.
        mBottomPopWindow = new BottomPopWindow(ctx, items, mActionSpace.Name, isOwner && !space.isArchived());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
        mBottomPopWindow.setOnItemClickListener(itemClick);
    }

    public void show(View root) {
        mBottomPopWindow.showAtBottom(root);
    }

    public void dismiss() {
        mBottomPopWindow.dismiss();
    }

    public void onDestory() {
        mBottomPopWindow.onDestory();
    }

    private Space mActionSpace;

    public Space getActionSpace() {
        return mActionSpace;
    }

    public static SpaceBottomPopwin init(Context ctx, SpaceBottomPopwin lastInstance, Space space) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        return new SpaceBottomPopwin(ctx, space);
    }
}
