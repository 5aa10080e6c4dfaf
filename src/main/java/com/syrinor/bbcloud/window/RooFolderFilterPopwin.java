/*
 * Offers a bottom-sheet choice among five folder filters, built on BottomPopWindow with a fixed
 * title. The class registers itself as the item click listener and turns each click into an action
 * number. It passes that number on to a RootFolderFilterListener, then closes the menu.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹类型筛选PopWindow
 * 
 */
public class RooFolderFilterPopwin implements AdapterView.OnItemClickListener{
	
	private BottomPopWindow mBottomPopWindow;

	public RooFolderFilterPopwin(Context ctx, boolean isDepartmentSpace) {
		List<PopItem> items = new ArrayList<PopItem>();
		items.add(new PopItem("所有文件夹", 0, 0));
		items.add(new PopItem("私有文件夹", 0, 1));
		items.add(new PopItem("我的分享", 0, 2));
		items.add(new PopItem("他人分享", 0, 3));
		items.add(new PopItem("所有分享", 0, 4));
		mBottomPopWindow = new BottomPopWindow(ctx, items, "显示文件夹类型", false);
	}

	/**
	 * The class's own onItemClick is registered only here, so until this is called clicks are not
	 * routed to the filter listener and the menu does not close itself.
	 */
	public void setOnFilterListener(RootFolderFilterListener itemClick){
		mBottomPopWindow.setOnItemClickListener(this);
		mFilterListener = itemClick;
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

	public static RooFolderFilterPopwin init(Context ctx, RooFolderFilterPopwin lastInstance, boolean isDepartmentSpace){
		if(lastInstance != null){
			lastInstance.onDestory();
		}
		return new RooFolderFilterPopwin(ctx,isDepartmentSpace);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the item's action is stored as a tag keyed by the view's own id
		int action = (Integer) view.getTag(view.getId());
		// A null listener is tolerated: the menu still closes but the choice is dropped.
		if(mFilterListener != null){
			mFilterListener.onFilter(action);
		}
		dismiss();
	}

	private RootFolderFilterListener mFilterListener;
	public interface RootFolderFilterListener{
		public void onFilter(int action);
	}
}
