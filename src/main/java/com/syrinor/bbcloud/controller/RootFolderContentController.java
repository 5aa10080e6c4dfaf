/*
 * Drives the root-level folder list of a space inside MainFolderAct by plugging root-folder
 * behaviour into the generic MainContentController. Requests and the database step come from a
 * lazily built RootFolderNetUtil, whose request ignores the folder argument and depends only on
 * mSpace. The return handler converts the UTC times in results, and the net util's handler stores
 * the results locally. Row actions arrive through mFileActionListener and are routed to inherited
 * share, sync, rename, delete and shortcut operations or to link and info screens.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FileShareLinkActivity;
import com.syrinor.bbcloud.act.FolderLinkActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.adapter.FolderListAdapter;
import com.syrinor.bbcloud.adapter.RootFolderListAdapter;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.listener.RootFolderFileActionListener;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.sync.IDMapAspect;
import com.syrinor.bbcloud.utils.Utils;

import java.util.List;

/**
 * 根文件夹，文件页面控制器
 * 
 */
public class RootFolderContentController extends
		MainContentController<RootFolder, List<RootFolder>> {

	ReqeustBeforeReturnHandler<List<RootFolder>> mBeforeHandler;

	public RootFolderContentController(MainFolderAct activity, int selectorType,
			Space space, String titlePrefix) {
		super(activity,
				activity.getResources().getString(R.string.title_file), selectorType,
				space, titlePrefix);

		// Root lists get their own FolderLevelManager, which onDestroy releases.
		super.setFolderLevelManager(new FolderLevelManager());
	}

	@Override
	public List<RootFolder> parseResponse(List<RootFolder> t) {
		return t;
	}

	private RootFolderNetUtil mNetUtil = null;

	private RootFolderNetUtil getRootFolderNetUtil() {
		if (mNetUtil == null) {
			// Created once and shared by getNet2DbHandler and getReqBag; the aspect resets the
			// inherited ID_MAPS at the start of each database pass and appends one sync id map per
			// saved folder.
			mNetUtil = new RootFolderNetUtil(TAG, new IDMapAspect() {
				@Override
				public void onStart() {
					ID_MAPS = "";
				}

				@Override
				public void onProcess(String map) {
					ID_MAPS += map;
				}
			});
		}
		return mNetUtil;
	}

	@Override
	public ReqeustBeforeReturnHandler getReturnHandler() {
		// Built on the first call and reused for every later request.
		if (mBeforeHandler == null) {
			mBeforeHandler = new ReqeustBeforeReturnHandler<List<RootFolder>>() {
				@Override
				public void onHandler(List<RootFolder> t) {
					// Converts the time fields of every folder in the result through
					// Utils.convertResultUtcTime before the results are handed on.
					Utils.convertResultUtcTime(t);
				}
			};
		}
		return mBeforeHandler;
	}

	@Override
	public NetToDBHandler<List<RootFolder>> getNet2DbHandler() {
		return getRootFolderNetUtil().getNet2DbHandler(mSpace);
	}

	@Override
	protected ReqBag getReqBag(ZCYXFolder folder) {
		// The folder is passed on, but RootFolderNetUtil.getReqBag does not read it, so every
		// request targets the root-list URL of mSpace.
		return getRootFolderNetUtil().getReqBag(folder, mSpace);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first; the manager is then released if one was set.
		FolderLevelManager manager = super.getFolderLevelManager();
		if (manager != null) {
			manager.onDestory();
		}
	}

	/**
	 * Maps each row action to a controller operation; review, archive, label, secret and check do
	 * nothing here.
	 */
	FileActionListener mFileActionListener = new RootFolderFileActionListener<RootFolder>() {

		@Override
		public void onShareReq(int pos, RootFolder data) {
			shareFolder(pos);
		}

		@Override
		public void onOfflineReq(int pos, RootFolder data) {
			syncFolder(pos);
		}

		@Override
		public void onRename(int pos, RootFolder data) {
			reqReNameOrCopyOrMoveAction(data, 0);
		}

		@Override
		public void onDelete(int pos, RootFolder data) {
			reqDelFiel(pos);
		}

		@Override
		public void onShortCut(int pos, RootFolder data) {
			reqShortCut(data);
		}

		@Override
		public void onReview(int pos, RootFolder data) {
		}

		@Override
		public void onShareLinks(int pos, RootFolder data) {
			Intent intent = new Intent(activity, FileShareLinkActivity.class);
			// The row is converted with trans2ZCYXFolder and passed under the extra key "data".
			intent.putExtra("data", data.trans2ZCYXFolder());
			activity.startActivity(intent);
		}

		@Override
		public void onArchive(int pos, RootFolder data) {
		}

		@Override
		public void onLabel(int pos, RootFolder data) {
		}

		@Override
		public void onInfo(int pos, RootFolder data) {
			showAttrInfoDialog(data.trans2ZCYXFolder());
		}

		@Override
		public void onSecret(int pos, RootFolder data) {
		}

		@Override
		public void onOutLink(int pos, RootFolder data) {
			FolderLinkActivity.start(activity, data.trans2ZCYXFolder());
		}

		@Override
		public void onCheck(int pos, RootFolder data) {
		}

	};

	@Override
	public FileActionListener getFileActionListener() {
		return mFileActionListener;
	}

	/**
	 * Reports to the base class that this controller shows the root level.
	 */
	@Override
	protected boolean isRootFolder() {
		return true;
	}

	@Override
	FolderListAdapter initAdapter() {
		return new RootFolderListAdapter(activity);
	}

}
