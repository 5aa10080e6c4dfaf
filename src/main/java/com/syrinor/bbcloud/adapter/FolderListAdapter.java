/*
 * Base list adapter for file and folder rows that adds a batch-selection mode on top of
 * XBaseAdapter. The selection lives in mSelecteds. updateListModel, toggleFullSelected and
 * onSelected change it, redraw the rows, then call notifyMutipleChange, which tells the
 * SelectorListener whether every row is selected and passes two codes that summarize the
 * selection. bindData draws the selector icon, the row highlight and the drop-down button from
 * that state, and a tap on the drop-down comes back through onClick to the
 * OnAdapterMoreClickListener with the row position stored as a tag. updateItemStatus writes sync
 * status into the first item that the subclass's isHim matches.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class FolderListAdapter<T> extends XBaseAdapter<T> implements View.OnClickListener {

    protected boolean isSelectorModel = false;//用于标记当前适配的列表是否处于批量选择模式
    /**
     * When true, bindData hides the drop-down button even outside selection mode.
     */
    protected boolean mIsChooser = false;
    /**
     * In archive space bindData leaves the drop-down button alone and shows the next-level arrow
     * as the menu icon.
     */
    protected boolean mIsArchiveSpace = false;
    private SelectorListener mSelectorListener;
    private List<T> mSelecteds = new ArrayList<T>();//当前列表内所有被选择的项,一般用于要进行批量操作的地方
    /**
     * Gets (position, item) when a drop-down is tapped; bindData only attaches the click handler
     * while this is set.
     */
    private OnAdapterMoreClickListener<T> mOnMenuClickListener;


    public FolderListAdapter(Context context) {
        super(context);
    }

    public FolderListAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public void setIsChooser(boolean isChooser) {
        mIsChooser = isChooser;
    }

    public void setIsArchiveSpace(boolean isArchiveSpace) {
        mIsArchiveSpace = isArchiveSpace;
    }

    /**
     * Entering or leaving selection mode always starts from an empty selection, then redraws and
     * notifies the listener.
     */
    public void updateListModel(boolean model) {
        isSelectorModel = model;
        mSelecteds.clear();
        notifyDataSetChanged();
        notifyMutipleChange();
    }

    /**
     * Works by size alone: if the selection is as large as the data it is cleared, otherwise every
     * item is selected. For example, 3 of 5 selected becomes 5 of 5, and 5 of 5 becomes 0.
     */
    public void toggleFullSelected() {
        if (mSelecteds == null) {
            mSelecteds = new ArrayList<T>();
        }
        boolean wasFullSelected = mSelecteds.size() == getDatas().size();
        mSelecteds.clear();
        if (!wasFullSelected) {
            mSelecteds.addAll(getDatas());
        }
        notifyDataSetChanged();
        notifyMutipleChange();
    }

    public boolean isSelectorModel() {
        return isSelectorModel;
    }

    /**
     * remove returns false when the item is absent, so the first tap adds it and a second tap
     * removes it; matching uses equals.
     */
    public void onSelected(T item) {
        boolean isRemove = mSelecteds.remove(item);
        if (!isRemove) {
            mSelecteds.add(item);
        }
        notifyDataSetChanged();
        notifyMutipleChange();
    }

    /**
     * Does nothing without a listener. Outside selection mode it sends the fixed values (false,
     * false, 2, 2). Inside it sends the full-selection flag and the codes from getSelectMode and
     * getOfflineMode.
     */
    private void notifyMutipleChange() {
        if (mSelectorListener != null) {

            if (isSelectorModel) {
                boolean isFullSelected = getDatas() != null && mSelecteds != null && getDatas().size() == mSelecteds.size();
                mSelectorListener.onNotify(true, isFullSelected, getSelectMode(), getOfflineMode());
            } else {
                mSelectorListener.onNotify(false, false, 2, 2);
            }
        }
    }

    /**
     * Clears without redrawing or notifying the listener.
     */
    public void clearSelectedList() {
        mSelecteds.clear();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change the selection.
     */
    public List<T> getSelectedList() {
        return mSelecteds;
    }

    public int getSelectedSize() {
        return mSelecteds == null ? 0 : mSelecteds.size();
    }

    @Override
    protected void bindData(T item, int position, ViewModel vm) {
        vm.getViewForResIv(R.id.ivSelector).setVisibility(isSelectorModel ? View.VISIBLE : View.GONE);

        // The highlight needs selection mode as well as membership, so entries left in mSelecteds
        // do not tint rows outside that mode.
        boolean isItemSelected = isSelectorModel && mSelecteds.contains(item);

        vm.getViewForResIv(R.id.ivSelector).setSelected(isItemSelected);
        vm.getView().setBackgroundColor(context.getResources().getColor(isItemSelected ? R.color.light_blue : R.color.white));

        //非归档空间时，右侧的下拉菜单按钮在非选择、非选择器模式下显示
        if (!mIsArchiveSpace && vm.getViewForRes(R.id.llDropDown, View.class) != null) {
            vm.getViewForRes(R.id.llDropDown, View.class).setVisibility((isSelectorModel || mIsChooser) ? View.GONE : View.VISIBLE);

            if (mOnMenuClickListener != null) {
                // The position is stored under the key R.id.llDropDown, and onClick reads it back
                // under the same key.
                vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
                vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
            }
        }

        // Set on every bind, because recycled views may carry the other icon.
        vm.getViewForResIv(R.id.ivDropMenu).setImageResource(mIsArchiveSpace ? R.drawable.list_next_level : R.drawable.dropdown_action);

    }

    @Override
    protected void initContentView(ViewModel vm) {
        // Applies sp text scaling once, when each row view is created.
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvSecurityLevel));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                // The position saved by bindData, which is the row's position at its last bind.
                int tag = (Integer) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(tag, getItem(tag));
                }
                break;
        }
    }

    /**
     * Same as the six-argument overload with canSyncOnly false.
     */
    public void updateItemStatus(int id, int statusCode, int id_type, ZCYXFile result, boolean isUpdateNow) {
        updateItemStatus(id, statusCode, id_type, result, isUpdateNow, false);
    }

    /**
     * Subclasses decide whether item is the one meant by id, id_type and result; the first match
     * ends the search in updateItemStatus.
     */
    protected abstract boolean isHim(T item, int id, int id_type, ZCYXFile result);

    public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<T> menuClickListener) {
        mOnMenuClickListener = menuClickListener;
    }

    public void updateItemStatus(int id, int statusCode, int id_type, ZCYXFile result, boolean isUpdateNow, boolean canSyncOnly) {
        // Only status codes below 2, and 8, pass this check; for example 1 continues while 3
        // returns. isSynchronized becomes true only for code 1.
        if ((statusCode >= 2 && statusCode != 8) || datas == null) {
            return;
        }
        for (T item : datas) {
            if (isHim(item, id, id_type, result)) {
                try {

                    // getField finds only public fields. Items without them print a stack trace
                    // and still get the type-specific updates below.
                    Field isSynchronized = item.getClass().getField("isSynchronized");
                    isSynchronized.set(item, statusCode == 1);

                    Field syncStatus = item.getClass().getField("SyncStatus");
                    syncStatus.set(item, statusCode);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // A ZCYXFile copies Length and dataTransported only when result is non-null. A
                // SearchResult always gets setSyncInfo, with withOpen false when result is null.
                if (item instanceof ZCYXFile && result != null) {
                    ((ZCYXFile) item).Length = result.Length;
                    ((ZCYXFile) item).dataTransported = result.dataTransported;
                } else if (item instanceof SearchResult) {
                    ((SearchResult) item).setSyncInfo(result, result != null ? result.withOpen : false, statusCode);
                }
                // This only ever sets the flag to true; it never clears it.
                if (canSyncOnly && item instanceof ZCYXFile) {
                    ((ZCYXFile) item).canSyncOnly = true;
                }
                // Only the first matching item is updated.
                break;
            }
        }
        // Passing false lets the caller batch several updates before a single redraw.
        if (isUpdateNow) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.main_content_list_item;
    }

    public void setSelectorListener(SelectorListener selectorListener) {
        mSelectorListener = selectorListener;
    }

    /**
     * 获取选择文件的状态模式
     * <p>
     * 如果选择中既有普通文件、又有回收站中的文件，那么必须全部滤除，不能操作
     */
    private int getSelectMode() {
        // Returns 2 when nothing is selected, -1 when deleted and normal files are mixed, 1 when
        // all are deleted and 0 when all are normal. For example [normal, deleted]: normalCount
        // becomes 1, then the deleted item returns -1 at once.
        int ret = 2;
        if (Utils.isListEmpty(mSelecteds)) {
            return ret;
        }
        int delCount = 0;//已被删除，在回收站中的文件
        int normalCount = 0;//普通文件
        for (T t : mSelecteds) {
            if (ZCYXUtil.isDelType(t)) {
                if (normalCount > 0) {
                    return -1;
                }
                delCount++;
            } else {
                if (delCount > 0) {
                    return -1;
                }
                normalCount++;
            }
        }
        if (delCount > 0) {
            ret = 1;
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * 获取选择文件的离线状态
     * <p>
     * 如果任一文件不能编辑，那么不能进行操作
     */
    private int getOfflineMode() {
        // Returns -1 when nothing is selected, when any item cannot be edited, or when offline and
        // online items are mixed. It returns 4 when every item is offline and 8 when none is. For
        // example, two editable offline files give offlineCount 2 and result 4.
        int ret = -1;
        if (Utils.isListEmpty(mSelecteds)) {
            return ret;
        }
        int offlineCount = 0;//离线文件计数
        int unOfflineCount = 0;//非离线文件计数
        for (T t : mSelecteds) {

            boolean canEdit = ZCYXUtil.canEdit(t,null,false);

            if (!canEdit) {
                return ret;
            }
            boolean newCanOffline = ZCYXUtil.isOffline(t);

            if (newCanOffline) {
                offlineCount++;
            } else {
                unOfflineCount++;
            }
            //离线和非离线的文件不可同时出现
            if (offlineCount > 0 && unOfflineCount > 0) {
                return ret;
            }
        }
        if (offlineCount > 0) {
            ret = 4;
        } else {
            ret = 8;
        }
        return ret;
    }

    /**
     * Receives the selection-mode flag, the full-selection flag and the codes from getSelectMode
     * and getOfflineMode, or 2 and 2 outside selection mode.
     */
    public static interface SelectorListener {
        public void onNotify(boolean isSelectorModel, boolean isFullSelected, int selectMode, int canOfflineMode);
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base class.
        super.notifyDataSetChanged();
    }
}
