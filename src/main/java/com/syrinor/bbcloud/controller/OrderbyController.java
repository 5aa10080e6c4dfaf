/*
 * Drives a sort-order panel whose root ViewGroup holds four clickable rows for name, time, type
 * and size. The constructor binds the annotated views and then highlights the row that matches the
 * stored SortParam. A click reports a sort index to the registered listener and then restyles
 * every row. The restyling reads the stored SortParam again to pick the arrow image. List
 * filtering calls are passed on to a FilterHelper that is created on first use.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.local.FilterHelper;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.bbcloud.utils.sort.SortParam;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class OrderbyController extends BaseController implements View.OnClickListener,
		ContentView, FindView {

	@Resize(enable = true, id = R.id.tvOrderbySize, textEnable = true)
	private TextView tvFilterSize;

	@Resize(enable = true, id = R.id.tvOrderbyTime, textEnable = true)
	private TextView tvFilterTime;

	@Resize(enable = true, id = R.id.tvOrderbyType, textEnable = true)
	private TextView tvFilterType;

	@Resize(enable = true, id = R.id.tvOrderbyName, textEnable = true)
	private TextView tvOrderbyName;

	@Resize(id = R.id.llOrderByName, onClick = true)
	private LinearLayout llOrderByName; 

	@Resize(id = R.id.llOrderBySize, onClick = true)
	private LinearLayout llOrderBySize; 

	@Resize(id = R.id.llOrderByTime, onClick = true)
	private LinearLayout llOrderByTime; 

	@Resize(id = R.id.llOrderByType, onClick = true)
	private LinearLayout llOrderByType; 

	/**
	 * Set to true at the end of updateSeleteStatu. The constructor already calls that method, so
	 * checkIsInitOrderBy returns true only while no selection has been drawn yet.
	 */
	private boolean isInitOrderBy = false;
	
	/**
	 * Nothing in this class assigns this field, so getFilterIndex returns -1.
	 */
	private int filterIndex = -1;

	private View mRootView;

	private OnOrderbyListener mOrderByListener;

	private FilterHelper mFilterHelper;
	
	public OrderbyController(Activity act, View rootView) {
		super(act);
		// IfindView resolves ids under mRootView, so the root is stored before this object is
		// handed to LayoutUtils.reSize.
		this.mRootView = rootView; 
		LayoutUtils.reSize(act, this);
		checkOrderByStatus(); 
	}

	public boolean checkIsInitOrderBy(){ 
		return !isInitOrderBy;
	}
	
	/**
	 * Maps the stored SortParam.by onto a row id, for example by == 3 gives llOrderBySize. Any
	 * other value keeps the initial name row, because tvId starts as llOrderByName.
	 */
	public void checkOrderByStatus(){ 
		SortParam param = ZCYXUserAction.getSortParam(null);
		int tvId = R.id.llOrderByName;
		switch(param.by){
		case 0:
			 tvId = R.id.llOrderByName;
			 break;
		case 1:
	         tvId = R.id.llOrderByTime;
	 		 break;
		case 2:
			 tvId = R.id.llOrderByType;
			 break;
		case 3:
		     tvId = R.id.llOrderBySize;
		}
		updateSeleteStatu(tvId);    
	}
	
	public void setOnOrderByListener(OnOrderbyListener orderbyListener){
		this.mOrderByListener = orderbyListener;
	}
	
	/**
	 * The indices follow the sort codes, not the order of the rows: size sends 3 and time sends 1.
	 * The rows are restyled even when no listener is set.
	 */
	public void onClick(View v) {
		if(mOrderByListener != null){
			switch (v.getId()) {
			case R.id.llOrderByName:
				mOrderByListener.onOrderBy(0);
				break;
			case R.id.llOrderBySize:
				mOrderByListener.onOrderBy(3);
				break;
			case R.id.llOrderByTime:
				mOrderByListener.onOrderBy(1);
				break;
			case R.id.llOrderByType:
				mOrderByListener.onOrderBy(2);
				break;
			}
		}
		updateSeleteStatu(v.getId());
	}

	/**
	 * Holds the id last passed to updateSeleteStatu, so a repeated click on the same row can be
	 * told apart from a new one. It starts at 0, so the first selection is always treated as new.
	 */
	int mPreSelectedId;
	/**
	 * Walks the direct children of the root. It assumes each child is a ViewGroup whose first
	 * child is the label and whose second child is the arrow, an ImageView. Every row whose id
	 * differs from the requested one is deselected and its arrow is hidden.
	 */
	private void updateSeleteStatu(int id) {
		int childSize = mRootView == null ? 0 : ((ViewGroup)mRootView).getChildCount();
		View vSelectedView = null;
		for(int i=0; i<childSize; i++){
			View v = ((ViewGroup)mRootView).getChildAt(i);
			if(id != v.getId()){
				v.setSelected(false);
				((ViewGroup)v).getChildAt(0).setSelected(false);
				((ViewGroup)v).getChildAt(1).setSelected(false);
				((ViewGroup)v).getChildAt(1).setVisibility(View.GONE);
				continue;
			}
			vSelectedView = v;
		}
		//筛选类型的item
		if(vSelectedView == null){
			// The id was not one of the direct children, so it is searched deeper in the tree. If
			// it is not found at all, the next line fails on null.
			vSelectedView = mRootView.findViewById(id);
		}
		vSelectedView.setSelected(true); 
		((ViewGroup)vSelectedView).getChildAt(0).setSelected(true);
		ImageView ivIcon = (ImageView)((ViewGroup)vSelectedView).getChildAt(1);
		// A second call for the same row flips the arrow's selected state, and a new row starts at
		// selected. For example, tapping the name row twice gives true and then false.
		if(mPreSelectedId == vSelectedView.getId()){
			ivIcon.setSelected(!ivIcon.isSelected());
		}else{
			ivIcon.setSelected(true);
		}
		ivIcon.setVisibility(View.VISIBLE);
		// The arrow image depends only on the stored sortParam.type: 0 shows the up icon and any
		// other value shows the down icon. It does not depend on the toggled selected state.
		SortParam sortParam = ZCYXUserAction.getSortParam(null);
		ivIcon.setImageResource(
				sortParam.type == 0 ? R.drawable.icon_sort_up : R.drawable.icon_sort_down);
		mPreSelectedId = id;
		isInitOrderBy = true;
	}
	
	/**
	 * Uses the same index-to-row mapping as checkOrderByStatus but has no fallback, so an index
	 * outside 0 to 3 leaves the UI unchanged.
	 */
	public void forceUISelected(int  item){
		switch(item){
		case 0:
			 updateSeleteStatu(R.id.llOrderByName);
			 break;
		case 1:
			 updateSeleteStatu(R.id.llOrderByTime);
	 		 break;
		case 2:
			 updateSeleteStatu(R.id.llOrderByType);
			 break;
		case 3:
			 updateSeleteStatu(R.id.llOrderBySize);
	 	}
	}
	
	/**
	 * The index is 0 for name, 1 for time, 2 for type and 3 for size, matching SortParam.by.
	 */
	public static interface OnOrderbyListener{
		public void onOrderBy(int index); 
	}
	
	public int getFilterIndex(){
		return filterIndex;
	}
	
	private FilterHelper getFilterHelper(){
		if(mFilterHelper == null){
			mFilterHelper = new FilterHelper();
		}
		return mFilterHelper;
	}
	
	@SuppressWarnings("rawtypes")
	public List filterMainContentName(List datas,
			String name, boolean isRootFolder) {
		// The raw list and the name are passed through unchanged. The result is whatever
		// FilterHelper returns.
		return getFilterHelper().filterMainContentName(datas, name, isRootFolder);
	}
	
	@SuppressWarnings("rawtypes")
	public List filterMainContentDel(List datas) {
		return getFilterHelper().filterMainContentDel(datas);
	}

	public View getContent() {
		return mRootView;
	}

	public View IfindView(int id) {
		return mRootView.findViewById(id);
	}


}
