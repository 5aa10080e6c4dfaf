/*
 * Shows a local document inside a TbsReaderView added to the root layout. startPreview passes a
 * title and a path. onCreate ends any second instance through the static mIsLaunched flag, refuses
 * paths containing "http", and otherwise posts the path through mHandler, so displayFile runs
 * after setup. displayFile opens the file if the reader accepts its extension; if not, and policy
 * allows, it hands the file to another app through FileOpenUtil. onDestroy stops the reader and
 * clears the flag.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.TbsReaderView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.FileOpenUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;

import java.io.File;

public class FilePreviewActivity extends BaseActivity implements MyHandler.HandleMessageListener, TbsReaderView.ReaderCallback, View.OnClickListener {

	private String						mTitle;
	@Resize(id = R.id.ilHeader, enable = true)
	private View						ilHeader;
	private String						TAG				= FilePreviewActivity.class.getSimpleName();
	private String						filePath;
	@Resize(id = R.id.file_preview_act_rootRl)
	private RelativeLayout				rootRl;
	private TbsReaderView				mTbsReaderView;
	/**
	 * Static, so it is shared across instances: it is set in onCreate and cleared in onDestroy,
	 * and any instance created while it is true finishes at once.
	 */
	private static boolean				mIsLaunched		= false;

	MyHandler							mHandler		= new MyHandler(this) {

															@Override
															public void handleMessage(android.os.Message msg) {
																 // msg.obj holds the path string that onCreate
																 // posted, turned back into a File here.
																 displayFile(new File(msg.obj+""));
															}
														};

	private XBaseTitleBar				titlebar;
	private XTitleBarClickCallBack		mClickCallBack	= new XTitleBarClickCallBack() {

															@Override
															public void onCallBack(View v) {
																switch (v.getId()) {
																	case R.id.llBack:
																		finish();
																		break;
																	case R.id.llMenu:
                                                                        // The menu button hands the current path to an
                                                                        // external app, the same action as onClick.
                                                                        FileOpenUtil.getInstance().openFile(FilePreviewActivity.this,filePath);
                                                                        break;
																}
															}
														};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIsLaunched) {
			finish();
		} else {
			mIsLaunched = true;
			setContentView(R.layout.activity_file_preview);
			LayoutUtils.reSize(this, this);
			// getIntentData must come before initTitleBar, which shows mTitle. initView needs
			// rootRl, which reSize fills.
			getIntentData();
			initView();
			initTitleBar();
            // filePath must not be null, since contains() is called on it. The test is a substring
            // match anywhere in the path, and matching paths end the screen with a toast.
            if (filePath.contains("http")) {
                ToastUtil.toast("参数错误，请重试！");
                finish();
            }
            else {
                Message msg = mHandler.obtainMessage();
                msg.obj = filePath + "";
                // The path is delivered through the handler 100 ms later, so displayFile never
                // runs inside onCreate itself.
                mHandler.sendMessageDelayed(msg, 100);
            }
		}
	}

	/**
	 * Starts this activity with the title and the local path that getIntentData reads.
	 */
	public static void startPreview(Activity act, String title, String path) {
        act.startActivity(new Intent(act, FilePreviewActivity.class).putExtra("title", title).putExtra("preview_path", path));
	}

	private void getIntentData() {
		Intent data = getIntent();
		mTitle = data.getStringExtra("title");
		filePath = data.getStringExtra("preview_path");
	}

	private void displayFile(File mFile) {
		// The handler always passes a new File, so this bails out only when the path string is
		// empty.
		if ((mFile == null) || TextUtils.isEmpty(mFile.toString())) {
			Log.e(TAG, "文件路径无效！");
			return;
		}

		// The reader gets this folder under external storage as its "tempPath". mkdir creates only
		// the last level, and its result is not checked.
		String bsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
		File bsReaderTempFile = new File(bsReaderTemp);

		if (!bsReaderTempFile.exists()) {
			bsReaderTempFile.mkdir();
		}

		Bundle localBundle = new Bundle();
		localBundle.putString("filePath", mFile.toString());
		localBundle.putString("tempPath", bsReaderTemp);
		String subfix = FileUtil.getSubfix(mFile.toString());
		// Drops the first character, so ".docx" becomes "docx", the file type preOpen expects.
		subfix = subfix.substring(1, subfix.length());

		// A false result means the reader cannot show this type, which leads to the fallback
		// below.
		boolean bool = mTbsReaderView.preOpen(subfix, false);
		if (bool) {
			mTbsReaderView.openFile(localBundle);
		} else {
			// When policy forbids other apps only a toast appears; otherwise the toast is followed
			// by a handoff of the absolute path.
			if (!PolicyManager.getInstance().canOpenInOtherApp())
				ToastUtil.toast("预览失败,请重试");
			else {
				ToastUtil.toast("预览失败，请重新选择应用程序预览该文件");
				FileOpenUtil.getInstance().openFile(FilePreviewActivity.this,mFile.getAbsolutePath());
			}
		}
	}

	private void initView() {
		mTbsReaderView = new TbsReaderView(this, this);
		rootRl.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(this, ilHeader);
		titlebar.setTitleText(mTitle);
		titlebar.setIconVisible(5);
		titlebar.addClickCallBack(mClickCallBack);
	}

	@Override
	public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTbsReaderView != null) {
			mTbsReaderView.onStop();
		}
		// Clearing the flag lets the next startPreview create a working instance.
		mIsLaunched = false;
	}

    @Override
    public void onClick(View view) {
        FileOpenUtil.getInstance().openFile(this,filePath);
    }
}
