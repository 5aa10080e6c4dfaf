/*
 * Builds the per-row drop-down action menus for several file lists. Each DropMenuCreator's create
 * method casts the row object to the model its list holds and appends icon-only DropMenuItem
 * buttons to the given DropMenu in a fixed order. The root-folder and sub-folder creators are
 * built eagerly in static fields. The other five are made lazily on first request and cached, so
 * each factory method hands back one shared instance. The row's sync, delete, ownership,
 * permission and version state decides which buttons appear and which icon a toggle button shows.
 */
package com.syrinor.bbcloud.factory;

import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.dropmenu.DropMenu;
import com.syrinor.lib.dropmenu.DropMenuCreator;
import com.syrinor.lib.dropmenu.DropMenuItem;

public class DropMenuCreatorFactory {
	/**
	 * These five stay null until the matching create...Menu method is first called, which then
	 * fills and reuses them.
	 */
	private static DropMenuCreator fileVersionMenu;
	private static DropMenuCreator folderShareMenu;
	private static DropMenuCreator offlineMenu;
	private static DropMenuCreator recentMenu;
	private static DropMenuCreator shareListMenu;

	/**
	 * Always adds three buttons in this order: offline toggle, share, delete.
	 */
	private static DropMenuCreator rootFolderCreator = new DropMenuCreator() {
		@Override
		public void create(DropMenu menu, Object item, int position) {
			RootFolder rootFolder = (RootFolder) item;

			DropMenuItem download = new DropMenuItem(AppContext.getInstance());
			// Set only from isSynchronized and read only to pick the toggle icon below.
			boolean 中途已停止同步 = false;
			if (rootFolder.isSynchronized) {
				//首次同步是否被中途停止
				中途已停止同步 = true;
			}
			// Cancel-offline icon when SyncStatus is 0 or isSynchronized is true; e.g. SyncStatus
			// 1 with isSynchronized false shows the offline icon.
			download.setIcon(rootFolder.SyncStatus == 0 || 中途已停止同步 ?
					R.drawable.icon_cancel_offline : R.drawable.list_button_offline);
			download.setBackground(R.drawable.drop_menu_btn_bg);
			menu.addMenuItem(download);

			DropMenuItem share = new DropMenuItem(AppContext.getInstance());
			share.setIcon(R.drawable.list_button_share);
			share.setBackground(R.drawable.drop_menu_btn_bg);
			menu.addMenuItem(share);

			DropMenuItem delete = new DropMenuItem(AppContext.getInstance());
			delete.setIcon(R.drawable.list_button_delete);
			delete.setBackground(R.drawable.drop_menu_btn_bg);
			menu.addMenuItem(delete);
		}

	};
	/**
	 * Buttons depend on ZCYXUtil.isDelType. A non-deleted plain file gets offline, share, history
	 * (when Status is not 3) and delete. A non-deleted ZCYXFolder gets offline and delete. A
	 * deleted file gets history (when Status is not 3) then recovery, and a deleted folder gets
	 * recovery alone.
	 */
	private static DropMenuCreator subFolderCreator = new DropMenuCreator() {
		@Override
		public void create(DropMenu menu, Object item, int position) {
			ZCYXFile folder = (ZCYXFile) item;
			boolean isDel = ZCYXUtil.isDelType(folder);
			if (!isDel) {
				DropMenuItem download = new DropMenuItem(AppContext
						.getInstance());
				// canSyncOnly true shows the cancel-offline icon, false the offline icon.
				download.setIcon(folder.canSyncOnly ? R.drawable.icon_cancel_offline
						: R.drawable.list_button_offline);
				download.setBackground(R.drawable.drop_menu_btn_bg);
				menu.addMenuItem(download);
				// Share is offered here only for items that are not ZCYXFolder instances.
				if (!(folder instanceof ZCYXFolder)) {
					DropMenuItem share = new DropMenuItem(AppContext
							.getInstance());
					share.setIcon(R.drawable.list_button_share);
					share.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(share);
				}
			}
			// Tests item rather than folder, but both refer to the same object, so the check is
			// the same.
			if (!(item instanceof ZCYXFolder) && folder.Status != 3) {
				DropMenuItem history = new DropMenuItem(AppContext
						.getInstance());
				history.setIcon(R.drawable.list_button_history);
				history.setBackground(R.drawable.drop_menu_btn_bg);
				menu.addMenuItem(history);
			}
			// Recovery replaces delete for deleted items; the local name share is reused for this
			// button.
			if (isDel) {
				DropMenuItem share = new DropMenuItem(AppContext.getInstance());
				share.setIcon(R.drawable.list_button_recovery);
				share.setBackground(R.drawable.drop_menu_btn_bg);
				menu.addMenuItem(share);
			}
			if (!isDel) {
				DropMenuItem delete = new DropMenuItem(AppContext.getInstance());
				delete.setIcon(R.drawable.list_button_delete);
				delete.setBackground(R.drawable.drop_menu_btn_bg);
				menu.addMenuItem(delete);
			}
		}

	};

	/**
	 * Same two buttons for every row, copy-share then cancel-share; the row object is never read.
	 */
	public static DropMenuCreator createShareListMenu() {
		if (shareListMenu == null) {
			shareListMenu = new DropMenuCreator() {
				@Override
				public void create(DropMenu menu, Object item, int position) {
					DropMenuItem download = new DropMenuItem(AppContext
							.getInstance());
					download.setIcon(R.drawable.icon_copy_share);
					download.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(download);

					DropMenuItem share = new DropMenuItem(AppContext
							.getInstance());
					share.setIcon(R.drawable.icon_cancel_share);
					share.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(share);
				}
			};
		}
		return shareListMenu;
	}

