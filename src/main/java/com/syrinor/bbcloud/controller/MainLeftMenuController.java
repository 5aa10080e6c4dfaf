/*
 * Builds the left navigation drawer: the header shows the owner's email and full name, and a
 * six-entry list drives navigation in MainActivity. LayoutUtils.reSize fills the @Resize views,
 * looking them up through IfindView on the activity. A tap marks its row selected in the adapter
 * and calls the matching activity handler. Taps closer together than one second are dropped.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MainLeftMenuAdapter;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class MainLeftMenuController implements FindView,AdapterView.OnItemClickListener{
	
	@Resize(id = R.id.leftMenuLayout)
	private View main_leftLayout;
	@Resize(id = R.id.leftMenuLayout,enable=true)
	private View top;
	@Resize(id = R.id.headImg,enable=true)
	private ImageView headView;
	@Resize(id = R.id.name,enable=true,textEnable=true)
	private TextView name;
	@Resize(id = R.id.username,enable=true,textEnable=true)
	private TextView userName;

	@Resize(id = R.id.leftlistview,enable=true)
	private ListView listview;
	private MainLeftMenuAdapter lmAdapter;

	private MainActivity activity;
	/**
	 * Time in milliseconds of the last accepted menu tap; it starts at 0, so the first tap always
	 * passes the one-second check.
	 */
	private long lastClickTime=0L;
	public MainLeftMenuController(final MainActivity activity) {
		this.activity = activity;
		// Must run before the click listener and initData, because both use the annotated view
		// fields, which nothing else assigns.
		LayoutUtils.reSize(activity, this);
		/* 消费菜单布局上的点击事件,不做处理 **/
		main_leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		initData();
	}

	private void initData() {
		userName.setText(UserInfoManager.getOwnerEmail());
		name.setText(UserInfoManager.getOwnerFirstName()+UserInfoManager.getOwnerLastName());
		List<MainLeftMenuAdapter.LeftMenuBean> list = new ArrayList<MainLeftMenuAdapter.LeftMenuBean>();
		// The order of these entries fixes the positions 0 to 5 that onItemClick switches on, so
		// reordering or inserting entries means changing both places together.
		list.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.leftbar_dynamic, "动态"));
		list.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.leftbar_recent, "最近使用"));
		list.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.leftbar_file, "文件"));
		list.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.leftbar_sharelink, "共享链接"));
		list.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.leftbar_offline_access, "离线访问"));
		list.add(new MainLeftMenuAdapter.LeftMenuBean(R.drawable.leftbar_setup, "设置"));
		lmAdapter = new MainLeftMenuAdapter(activity, list,2);
		listview.setAdapter(lmAdapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public View IfindView(int resId) {
		return activity.findViewById(resId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Debounce: with an accepted tap at 5000 ms, a tap at 5600 ms gives 600 < 1000 and is
		// ignored, and lastClickTime stays 5000, so a tap at 6100 ms is accepted.
		if(System.currentTimeMillis()-lastClickTime<1000){
			return;
		}else{
			lastClickTime=System.currentTimeMillis();
		}
		// The highlight is moved and redrawn before the handler runs, so the selection shows
		// whichever handler runs next.
		lmAdapter.setSelectedIndex(position);
		lmAdapter.notifyDataSetChanged();
		switch (position) {
		case 0:
			activity.onClickActivityFeed();
			break;
		case 1:
			activity.onClickRecentlyUsed(); 
			break;
		case 2:
			activity.onClickFiles();
			break;
		case 3:
			activity.onClickShareLinks();
			break;
		case 4:
			activity.onClickOfflineAccess();
			break;
		case 5:
			activity.onClickSetUp();
			break;
		case 6:
			activity.onClickCancellation();
			break;
		default:
			break;
		}
	}

}
