/*
 * Hosts a MsgFolderShareController for one message. The message passed under "data" goes to the
 * controller. The controller's content view replaces whatever sits in the R.id.content frame of
 * the reused settings layout. The activity adds no behaviour of its own beyond that wiring and
 * forwarding onResume and onPause to the controller after the matching super call.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.MsgFolderShareController;
import com.syrinor.bbcloud.model.ZCYXMessage;

public class MsgFolderShareActivity extends BaseActivity {


    public static final int VIEW_SHARE_FOLDER_REQ_CODE = 11110;

    private MsgFolderShareController mMsgFolderController;
    private FrameLayout contentView;

    public static void start(Activity act, ZCYXMessage message) {
        Intent intent = new Intent(act, MsgFolderShareActivity.class);
        intent.putExtra("data", message);
        act.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The extra is passed through as is, so a missing extra reaches the controller as null.
        mMsgFolderController = new MsgFolderShareController(this, (ZCYXMessage) getIntent().getSerializableExtra("data"));
        contentView = (FrameLayout) findViewById(R.id.content);
        // Clears the layout's own children from the frame so only the controller's view is shown.
        contentView.removeAllViews();
        contentView.addView(mMsgFolderController.getContent());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is created in onCreate, so it exists before any resume or pause reaches
        // it.
        mMsgFolderController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMsgFolderController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
