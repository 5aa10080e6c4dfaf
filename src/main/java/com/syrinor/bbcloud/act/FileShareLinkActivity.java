/*
 * Shows a share-link screen for the file or folder passed in the launching Intent under "data".
 * onCreate picks a FolderLinkController when that object is a ZCYXFolder and a
 * FileShareLinkController otherwise. It puts the controller's content view into flContent and then
 * builds the title bar, whose back item finishes the activity. onDestroy hands teardown to the
 * controller.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.FileShareLinkController;
import com.syrinor.bbcloud.controller.FolderLinkController;
import com.syrinor.bbcloud.controller.ShareLinkController;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

public class FileShareLinkActivity  extends BaseActivity {
    @Resize(id = R.id.flContent)
    FrameLayout flContent;
    @Resize(id = R.id.ilHeader)
    View ilHeader;
    XBaseTitleBar titlebar;

    ZCYXFile mFile;
    boolean isFolderLink;

    ShareLinkController mFileShareLinkController;

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()){
                case R.id.llBack:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_controller);
        LayoutUtils.reSize(this,this);

        mFile = (ZCYXFile) getIntent().getSerializableExtra("data");
        isFolderLink = mFile instanceof ZCYXFolder;
        // The cast to ZCYXFolder is reached only when the instanceof check above held, so the file
        // branch never casts.
        mFileShareLinkController = isFolderLink ? new FolderLinkController(this, (ZCYXFolder) mFile) : new FileShareLinkController(this,mFile);
        // The controller owns the page body, and this activity only hosts its view.
        flContent.addView(mFileShareLinkController.getContent());
        initTitleBar();
    }
    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(isFolderLink ? "文件夹外链":"文件分享链接");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mFileShareLinkController != null){
            mFileShareLinkController.onDestroy();
        }
        // Clearing the field keeps a second onDestroy call from tearing the controller down twice.
        mFileShareLinkController = null;
    }
}
