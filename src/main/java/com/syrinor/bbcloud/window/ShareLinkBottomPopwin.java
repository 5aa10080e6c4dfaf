/*
 * Builds the action menu for one shared link as a BottomPopWindow titled with the file's FileName,
 * offering action codes 2 and 1 in that order. init disposes of any previous menu before creating
 * a new one. Callers attach a click listener, show the menu and read back the file through
 * getActionFile.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ShareFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享PopWindow
 * 
 */
public class ShareLinkBottomPopwin {

	private BottomPopWindow mBottomPopWindow;

	public ShareLinkBottomPopwin(Context ctx, ShareFile file) {
		this.mFile = file;
		List<PopItem> items = new ArrayList<PopItem>();
		items.add(new PopItem("复制链接", R.drawable.list_button_copy, 2));
		items.add(new PopItem("取消分享", R.drawable.list_button_unshare, 1));
		mBottomPopWindow = new BottomPopWindow(ctx, items, mFile.FileName, true);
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

	private ShareFile mFile;

	public ShareFile getActionFile() {
		return mFile;
	}

	/**
	 * A null lastInstance skips cleanup; otherwise the old menu is destroyed before the new one
	 * exists.
	 */
	public static ShareLinkBottomPopwin init(Context ctx, ShareLinkBottomPopwin lastInstance, ShareFile file) {
		if (lastInstance != null) {
			lastInstance.onDestory();
		}
		return new ShareLinkBottomPopwin(ctx, file);
	}
}
