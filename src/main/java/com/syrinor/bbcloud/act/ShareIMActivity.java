/*
 * Shows share messages in a pull-to-refresh list. A pull-down asks a lazily built LocalDataHelper,
 * backed by a ShareUserMessageGenerator, for data. Its onGetData callback hands the list to
 * setOnNetResult, which replaces the adapter contents and ends the refresh indicator. The first
 * load starts from initViews, which calls the refresh listener directly, and the title bar's click
 * callback closes the screen.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ShareIMAdapter;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.ShareUserMessageGenerator;
import com.syrinor.bbcloud.model.ShareMessage;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class ShareIMActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    private ListView listview;

    private ShareIMAdapter mAdapter;
    private List<ShareMessage> mDatas;
    private XBaseTitleBar titlebar;
    @Resize(enable = true,id = R.id.ilHeader)
    private View ilHeader;

    private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View view) {
            finish();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Every pull-down goes through the same helper instance, created on first use.
            getLocalDataHelper().notifyToGetData(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    private LocalDataHelper localData=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_im);
        LayoutUtils.reSize(this,this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titlebar =new XBaseTitleBar(this,ilHeader);
        titlebar.setTitleText("张学友");
        titlebar.setRightTextVisible(false);
        titlebar.setMenuIconVisible(false);
        titlebar.addClickCallBack(mTitleBarCallBack);
    }


    private void initViews() {
        listview =mPull2RefreshList.getRefreshableView();
        // Only pull-down is enabled, so onPullDownToRefresh is the refresh path that loads data.
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mAdapter =new ShareIMAdapter(this);
        listview.setAdapter(mAdapter);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        listview.setOnItemClickListener(this);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        // Starts the first load without a user gesture. The listener never reads its refresh view
        // argument, so null is passed.
        mRefreshListener.onPullDownToRefresh(null);
    }

    /**
     * Replaces the whole list instead of appending, then stops the refresh indicator.
     */
    protected void setOnNetResult(List<ShareMessage> data) {
        mDatas =data;
        mAdapter.setDatas(mDatas,true);
        mPull2RefreshList.onRefreshComplete();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private LocalDataHelper getLocalDataHelper(){
        if (localData==null){
            // The anonymous subclass routes results back into the activity. The cast assumes the
            // generator delivers a List of ShareMessage.
            localData=new LocalDataHelper(new ShareUserMessageGenerator()) {
                @Override
                protected void onGetData(Object data, int why) {
                    setOnNetResult((List<ShareMessage>) data);
                }
            };
        }
        return localData;
    }
}
