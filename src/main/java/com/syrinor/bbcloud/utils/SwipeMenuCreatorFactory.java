/*
 * Supplies the SwipeMenuCreator used for each kind of list row; each creator appends icon items to
 * a SwipeMenu for the row object it is given. The two folder creators are built when the class
 * loads, and the other five are built on first request and then reused, so every caller of a given
 * factory method shares one instance. Each creator casts the row object to the model type its list
 * holds and picks which items to add, and which icons they show, from that object's fields. The
 * number and order of items can therefore differ between rows of the same list.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.view.swipe.SwipeMenu;
import com.syrinor.lib.view.swipe.SwipeMenuCreator;
import com.syrinor.lib.view.swipe.SwipeMenuItem;

public class SwipeMenuCreatorFactory {
    private static SwipeMenuCreator shareListMenu;
    private static SwipeMenuCreator folderShareMenu;
    private static SwipeMenuCreator fileVersionMenu;
    private static SwipeMenuCreator offlineMenu;
    private static SwipeMenuCreator recentMenu;

    /**
     * Root-folder rows always get three items in the order offline, share, delete; only the
     * offline icon changes with the row.
     */
    private static SwipeMenuCreator rootFolderCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu, Object object, final int position) {
            RootFolder positionFolder = (RootFolder) object;

            // create "offline" item
            SwipeMenuItem downloadItem = new SwipeMenuItem(AppContext.getInstance());
            downloadItem.setBackground(R.color.theme_back_gray);
            // Every item built in this class uses this same width from
            // LayoutUtils.getRate4px(140).
            downloadItem.setWidth(LayoutUtils.getRate4px(140));
            boolean isSync = positionFolder.isSynchronized;
            // Because == binds tighter than |, this reads as isSynchronized or SyncStatus equal to
            // 0; either one shows the cancel-offline icon, otherwise the offline icon is shown.
            downloadItem.setIcon(isSync | positionFolder.SyncStatus == 0 ? R.drawable.icon_cancel_offline : R.drawable.list_button_offline);
            menu.addMenuItem(downloadItem);

            // create "share" item
            SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
            openItem.setBackground(R.color.theme_back_gray);
            openItem.setWidth(LayoutUtils.getRate4px(140));
            openItem.setIcon(R.drawable.list_button_share);
            menu.addMenuItem(openItem);

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(AppContext.getInstance());
            deleteItem.setBackground(R.color.theme_back_gray);
            deleteItem.setWidth(LayoutUtils.getRate4px(140));
            deleteItem.setIcon(R.drawable.list_button_delete);
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Sub-folder rows hold ZCYXFile objects, folders included, and which items they get depends on
     * Status.
     */
    private static SwipeMenuCreator subFolderCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu, Object object, final int position) {
            ZCYXFile positionFolder = (ZCYXFile) object;
            // Status 3 or 4 skips the offline, share and delete items, leaving only recovery. For
            // example, a file with Status 4 gets one item, a file with Status 1 gets offline,
            // share and delete, and a ZCYXFolder with Status 1 gets offline and delete.
            if (positionFolder.Status != 3 && positionFolder.Status != 4) {
                // create "offline" item
                SwipeMenuItem downloadItem = new SwipeMenuItem(AppContext.getInstance());
                downloadItem.setBackground(R.color.theme_back_gray);
                downloadItem.setWidth(LayoutUtils.getRate4px(140));
                // Here the cancel-offline icon follows canSyncOnly rather than a synchronized
                // flag.
                downloadItem.setIcon(positionFolder.canSyncOnly ? R.drawable.icon_cancel_offline : R.drawable.list_button_offline);
                menu.addMenuItem(downloadItem);

                // create "share" item
                if (!(positionFolder instanceof ZCYXFolder)) {
                    SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
                    openItem.setBackground(R.color.theme_back_gray);
                    openItem.setWidth(LayoutUtils.getRate4px(140));
                    openItem.setIcon(R.drawable.list_button_share);
                    menu.addMenuItem(openItem);
                }
            }

            // create "recovery" item
            if (positionFolder.Status == 3 || positionFolder.Status == 4) {
                SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
                openItem.setBackground(R.color.theme_back_gray);
                openItem.setWidth(LayoutUtils.getRate4px(140));
                openItem.setIcon(R.drawable.list_button_recovery);
                menu.addMenuItem(openItem);
            }

            // create "delete" item
            if (positionFolder.Status != 3 && positionFolder.Status != 4) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(AppContext.getInstance());
                deleteItem.setBackground(R.color.theme_back_gray);
                deleteItem.setWidth(LayoutUtils.getRate4px(140));
                deleteItem.setIcon(R.drawable.list_button_delete);
                menu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * Built on the first call and cached in shareListMenu. Every row gets the same two items, copy
     * share then cancel share, whatever object it holds.
     */
    public static SwipeMenuCreator createShareListMenu() {
        if (shareListMenu == null) {
            shareListMenu = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu, Object object, final int position) {
                    // create "copy share" item
                    SwipeMenuItem downloadItem = new SwipeMenuItem(AppContext.getInstance());
                    downloadItem.setBackground(R.color.theme_back_gray_bb);
                    downloadItem.setWidth(LayoutUtils.getRate4px(140));
                    downloadItem.setIcon(R.drawable.icon_copy_share);
                    menu.addMenuItem(downloadItem);

                    // create "cancel share" item
                    SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
                    openItem.setBackground(R.color.theme_back_gray_bb);
                    openItem.setWidth(LayoutUtils.getRate4px(140));
                    openItem.setIcon(R.drawable.icon_cancel_share);
                    menu.addMenuItem(openItem);
                }
            };
        }
        return shareListMenu;
    }

    /**
     * Rows hold ShareContactor objects; the creator is built on the first call and cached after
     * that.
     */
    public static SwipeMenuCreator createFolderShareMenu() {
        if (folderShareMenu == null) {
            folderShareMenu = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu, Object object, final int position) {
                    ShareContactor contactor = (ShareContactor) object;
                    // An owner row returns before anything is added, so its menu stays empty.
                    if (contactor.IsOwner) {
                        return;
                    }

                    // create "permission" item
                    SwipeMenuItem downloadItem = new SwipeMenuItem(AppContext.getInstance());
                    downloadItem.setBackground(R.color.theme_back_gray_bb);
                    downloadItem.setWidth(LayoutUtils.getRate4px(140));
                    // Permission 2 shows the editor icon; any other value shows the viewer icon.
                    downloadItem.setIcon(contactor.Permission == 2 ? R.drawable.list_button_editor : R.drawable.list_button_viewer);
                    menu.addMenuItem(downloadItem);

                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
                    openItem.setBackground(R.color.theme_back_gray_bb);
                    openItem.setWidth(LayoutUtils.getRate4px(140));
                    openItem.setIcon(R.drawable.list_button_delete);
                    menu.addMenuItem(openItem);
                }
            };
        }
        return folderShareMenu;
    }

    /**
     * Each file-version row gets a single history item; the row object is never read.
     */
    public static SwipeMenuCreator createFileVersionMenu() {
        if (fileVersionMenu == null) {
            fileVersionMenu = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu, Object object, final int position) {
                    // create "history" item
                    SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
                    openItem.setBackground(R.color.theme_back_gray_bb);
                    openItem.setWidth(LayoutUtils.getRate4px(140));
                    openItem.setIcon(R.drawable.list_button_history);
                    menu.addMenuItem(openItem);
                }
            };
        }
        return fileVersionMenu;
    }

    /**
     * Rows hold OfflineFile objects and get cancel offline first, then share unless type is 2,
     * then delete. A type 2 row therefore has two items and any other row has three.
     */
    public static SwipeMenuCreator createOfflineMenu() {
        if (offlineMenu == null) {
            offlineMenu = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu, Object object, final int position) {
                    // create "cancel offline" item
                    SwipeMenuItem openItem = new SwipeMenuItem(AppContext.getInstance());
                    openItem.setBackground(R.color.theme_back_gray_bb);
                    openItem.setWidth(LayoutUtils.getRate4px(140));
                    openItem.setIcon(R.drawable.icon_cancel_offline);
                    menu.addMenuItem(openItem);

                    OfflineFile offlineFile = (OfflineFile) object;
                    if (offlineFile.type != 2) {
                        // create "share" item
                        SwipeMenuItem shareItem = new SwipeMenuItem(AppContext.getInstance());
                        // The first item in this menu uses theme_back_gray_bb, while share and
                        // delete use theme_back_gray, as in createRecentMenu.
                        shareItem.setBackground(R.color.theme_back_gray);
                        shareItem.setWidth(LayoutUtils.getRate4px(140));
                        shareItem.setIcon(R.drawable.list_button_share);
                        menu.addMenuItem(shareItem);
                    }

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(AppContext.getInstance());
                    deleteItem.setBackground(R.color.theme_back_gray);
                    deleteItem.setWidth(LayoutUtils.getRate4px(140));
                    deleteItem.setIcon(R.drawable.list_button_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
        }
        return offlineMenu;
    }

    /**
     * Recent rows hold ZCYXFile objects. A ZCYXFolder marked isTransFromRootFolder is treated like
     * a root folder, and any other object is treated like an entry inside a folder.
     */
    public static SwipeMenuCreator createRecentMenu() {

        if (recentMenu == null) {
            recentMenu = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu, Object object, final int position) {

                    boolean isSync;
                    ZCYXFile folder = (ZCYXFile) object;
                    // For such folders the offline icon follows isSynchronized; for every other
                    // row it follows canSyncOnly.
                    if (folder instanceof ZCYXFolder && ((ZCYXFolder) object).isTransFromRootFolder) {
                        ZCYXFolder f = (ZCYXFolder) object;
                        isSync = f.isSynchronized;
                    } else {
                        isSync = folder.canSyncOnly;
                    }
                    // create "offline" item
                    SwipeMenuItem downloadItem = new SwipeMenuItem(AppContext.getInstance());
                    downloadItem.setBackground(R.color.theme_back_gray_bb);
                    downloadItem.setWidth(LayoutUtils.getRate4px(140));
                    downloadItem.setIcon(isSync ? R.drawable.icon_cancel_offline : R.drawable.list_button_offline);
                    menu.addMenuItem(downloadItem);

                    // Share is added for every non-folder and for folders marked
                    // isTransFromRootFolder. A folder without that mark gets only offline and
                    // delete, two items instead of three.
                    if (folder instanceof ZCYXFolder) {
                        ZCYXFolder f = (ZCYXFolder) object;
                        if (f.isTransFromRootFolder) {
                            // create "share" item
                            SwipeMenuItem shareItem = new SwipeMenuItem(AppContext.getInstance());
                            shareItem.setBackground(R.color.theme_back_gray);
                            shareItem.setWidth(LayoutUtils.getRate4px(140));
                            shareItem.setIcon(R.drawable.list_button_share);
                            menu.addMenuItem(shareItem);
                        }
                    } else {
                        // create "share" item
                        SwipeMenuItem shareItem = new SwipeMenuItem(AppContext.getInstance());
                        shareItem.setBackground(R.color.theme_back_gray);
                        shareItem.setWidth(LayoutUtils.getRate4px(140));
                        shareItem.setIcon(R.drawable.list_button_share);
                        menu.addMenuItem(shareItem);
                    }

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(AppContext.getInstance());
                    deleteItem.setBackground(R.color.theme_back_gray);
                    deleteItem.setWidth(LayoutUtils.getRate4px(140));
                    deleteItem.setIcon(R.drawable.list_button_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
        }
        return recentMenu;
    }

    /**
     * Returns the instance built at class load, so no lazy step is needed.
     */
    public static SwipeMenuCreator createRootFolderMenu() {
        return rootFolderCreator;
    }

    public static SwipeMenuCreator createSubFolderMenu() {
        return subFolderCreator;
    }
}
