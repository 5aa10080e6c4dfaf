/*
 * A search results screen built on MainActivity's layout. onCreate reads the Space, the keyword
 * under "action" and the mode under "mode". It creates one SearchContentController and installs it
 * as both the shown view and the active controller, then hides two button groups. File-change
 * broadcasts go to the active controller only when it is a FolderLevelController. The activity
 * acts as its own sync register, back simply finishes, and onDestroy tears down the controller
 * before super.
 */
package com.syrinor.bbcloud.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.broadcast.FileChangeReceiverHandler;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.controller.SearchContentController;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;

import java.io.Serializable;

/**
 * 搜索页面
 */
public class SearchAct extends MainActivity implements SyncReceiverRegisterImpl, FileChangeReceiverHandler {


    private String mKeyword;
    private SearchContentController mMainFolder;

    /**
     * Comes from "mode", defaulting to 1; the two-argument start never sets it.
     */
    private int mType;
    private Space mSpace;


    /**
     * 搜索
     */
    public static void start(Context ctx, Space space) {
        Intent intent = new Intent(ctx, SearchAct.class);
        intent.putExtra("data", space);
        ctx.startActivity(intent);
    }

    /**
     * 按关键字搜索
     */
    public static void start(Context ctx, Space space, int type, String keyword) {
        Intent intent = new Intent(ctx, SearchAct.class);
        intent.putExtra("data", space);
        // The keyword travels under the "action" key and the mode under "mode".
        intent.putExtra("action", keyword);
        intent.putExtra("mode", type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable o = getIntent().getSerializableExtra("data");
        // Without a space, mSpace stays null and is passed to the controller as null.
        if (o != null) {
            mSpace = (Space) o;
        }

        mKeyword = getIntent().getStringExtra("action");//搜索关键字
        mType = getIntent().getIntExtra("mode", 1);
        initView();
    }

    private void initView() {
        mMainFolder = new SearchContentController(this,mSpace,mKeyword, mType);
        // The same controller fills both roles, so view and behaviour stay in step.
        mContentViewSwitcher.switchView(mMainFolder);
        mControllerSwitcher.switchController(mMainFolder);
        // Hides these inherited MainActivity controls on this screen.
        rgButtons.setVisibility(View.GONE);
        rgSelectMenus.setVisibility(View.GONE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceiveFileChange(int fileId, int treeId, int action) {
        // Changes are dropped when the active controller is of any other type.
        if (mControllerSwitcher.mController instanceof FolderLevelController) {
            ((FolderLevelController) mControllerSwitcher.mController).onReceiveFileChange(fileId, treeId, action);
        }
    }

    @Override
    protected void onDestroy() {
        if (mMainFolder != null) {
            mMainFolder.onDestroy();
        }
        // Cleared after its onDestroy so the torn-down controller is not reachable from the
        // activity.
        mMainFolder = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, bypassing any back handling MainActivity has.
        finish();
    }

    @Override
    public SyncReceiverRegisterImpl getSyncRegister() {
        return this;
    }

}
