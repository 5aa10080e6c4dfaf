/*
 * A search keyword screen. The Space passed under "data" goes to a SearchKeyController, whose view
 * becomes the whole content. The activity adds no logic of its own. On destroy the controller is
 * torn down and dropped before super runs. Back simply finishes.
 */
package com.syrinor.bbcloud.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syrinor.bbcloud.controller.SearchKeyController;
import com.syrinor.bbcloud.model.Space;

/**
 * 搜索关键字
 */
public class SearchKeyAct extends BaseActivity {


    private SearchKeyController mSearchKeyController;

    public static void start(Context ctx, Space space) {
        Intent intent = new Intent(ctx, SearchKeyAct.class);
        intent.putExtra("data", space);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is built first, since the content view comes from it; a missing extra
        // reaches it as null.
        mSearchKeyController = new SearchKeyController(this,
                (Space) getIntent().getSerializableExtra("data"));
        setContentView(mSearchKeyController.getContentView());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mSearchKeyController != null) {
            mSearchKeyController.onDestroy();
        }
        // Dropped after its onDestroy so the activity holds no finished controller.
        mSearchKeyController = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of BaseActivity's back handling.
        finish();
    }
}
