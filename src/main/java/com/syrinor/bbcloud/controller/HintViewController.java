/*
 * Switches between a list view and a HintView by hiding the list and setting one of the hint
 * states 0 (loading), -1 (error), 1 (empty) or 2 (success); only onSuccess shows the list again.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;

import com.syrinor.bbcloud.widget.HintView;

public class HintViewController {
	
	private View listview;
	
	private HintView hintView;

	public HintViewController(View lv, HintView hv){
		this.listview = lv;
		this.hintView = hv; 
	}
	
	public void onLoading(){
		listview.setVisibility(View.GONE);
		hintView.updateState(0);
	}
	
	public void onError(){
		listview.setVisibility(View.GONE);
		hintView.updateState(-1);
	}
	
	public void onError(String str){
		listview.setVisibility(View.GONE);
		hintView.updateState(-1, str);
	}
	
	public void onEmpty(){
		listview.setVisibility(View.GONE);
		hintView.updateState(1);
	}
	
	public void onSuccess(){
		listview.setVisibility(View.VISIBLE);
		hintView.updateState(2);
	}
	
}
