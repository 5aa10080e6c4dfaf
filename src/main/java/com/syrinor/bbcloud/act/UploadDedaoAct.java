/*
 * Reads audio download records from a SQLite database at a fixed path on external storage, lists
 * their distinct sources for single selection, and uploads one source's files. The title-bar
 * action opens FolderSelectorAct once a source is selected, and the returned folder identity is
 * turned into a ZCYXFolder. getDedaoDbData then queries the selected source's files, renames each
 * local file after its title and hands the list to UploadService. The database is opened and
 * closed around each query, and any exception is printed and leaves the list as built so far.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.DedaoCategoryAdapter;
import com.syrinor.bbcloud.model.Dedao;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadDedaoAct extends Activity implements OnItemClickListener {
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(enable = true, id = R.id.lvList)
    private ListView lvList;
    protected XBaseTitleBar titlebar;
    private DedaoCategoryAdapter mAdapter;
    private String dbPath;
    /**
     * The upload action does nothing until a row is selected; request code 2201 links this to
     * onActivityResult.
     */
    XTitleBarClickCallBack mTitlebarClick = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llDel:
                    if (mAdapter.getSelectedItem() != null) {
                        Intent intent = new Intent(UploadDedaoAct.this, FolderSelectorAct.class);
                        startActivityForResult(intent, 2201);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_dedao);
        LayoutUtils.reSize(this, this);
        // Fixed location under the external storage root; both queries open the file at this path.
        dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dedao/luojilab_player_v4.sqlite";
        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setAddIconVisible(false);
        titlebar.setMenuIconVisible(false);
        titlebar.setSubTitleVisible(false);
        titlebar.setTitleText("得到插件");
        titlebar.setRightTextVisible(true);
        titlebar.setDelText("上传选中项");
        titlebar.addClickCallBack(mTitlebarClick);
    }

    private void initListView() {
        mAdapter = new DedaoCategoryAdapter(this);
        lvList.setAdapter(mAdapter);
        lvList.setOnItemClickListener(this);
        initDedaoCategorys();
    }

    /**
     * Grouping by sourceId gives one row per source, and with an empty selection every row is
     * considered. If opening or querying fails, the adapter still receives the list as built so
     * far, possibly empty.
     */
    private void initDedaoCategorys() {
        List<Dedao.SourceInfo> categorys = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            cursor = db.query("download_audio_table", new String[] { "sourceId", "sourceName" }, "", null, "sourceId", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    categorys.add(new Dedao.SourceInfo(cursor.getInt(0), cursor.getString(1)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        mAdapter.setDatas(categorys, true);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for 2201 starts an upload. Missing extras fall back to 0 or false in
        // the folder fields.
        if (resultCode == Activity.RESULT_OK && requestCode == 2201) {
            ZCYXFolder folder = new ZCYXFolder();
            folder.TreeId = data.getIntExtra("tree_id", 0);
            folder.FolderId = data.getIntExtra("folder_id", 0);
            folder.Name = data.getStringExtra("title");
            folder.isTransFromRootFolder = data.getBooleanExtra("is_root", false);
            folder.canEdit = data.getBooleanExtra("can_edit", false);
            getDedaoDbData(folder);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getDedaoDbData(ZCYXFolder folder) {
        List<UploadFile> files = new ArrayList<>();
        Dedao.SourceInfo selectedInfo = mAdapter.getSelectedItem();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Only rows with a download URL belonging to the currently selected source are read;
            // its integer sourceId is concatenated straight into the selection.
            cursor = db.query("download_audio_table", new String[] { "downloadurl", "title", "sourcename" }, "downloadurl is not null and sourceId=" + selectedInfo.sourceId, null,
                    null, null, null);
            while (cursor.moveToNext()) {
                String oldPath = cursor.getString(0);
                String fileName = cursor.getString(1);
                if (!TextUtils.isEmpty(oldPath)) {
                    // ASCII and full-width pipes and slashes become underscores so the title forms
                    // a single file name, e.g. "A|B/C" becomes "A_B_C".
                    fileName = fileName.replace("|", "_").replace("｜", "_").replace("/", "_").replace(File.separator, "_");
                    String subfix = FileUtil.getSubfix(oldPath);
                    // rename the downloaded file after its title, keeping the extension
                    String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + fileName + subfix;
                    // newPath is checked as well, so a file already renamed earlier is still
                    // uploaded. The boolean returned by renameTo is not checked.
                    if (FileUtil.isExsist(oldPath) || FileUtil.isExsist(newPath)) {
                        if (FileUtil.isExsist(oldPath)) {
                            new File(oldPath).renameTo(new File(newPath));
                        }
                        // Each upload targets the picked folder's TreeId and FolderId under the
                        // cleaned title.
                        files.add(new UploadFile(newPath, folder.TreeId, folder.FolderId, fileName, 0));
                        Log.d("kelper", cursor.getString(2) + cursor.getString(1) + "---" + cursor.getString(0));
                    } else {
                        LogUtil.d("invalid local url");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Called even when the list is empty or the query failed.
        UploadService.start(this, files);
    }

    /**
     * A tap marks that row as the single selected source in the adapter.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.updateSelectedItem(position);
    }
}
