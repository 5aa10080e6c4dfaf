/*
 * Picks the ItemActionPop subclass for a tapped item and binds the item to it. It first destroys
 * the previous popup, then sends search results, files, folders and any other item to different
 * menus. Finally it calls setActionData, which builds the window. Callers still set a listener and
 * call show.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.ZCYXUtil;

public class FileItemActionPopUtil {

    public static ItemActionPop getActionPop(Context ctx, int pop_pos, Object pop_item, ItemActionPop lastPop, Space space, int selectedPos) {
        if (lastPop != null) {
            lastPop.onDestory();
        }
        boolean isSearch = false;
        // A search result is replaced by its ZCYXFile form and turns on search mode, which hides
        // the offline entry in the file and folder menus.
        if (pop_item instanceof SearchResult) {
            pop_item = ((SearchResult) pop_item).toZCYXFile();
            isSearch = true;
        }
        ItemActionPop ret = null;
        // isFile is tested before the folder check, so folder handling only sees items that isFile
        // rejects. An item that is neither gets the root-folder menu.
        if (ZCYXUtil.isFile(pop_item)) {
            if (ZCYXUtil.isDelType(pop_item)) {
                ret = new DeleteFileItemActionPop(ctx);
            } else {
                ret = new FileItemActionPop(ctx, space, isSearch);
            }
        } else {
            if (pop_item instanceof ZCYXFolder) {
                if (ZCYXUtil.isDelType(pop_item)) {
                    ret = new DeleteFolderItemActionPop(ctx);
                } else {
                    ret = new FolderItemActionPop(ctx, space, isSearch);
                }
            } else {
                ret = new RootFolderItemActionPop(ctx, space, isSearch);
            }
        }

        ret.setActionData(pop_pos, pop_item);
        return ret;
    }

    public static ItemActionPop getRecyclerActionPop(Context ctx, int pop_pos, Object pop_item, ItemActionPop lastPop) {
        if (lastPop != null) {
            lastPop.onDestory();
        }

        ItemActionPop ret = null;

        // Recycle-bin items always get the two-entry RecyclerActionPop, whatever their type.
        ret = new RecyclerActionPop(ctx);

        ret.setActionData(pop_pos, pop_item);

        return ret;
    }

}
