/*
 * Base class for the per-item bottom action menus. A caller builds a subclass, calls setActionData
 * to bind the item and create the BottomPopWindow, then calls setOnFileActionListener and show.
 * The window field stays null until setActionData runs, so every other window call depends on that
 * order. Subclasses supply the entries and the title, and onItemClick turns the tapped entry's
 * action code into one FileActionListener callback with the bound index and item.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.window.BottomPopWindow;

import java.util.List;

public abstract class ItemActionPop<T> implements AdapterView.OnItemClickListener {

    private Context mCtx;
    private BottomPopWindow mBottomPopWindow;
    private T mActionItem;
    private int mActionIndex;
    private FileActionListener<T> mFileActionListener;

    public ItemActionPop(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Subclasses override this to switch the window to list layout. The value is read once, when
     * setActionData builds the window.
     */
    public boolean useGridMode() {
        return true;
    }

    public void setOnFileActionListener(FileActionListener<T> fileActionListener) {
        mFileActionListener = fileActionListener;
        // This is the only place onItemClick is registered with the window.
        mBottomPopWindow.setOnItemClickListener(this);
    }

    public void show(View rootView) {
        mBottomPopWindow.showAtBottom(rootView);
    }

    public void dismiss() {
        mBottomPopWindow.dismiss();
    }

    /**
     * FileItemActionPopUtil calls this on the previous popup before it builds a new one.
     */
    public void onDestory() {
        mActionItem = null;
        mCtx = null;
        mBottomPopWindow.onDestory();
    }

    public abstract List<PopItem> getPopItems();

    public abstract String getActionItemName(T t);

    /**
     * mActionItem is assigned before getPopItems runs, so subclasses can read getActionData()
     * there. Fields set in subclass constructors are also ready, because this is called after
     * construction. Calling it again replaces the window with a freshly built entry list.
     */
    public void setActionData(int pos, T item) {
        mActionIndex = pos;
        mActionItem = item;
        mBottomPopWindow = new BottomPopWindow(mCtx, getPopItems(), getActionItemName(item), useGridMode());
    }

    public T getActionData() {
        return mActionItem;
    }

    protected boolean isOfflineItem() {
        boolean isOfflined = false;
        if (mActionItem instanceof RootFolder) {
            RootFolder rootFolder = (RootFolder) mActionItem;
            // The non-short-circuit | evaluates all three terms. For example, isSynchronized false
            // with SyncStatus 8 gives true. An item that is neither type stays false.
            isOfflined = rootFolder.isSynchronized
                    | rootFolder.SyncStatus == 0
                    | rootFolder.SyncStatus == 8;
        } else if (mActionItem instanceof ZCYXFile) {
            ZCYXFile zcyxFile = (ZCYXFile) mActionItem;
            isOfflined = zcyxFile.canSyncOnly;
        }
        return isOfflined;
    }

    protected boolean canEdit() {
        // The item is the only varying input, and the other two arguments are fixed at null and
        // false.
        return ZCYXUtil.canEdit(mActionItem, null, false);
    }

    protected boolean isUploader() {
        return ZCYXUtil.isUploader(mActionItem, null);
    }

    protected boolean isDeleteItem() {
        return ZCYXUtil.isDelType(mActionItem);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu closes first, so it closes even when no listener is set or the code has no
        // case.
        dismiss();
        if (mFileActionListener != null) {
            // the item's action code is stored as a tag keyed by its own view id
            int action = (int) view.getTag(view.getId());
            // Codes 10, 11 and 16, and any other unlisted value, match no case and trigger no
            // callback. Every code here has to match the third PopItem argument the subclasses
            // pass.
            switch (action) {
                case 1:
                    mFileActionListener.onShareReq(mActionIndex, mActionItem);
                    break;
                case 2:
                    mFileActionListener.onOfflineReq(mActionIndex, mActionItem);
                    break;
                case 3:
                    mFileActionListener.onMoveReq(mActionIndex, mActionItem);
                    break;
                case 4:
                    mFileActionListener.onCopyReq(mActionIndex, mActionItem);
                    break;
                case 5:
                    mFileActionListener.onRename(mActionIndex, mActionItem);
                    break;
                case 6:
                    mFileActionListener.onHistory(mActionIndex, mActionItem);
                    break;
                case 7:
                    mFileActionListener.onDelete(mActionIndex, mActionItem);
                    break;
                case 8:
                    mFileActionListener.onRestore(mActionIndex, mActionItem);
                    break;
                case 9:
                    mFileActionListener.onShortCut(mActionIndex, mActionItem);
                    break;
                case 12:
                    mFileActionListener.onReview(mActionIndex, mActionItem);
                    break;
                case 13:
                    mFileActionListener.onShareLinks(mActionIndex, mActionItem);
                    break;
                case 14:
                    mFileActionListener.onArchive(mActionIndex, mActionItem);
                    break;
                case 15:
                    mFileActionListener.onLabel(mActionIndex, mActionItem);
                    break;
                case 17:
                    mFileActionListener.onSecret(mActionIndex, mActionItem);
                    break;
                case 18:
                    mFileActionListener.onOutLink(mActionIndex, mActionItem);
                    break;
                case 19:
                    mFileActionListener.onInfo(mActionIndex, mActionItem);
                    break;
                case 20:
                    mFileActionListener.onCheck(mActionIndex, mActionItem);
                    break;
            }
        }
    }

}
