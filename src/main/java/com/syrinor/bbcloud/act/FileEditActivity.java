/*
 * Lets the user rename an UploadFile before it is uploaded. start() launches the screen for a
 * result with the file under the "data" extra, and onCreate reads it back, lays out the views and
 * fills them. Pressing back builds the new name from the typed text plus the extension of the
 * original path. It stores that name on the same UploadFile and returns it with RESULT_OK, so the
 * caller receives it in onActivityResult under REQ_CODE.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class FileEditActivity extends BaseActivity implements FindView {
	/**
	 * The caller must check this code in onActivityResult to pick up the edited file.
	 */
	public static final int REQ_CODE = 3001;
	@Resize(enable = true, id = R.id.ilHeader)
	private View ilHeader;
	@Resize(id = R.id.ivIcon)
	private ImageView ivIcon;

	@Resize(id = R.id.tvRename, enable = true, textEnable = true)
	private TextView	tvRename;
	@Resize(id = R.id.etRename, enable = true, textEnable = true)
	private TextView	etRename;
	
	private UploadFile	mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initView, which dereferences mFile, so the activity has to be
		// started with a "data" extra, as start() does.
		mFile = (UploadFile) getIntent().getSerializableExtra("data");
		setContentView(R.layout.edit_file_activity);
		// Nothing else assigns the annotated view fields, so this call fills them through
		// IfindView. It must come after setContentView and before initTitleBar and initView use
		// the fields.
		LayoutUtils.reSize(this, this);
		initTitleBar();
		initView();
	}

	protected XBaseTitleBar	titlebar;

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(this, ilHeader);
		titlebar.setTitleText("文件上传");
		titlebar.setIconVisible(1);
		titlebar.addClickCallBack(mClickCallBack);
	}

	private void initView() {
		if (FileUtil.isImage(mFile.filePath)) {
			ImageLoader.getInstance().displayImage("file:///" + mFile.filePath, ivIcon, ImageLoaderUtil.getFileOption());
		} else {
			ivIcon.setImageResource(FileDrawbleParse.getResByName(mFile.filePath, -1));
		}
		// The old name is set as a hint only, so etRename stays empty until the user types, and
		// the back handler tests exactly that.
		etRename.setHint(FileUtil.getFileNameWithOutSubfix(mFile.fileName));
	}

	private XTitleBarClickCallBack	mClickCallBack	= new XTitleBarClickCallBack() {

														@Override
														public void onCallBack(View v) {
															switch (v.getId()) {
																case R.id.llBack:
																	Intent intent = new Intent();
																	// The extension comes from filePath, not fileName.
																	// If getSubfix gives ".pdf" for
																	// "/sdcard/a/report.pdf", typing "q3" yields
																	// "q3.pdf".
																	String editedName = etRename.getText() + FileUtil.getSubfix(mFile.filePath);
																	// keep the original name when nothing was typed
																	mFile.fileName = TextUtils.isEmpty(etRename.getText()) ? mFile.fileName : editedName;
																	// The same object that arrived is mutated and sent
																	// back under the same "data" key that start() uses.
																	intent.putExtra("data", mFile);
																	setResult(RESULT_OK, intent);
																	FileEditActivity.this.finish();
																	break;
															}
														}
													};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void start(Activity act, UploadFile file) {
		Intent intent = new Intent(act, FileEditActivity.class);
		intent.putExtra("data", file);
		act.startActivityForResult(intent, REQ_CODE);
	}

	@Override
	public View IfindView(int id) {
		return findViewById(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
