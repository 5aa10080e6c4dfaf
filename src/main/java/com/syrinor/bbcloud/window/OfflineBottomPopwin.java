/*
 * Builds the action menu for one offline file as a BottomPopWindow titled with the file's name.
 * init destroys any earlier menu before making a new one. Callers then set an item click listener,
 * show it, and use getActionFile to find the file the chosen action applies to.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件PopWindow
 * 
 */
public class OfflineBottomPopwin {
	
	private BottomPopWindow mBottomPopWindow;

	public OfflineBottomPopwin(Context ctx, OfflineFile file) {
		this.mFile = file;
		List<PopItem> items = new ArrayList<PopItem>();
		items.add(new PopItem("取消离线", R.drawable.list_button_unoffline, 2));
		// Files of type 2 get no share entry, so they see actions 2 and 7; every other type sees
		// 2, 1 and 7 in that order.
		if(file.type != 2){
			items.add(new PopItem("分享", R.drawable.list_button_share, 1));
		}
		items.add(new PopItem("删除", R.drawable.list_button_delete, 7));
		mBottomPopWindow = new BottomPopWindow(ctx, items, mFile.name, true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick){
		mBottomPopWindow.setOnItemClickListener(itemClick);
	}
	
	public void show(View root){
		mBottomPopWindow.showAtBottom(root);
	}

	public void dismiss(){
		mBottomPopWindow.dismiss();
	}

	public void onDestory(){
		mBottomPopWindow.onDestory();
	}

	private OfflineFile mFile;
	public OfflineFile getActionFile(){
		return mFile;
	}
	
	public static OfflineBottomPopwin init(Context ctx, OfflineBottomPopwin lastInstance, OfflineFile file){
		if(lastInstance != null){
			lastInstance.onDestory();
		}
		return new OfflineBottomPopwin(ctx, file);
	}
}
