/*
 * Variant of the shared-contact list for a folder's filter view. It fetches contacts from the
 * Shareholder Filter endpoint and shows them with FolderFilterContactorAdapter. Its delete action
 * toggles a contact's Hide flag instead of removing the share. The edit right comes from
 * ZCYXUtil.canEdit, and ownership comes from UserInfoManager.isSelf on the folder's owner.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.FolderFilterContactorAdapter;
import com.syrinor.bbcloud.adapter.ShareContactorManagerAdapter;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ZCYXUtil;

import java.util.List;

public class FolderFilterController extends FileShareTab2Controller {
	/**
	 * Hides the parent's mFolder, which holds a folder rebuilt by createFromSpace; this one is the
	 * original object. It is assigned after the super constructor returns, which is fine because
	 * that constructor does not call buildReqBag.
	 */
	ZCYXFolder mFolder;

	public FolderFilterController(Activity act, MemberMangerCallback memberCallback, ZCYXFolder folder) {
		super(act, memberCallback, folder.FolderId, ZCYXUtil.canEdit(folder, folder.mParentFolder, false), UserInfoManager.isSelf(folder.getOwner()));
		mFolder = folder;
	}

	@Override
	protected ReqBag buildReqBag() {
		// Example: TreeId 5 and FolderId 12 give "/api/Shareholder/Filter/5/12".
		String url = "/api/Shareholder/Filter/{rootFolderId}/{folderId}";
		url = url.replace("{rootFolderId}", "" + mFolder.TreeId);
		url = url.replace("{folderId}", "" + mFolder.FolderId);
		return new RawPostReqBag(url, null, new TypeToken<List<ShareContactor>>() {
		}.getType(), 0).addHeader(new SessionKeyParser());
	}

	@Override
	protected ShareContactorManagerAdapter getContactorAdapter() {
		return new FolderFilterContactorAdapter(act, mCanEdit, mIsFolderOwner);
	}

	/**
	 * 隐藏或显示该联络人
	 */
	@Override
	protected void processDelRole(ShareContactor c, int position) {
		// The flag is flipped before the request and no confirm dialog is shown; while Hide is
		// true, the parent's onChangeRole offers no role menu for this contact.
		c.Hide = !c.Hide;
		mMemberCallback.reqDelUser(c);
	}
}
