/*
 * Shows a space's root folders in a pull-to-refresh list backed by an AttentionAdapter, and acts
 * as the data source for the MainContentDataController that loads them. The constructor sets up
 * the layout, builds the list, creates the data controller with the root-folder request from
 * RootFolderNetUtil and starts a refresh at once. Results arrive in setOnNetResult, which either
 * fills the adapter or switches the hint view when the list is empty; tapping the hint view
 * retries the load. onDestroy sets a flag so that later results are ignored, then releases the
 * list and the data controller.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.AttentionAdapter;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.sync.IDMapAspect;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public abstract class RootFolderControllerUtil extends BaseController implements FindView, ContentView, View.OnClickListener,DataGeneratorHelper<RootFolder, List<RootFolder>> {
    private final String TAG = RootFolderControllerUtil.class.getSimpleName(); 
    private MainActivity activity;
    protected ListView listview;
    private XBaseAdapter mAdapter;
    @Resize(id = R.id.listview)
    protected PullToRefreshListView mPull2RefreshList;
    private boolean mIsAttentionAction = false;
    private boolean hasDestoryed = false;
    Space mSpace;

    /**
     * space must be non-null: getReqBag accepts a null space, but mSpace.SpaceId is then read
     * directly.
     */
    public RootFolderControllerUtil(MainActivity act, int contentRes, boolean isAttentionAction,Space space) {
        super(act);
        this.activity = act;
        mIsAttentionAction = isAttentionAction;
        mSpace = space;
        setContentView(contentRes);
        LayoutUtils.reSizeInParent(activity, this);

        // Layout setup and initViews must come before the data controller is built, because that
        // controller takes mPull2RefreshList and hintView.
        initViews();
        mDataGenerator = new MainContentDataController<RootFolder, List<RootFolder>>(activity, this, this, mPull2RefreshList, hintView, getNetUtil().getReqBag(null, space), true, 0,mSpace.SpaceId);

        mDataGenerator.onRefresh(true, false);
        hintView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Set first so that a result delivered after destruction is dropped by setOnNetResult
        // instead of touching released views.
        hasDestoryed = true;
        if (mDatas != null) {
            mDatas.clear();
        }
        listview.setAdapter(null);
        if (mDataGenerator != null) {
            mDataGenerator.onDestory();
        }
        // mDataGenerator is nulled after onDestory so the controller is released only once.
        mDataGenerator = null;
    }

    @Resize(id = R.id.hintView, onClick = true)
    protected HintView hintView;
    protected MainContentDataController<RootFolder, List<RootFolder>> mDataGenerator;

    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();

        // initAdapter lets subclasses configure the adapter before it is attached; the default
        // does nothing.
        mAdapter = new AttentionAdapter(act, mIsAttentionAction);
        initAdapter(mAdapter);
        listview.setAdapter(mAdapter);
    }

    public void initAdapter(XBaseAdapter<RootFolder> mAdapter) {
    }

    protected void onRefreshListUI() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
    }

    @Override
    protected void setOnNetRequested() {
        super.setOnNetRequested();
    }

    /**
     * Sync id maps gathered by the net util's aspect: reset at the start of each database pass and
     * appended once per folder.
     */
    private String ID_MAPS;
    protected List<RootFolder> mDatas;

    @Override
    public boolean setOnNetResult(List<RootFolder> t, boolean isFromNet) {
        // Returns true whether or not the result was used, including after destruction.
        if (!hasDestoryed) {
            mDatas = t;
            // An empty result gives hint state 1 and hides the list; otherwise the hint goes to
            // state 2, the list is shown and its rows are replaced.
            if (Utils.isListEmpty(t)) {
                hintView.updateState(1);
                mPull2RefreshList.setVisibility(View.GONE);
            } else {
                hintView.updateState(2);
                mPull2RefreshList.setVisibility(View.VISIBLE);
                mAdapter.setDatas(mDatas, true);
            }
        }
        return true;
    }

    protected void setData(List<RootFolder> t) {
        mAdapter.setDatas(mDatas, true);
    }

    private RootFolderNetUtil mNetUtil = null;

    private RootFolderNetUtil getNetUtil() {
        if (mNetUtil == null) {
            mNetUtil = new RootFolderNetUtil(TAG, new IDMapAspect() {
                @Override
                public void onStart() {
                    ID_MAPS = "";
                }

                @Override
                public void onProcess(String map) {
                    ID_MAPS += map;
                }
            });
        }
        return mNetUtil;
    }

    /**
     * No pre-return handler is supplied, so, unlike RootFolderContentController, this class does
     * not pass results through convertResultUtcTime.
     */
    @Override
    public ReqeustBeforeReturnHandler getReturnHandler() {
        return null;
    }

    @Override
    public NetToDBHandler getNet2DbHandler() {
        return getNetUtil().getNet2DbHandler(mSpace);
    }

    @Override
    public List<RootFolder> parseResponse(List<RootFolder> t) {
        return t;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // A tap retries only when the hint status is not 0, and it refreshes with the
                // flags false, true rather than the constructor's true, false.
                if (hintView.getStatus() != 0) {
                    mDataGenerator.onRefresh(false, true);
                }
                break;
        }
    }

    @Override
    public View IfindView(int resID) {
        return findViewById(resID);
    }

    @Override
    public View getContent() {
        return content;
    }
}