	public static DropMenuCreator createFolderShareMenu() {
		if (folderShareMenu == null) {
			folderShareMenu = new DropMenuCreator() {
				@Override
				public void create(DropMenu menu, Object item, int position) {
					ShareContactor contactor = (ShareContactor) item;
					// Owner rows return before any button is added, leaving their menu empty.
					if (contactor.IsOwner) {
						return;
					}
					DropMenuItem download = new DropMenuItem(AppContext
							.getInstance());
					// Permission 2 shows the editor icon; any other value, e.g. 1, shows the
					// viewer icon.
					download.setIcon(contactor.Permission == 2 ? R.drawable.list_button_editor
							: R.drawable.list_button_viewer);
					download.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(download);

					DropMenuItem share = new DropMenuItem(AppContext
							.getInstance());
					share.setIcon(R.drawable.list_button_delete);
					share.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(share);
				}
			};
		}
		return folderShareMenu;
	}

	public static DropMenuCreator createFileVersionMenu() {
		if (fileVersionMenu == null) {
			fileVersionMenu = new DropMenuCreator() {
				@Override
				public void create(DropMenu menu, Object item, int position) {
					FileVersion fileVersion = (FileVersion) item;

					DropMenuItem download = new DropMenuItem(AppContext
							.getInstance());
					download.setIcon(R.drawable.list_button_open);
					download.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(download);

					// Open is always offered; recovery is added only for versions that are not the
					// current one.
					if (!fileVersion.isCurrentVersion) {
						DropMenuItem recoverVersion = new DropMenuItem(
								AppContext.getInstance());
						recoverVersion
								.setIcon(R.drawable.list_button_recovery);
						recoverVersion.setBackground(R.drawable.drop_menu_btn_bg);
						menu.addMenuItem(recoverVersion);
					}
				}
			};
		}
		return fileVersionMenu;
	}

	public static DropMenuCreator createOfflineMenu() {
		if (offlineMenu == null) {
			offlineMenu = new DropMenuCreator() {
				@Override
				public void create(DropMenu menu, Object item, int position) {
					DropMenuItem download = new DropMenuItem(AppContext
							.getInstance());
					// The first button always shows cancel-offline, since every row in this list
					// is already offline.
					download.setIcon(R.drawable.icon_cancel_offline);
					download.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(download);
					OfflineFile file = (OfflineFile) item;
					// Rows with type 2 get no share button, leaving only cancel-offline and
					// delete.
					if (file.type != 2) {
						DropMenuItem share = new DropMenuItem(AppContext
								.getInstance());
						share.setIcon(R.drawable.list_button_share);
						share.setBackground(R.drawable.drop_menu_btn_bg);
						menu.addMenuItem(share);
					}
					DropMenuItem delete = new DropMenuItem(AppContext
							.getInstance());
					delete.setIcon(R.drawable.list_button_delete);
					delete.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(delete);
				}
			};
		}
		return offlineMenu;
	}

	public static DropMenuCreator createRecentMenu() {//最近修改
		if (recentMenu == null) {
			recentMenu = new DropMenuCreator() {
				@Override
				public void create(DropMenu menu, Object item, int position) {
					ZCYXFile file = (ZCYXFile) item;
					boolean canSyncOnly = false;
					// Folders converted from a root folder take the toggle state from SyncStatus,
					// where 0 or 1 gives the cancel icon and e.g. 2 gives the offline icon; all
					// other items use canSyncOnly.
					if (file instanceof ZCYXFolder && ((ZCYXFolder) item).isTransFromRootFolder) {
						ZCYXFolder folder = (ZCYXFolder) file;
						canSyncOnly = (folder.SyncStatus == 0 || folder.SyncStatus == 1);
					} else {
						canSyncOnly = file.canSyncOnly;
					}
					DropMenuItem download = new DropMenuItem(AppContext.getInstance());
					download.setIcon(canSyncOnly ? R.drawable.icon_cancel_offline
							: R.drawable.list_button_offline);
					download.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(download);

					// Share is added for non-folders and for folders converted from a root folder;
					// other folders get only the toggle and delete.
					if (file instanceof ZCYXFolder) {
						ZCYXFolder folder = (ZCYXFolder) item;
						if (folder.isTransFromRootFolder) {
							//从新同步文件夹转换来的
							DropMenuItem share = new DropMenuItem(AppContext
									.getInstance());
							share.setIcon(R.drawable.list_button_share);
							share.setBackground(R.drawable.drop_menu_btn_bg);
							menu.addMenuItem(share);
						}
					} else {
						DropMenuItem share = new DropMenuItem(AppContext
								.getInstance());
						share.setIcon(R.drawable.list_button_share);
						share.setBackground(R.drawable.drop_menu_btn_bg);
						menu.addMenuItem(share);
					}

					// Delete is added for every row, after the optional share button.
					DropMenuItem delete = new DropMenuItem(AppContext
							.getInstance());
					delete.setIcon(R.drawable.list_button_delete);
					delete.setBackground(R.drawable.drop_menu_btn_bg);
					menu.addMenuItem(delete);
				}
			};
		}
		return recentMenu;
	}

	/**
	 * Returns the eagerly built shared instance, so no lazy step is needed here or in
	 * createSubFolderMenu.
	 */
	public static DropMenuCreator createRootFolderMenu() {
		return rootFolderCreator;
	}

	public static DropMenuCreator createSubFolderMenu() {
		return subFolderCreator;
	}
}
