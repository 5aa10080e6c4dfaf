/*
 * Base for the transfer list screen. It inflates main_right_content, fills the list from every
 * record in the upload DAO, and keeps the top action button, its dividers and the hint view in
 * step with whether the list is empty. An UploadReceiver is registered in the constructor and
 * unregistered in onDestroy; it delivers transfer updates to onReceiveUpload, which each subclass
 * implements. onResume reloads the whole list from the DAO, so changes made elsewhere appear on
 * return.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MainRightUploadAdapter;
import com.syrinor.bbcloud.broadcast.UploadReceiver;
import com.syrinor.bbcloud.broadcast.UploadReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

/**
 * Description: 上传列表界面基类.<br>
 */

public abstract class UploadBaseController extends BaseController implements ContentView, FindView,
        View.OnClickListener, UploadReceiverHandler {

    //全部取消或者全部清空 按钮
    @Resize(enable = true, id = R.id.top_do_tv, onClick = true, textEnable = true)
    private TextView topDo;
    @Resize(id = R.id.vSpitTop)
    private View vSpitTop;
    @Resize(id = R.id.vSpitBottom)
    private View vSpitBottom;
    //主列表， 提示列表
    @Resize(enable = true, id = R.id.rightlistview)
    protected ListView listview;
    @Resize(id = R.id.hintView, onClick = true)
    protected HintView hintView;
    protected MainActivity mActivity;
    protected MainRightUploadAdapter mAdapter;
    protected HintViewController mHintController;

    public UploadBaseController(MainActivity act) {
        super(act);

        mActivity = act;
        setContentView(R.layout.main_right_content);
        // The annotated fields must be resolved here, before initViews and initData touch topDo,
        // listview and hintView.
        LayoutUtils.reSizeInParent(mActivity, this);

        registSyncBroadCast();
        // initViews must run before initData, because initData uses the mHintController that
        // initViews creates.
        initViews();
        initData();
    }

    //判断切入的是下载开还是 上传
    private boolean isUploadController() {
        // Only an UploadController labels the button as cancel all and also stops UploadService;
        // any other subclass labels it as clear all.
        return this instanceof UploadController;
    }

    private void initData() {
        List<UploadFile> files = DaoFactory.getUploadDao().getAll();
        mAdapter = new MainRightUploadAdapter(mActivity, files);
        listview.setAdapter(mAdapter);
        // An empty list hides the button and dividers and shows the empty hint.
        setBottonBtnStatus(!Utils.isListEmpty(files));
        if (Utils.isListEmpty(files)) {
            mHintController.onEmpty();
        } else {
            mHintController.onSuccess();
        }
    }

    private void initViews() {
        topDo.setText(isUploadController() ? "全部取消" : "全部清空");
        mHintController = new HintViewController(listview, hintView);
    }

    //没有上传 或者下载 隐藏底部按钮
    public void setBottonBtnStatus(boolean isVisible) {
        // The button and both dividers share one visibility. Showing them also switches the hint
        // to the list, and hiding them shows the empty state.
        topDo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        vSpitTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        vSpitBottom.setVisibility((!isVisible) ? View.GONE : View.VISIBLE);
        if (isVisible) {
            mHintController.onSuccess();
        } else {
            mHintController.onEmpty();
        }
    }

    //观察上传下载的过程 起个广播
    UploadReceiver receiver = null;

    private void registSyncBroadCast() {
        if (receiver == null) {
            receiver = new UploadReceiver(this);
        }
        receiver.regist(mActivity);
    }

    private void unRegistSyncBroadCast() {
        // Relies on registSyncBroadCast having run, which the constructor always does.
        receiver.unRegist(mActivity);
        receiver = null;
    }

    //上传下载有更新时的回调
    @Override
    public abstract void onReceiveUpload(UploadFile item, int status);

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_do_tv:
                if (mAdapter != null) {
                    // Clears the adapter and hides the controls first. Only the upload subclass
                    // also tells UploadService to cancel its transfers.
                    mAdapter.cancelAll();
                    setBottonBtnStatus(false);
                }

                if (isUploadController()) {
                    UploadService.cancelAll(act);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter data with a fresh DAO read, then sets button visibility from the
        // new count.
        mAdapter.setDatas(DaoFactory.getUploadDao().getAll(), true);
        setBottonBtnStatus(mAdapter.getCount() > 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegistSyncBroadCast();
    }
}
