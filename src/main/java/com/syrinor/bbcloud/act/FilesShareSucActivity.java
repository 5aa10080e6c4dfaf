/*
 * Shows the screen that follows sharing a file. onCreate inflates the layout, builds the action
 * sheet, then lets LayoutUtils.reSize handle the @Resize-annotated views. After that, the intent's
 * "type" extra can change the description text. The action sheet sends item taps and cancels back
 * to this activity through the listener interface it implements.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.dialog.ActionSheet;
import com.syrinor.lib.layout.LayoutUtils;

public class FilesShareSucActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.OnitemclickListener {
	@Resize(enable = true, id = R.id.file_name, textEnable = true)
	private TextView fileName;
	@Resize(enable = true, id = R.id.share_desc1, textEnable = true)
	private TextView shareDesc1;
	@Resize(enable = true, id = R.id.share_desc2, textEnable = true)
	private TextView shareDesc2;
	@Resize(enable = true, id = R.id.link_desc, textEnable = true)
	private TextView linksDesc;
	@Resize(enable = true, id = R.id.pwddesc1, textEnable = true)
	private TextView pwdlable;
	@Resize(enable = true, id = R.id.pwddesc2, textEnable = true)
	private TextView pwdTv;
	@Resize(enable = true, id = R.id.pwdLayout, textEnable = true)
	private TextView pwdLayout;

	@Resize(enable = true, id = R.id.file_icon)
	private ImageView fileIcon;
	private XBaseTitleBar titlebar;
	private ActionSheet as;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesshare_suc_activity);
		initAs();
		initTitlebar();
		// Runs after setContentView so the ids named in the annotations exist in the inflated
		// layout; shareDesc1 and shareDesc2 are only touched after this call.
		LayoutUtils.reSize(mContext, this);
		// A missing extra gives -1, which, like any value other than 2, leaves the layout's
		// default texts in place.
		int type = getIntent().getIntExtra("type", -1);
		if (type == 2) {//get link and copy
			// Type 2 clears the second line and puts the clipboard message in the first line
			// instead.
			shareDesc2.setText("");
			shareDesc1.setText("链接已复制到剪贴板");
		}
	}

	private void initAs() {
		as = new ActionSheet(mContext);
		as.setData(new String[] { "您可以打开或复制该文件的分享链接", "打开链接", "复制链接" }, "取消");
		as.setAllConfig(getResources().getColor(R.color.theme_tv_color), 14);
		as.setPostion(11, getResources().getColor(R.color.graytvcolor), 0);
		as.setBottom(getResources().getColor(R.color.theme_blue), 15);
		// Registering this activity sends item taps to onItemClick and dismissal to onCancel.
		as.setOnItemclickListener(this);
	}

	private void initTitlebar() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, int position) {

	}

	@Override
	public void onCancel() {

	}
}
