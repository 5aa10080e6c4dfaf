/*
 * Builds the action menu for one package as a BottomPopWindow titled with the package's Name,
 * always holding the same three entries with action codes 1, 16 and 7. init destroys any earlier
 * menu before creating the next. After a click listener is attached and show is called, the
 * listener can get the package back through getActionPackage.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 包PopWindow
 * 
 */
public class PackageBottomPopwin {
	
	private BottomPopWindow mBottomPopWindow;

	public PackageBottomPopwin(Context ctx, PackageItem packageItem) {
		this.mPackage = packageItem;
		List<PopItem> items = new ArrayList<PopItem>();
		items.add(new PopItem("分享", R.drawable.list_button_share, 1));
		items.add(new PopItem("修改", R.drawable.list_button_edit, 16));
		items.add(new PopItem("删除", R.drawable.icon_delete, 7));
		mBottomPopWindow = new BottomPopWindow(ctx, items, mPackage.Name, true);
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

	private PackageItem mPackage;
	public PackageItem getActionPackage(){
		return mPackage;
	}
	
	/**
	 * Passing null as lastInstance is allowed and simply skips the cleanup step.
	 */
	public static PackageBottomPopwin init(Context ctx, PackageBottomPopwin lastInstance, PackageItem item){
		if(lastInstance != null){
			lastInstance.onDestory();
		}
		return new PackageBottomPopwin(ctx, item);
	}
}
