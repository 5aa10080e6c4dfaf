/*
 * An Android list screen that lets the user browse folders and pick several files, then returns
 * the chosen paths to the caller. A FileManager tracks the current directory. An EventHandler,
 * given that manager, fills a TableRow adapter that backs the list and records the selection. Item
 * clicks and the Back key move between folders through the manager, then refresh the handler and
 * the path label. The OK label returns the selection as the activity result.
 */
package com.syrinor.bbcloud.file.chooser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.utils.ToastUtil;

import java.io.File;

public final class FileChooser extends ListActivity implements View.OnClickListener {
    private EventHandler mHandler;
    private EventHandler.TableRow mTable;
    private FileManager mFileMag;
    private TextView mPathLabel;

    /**
     * Intent action that opens the chooser straight into the folder named by the "folder" extra.
     */
    public static final String ACTION_WIDGET = "com.syrinor.bbcloud.file.chooser.ACTION_WIDGET";
    private TextView tvOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_chooser);

        mFileMag = new FileManager();
        if (savedInstanceState != null) {
            // Restores the directory saved by onSaveInstanceState, so rotation or process
            // recreation reopens the same folder.
            mHandler = new EventHandler(this, mFileMag, savedInstanceState.getString("location"));
        } else {
            mHandler = new EventHandler(this, mFileMag);
        }
        // The adapter is an inner class bound to this handler, so it must be created after the
        // handler and given back to it before the list uses it.
        mTable = mHandler.new TableRow();
        mHandler.setListAdapter(mTable);
        setListAdapter(mTable);
        registerForContextMenu(getListView());
        mPathLabel = (TextView) this.findViewById(R.id.path_label);
        mPathLabel.setText("内部存储设备");

        Intent intent = getIntent();

        if (intent.getAction().equals(Intent.ACTION_GET_CONTENT)) {

        } else if (intent.getAction().equals(ACTION_WIDGET)) {
            mHandler.updateDirectory(mFileMag.getNextDir(intent.getExtras()
                    .getString("folder"), true));
        }
        findViewById(R.id.ivBack).setOnClickListener(this);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "location" key that onCreate reads back.
        outState.putString("location", mFileMag.getCurrentDir());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String filename = mHandler.getData(position);
        boolean isMultiSelected = mHandler.isMultiSelected();
        // The clicked row's path is the current directory plus the name held at that position.
        File fileTmp = new File(mFileMag.getCurrentDir() + "/" + filename);

        // In multi-select mode a file is passed to the table's selection and the OK count is
        // refreshed. A directory still falls through to navigation even in that mode.
        if (isMultiSelected && !fileTmp.isDirectory()) {
            mTable.addMultiPosition(fileTmp.getAbsolutePath());
            updateUploadSize();
        } else {
            if (fileTmp.isDirectory()) {
                if (fileTmp.canRead()) {
                    // Halts the handler's thumbnail thread before the listing is replaced.
                    mHandler.stopThumbnailThread();
                    mHandler.updateDirectory(mFileMag.getNextDir(filename,
                            false));
                    mPathLabel.setText(mFileMag.getCurrentDir());
                } else {
                    ToastUtil.toast("没有权限打开此文件夹");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // At the root, Back finishes the activity but still returns false. Other keys also return
        // false without calling super.
        boolean handled = false;
        String currentDir = mFileMag.getCurrentDir();
        if (keycode == KeyEvent.KEYCODE_BACK
                && !currentDir.equals(ConstData.ROOT_DIR_PATH)) {
            mHandler.stopThumbnailThread();
            mHandler.updateDirectory(mFileMag.getPreviousDir());
            mPathLabel.setText(mFileMag.getCurrentDir());
            handled = true;
        } else if (keycode == KeyEvent.KEYCODE_BACK
                && currentDir.equals(ConstData.ROOT_DIR_PATH)) {
            finish();
        }
        return handled;
    }

    private void updateUploadSize() {
        int totalCount = mTable.getSelectedSize();
        // With 0 selected the label shows the cancel text; with 3 it reads "确定(3)".
        String text = totalCount == 0 ? "取消" : "确定(" + totalCount + ")";
        tvOk.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Reuses the hardware Back logic, which never reads the event, so passing null is
                // accepted.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.tvOk:
                if (mTable != null) {
                    // With no selection the caller gets RESULT_CANCELED; otherwise it gets
                    // RESULT_OK with the chosen files under "list_datas". Either way the screen
                    // closes.
                    if (mTable.hasChooseItem()) {
                        Intent intent = new Intent();
                        intent.putExtra("list_datas", mTable.getChoosedFiles());
                        intent.putExtra("action", "mutiple_choose");
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
                break;
        }
    }
}
