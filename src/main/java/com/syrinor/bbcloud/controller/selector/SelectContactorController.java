/*
 * Base screen for picking contacts from a pull-to-refresh list, with drill-down into departments.
 * The constructor builds the views and title bar. initData then fills the adapter, and the refresh
 * listener calls reqContactors when there is no initial data. The shared request callback hands
 * the server list to setNetResult, which drives the hint view. Item clicks either open a
 * SubDepartmentController as a nested level (tracked in mSubFoder for back handling) or toggle the
 * entry in the shared ContactorSelectorImpl. Confirm returns the selection to the calling
 * activity. Subclasses supply canEnterSub and may replace the request, callback and filter setup.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.SelectContactorsActivity;
import com.syrinor.bbcloud.adapter.ContactorSelectorAdapter;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.controller.ControllerCallBack;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public abstract class SelectContactorController extends FolderLevelController implements ContentView,
        AdapterView.OnItemClickListener, View.OnClickListener, FindView, ContactorSelectorAdapter.OnMoreClickListener {
    /**
     * Tag for this instance's network requests, so onDestroy cancels only requests started here;
     * the timestamp suffix keeps tags of nested levels apart.
     */
    protected String TAG = SelectContactorsActivity.class.getSimpleName() + System.currentTimeMillis();
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(enable = true, id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    @Resize(id = R.id.hintView, onClick = true)
    protected HintView hintView;
    @Resize(enable = true, id = R.id.tvNumber, textEnable = true)
    private TextView tvNumber;
    @Resize(enable = true, id = R.id.tvConfirm, onClick = true, textEnable = true)
    private TextView tvConfirm;
    @Resize(enable = true, id = R.id.tvListTitle, textEnable = true)
    TextView tvListTitle;
    @Resize(id = R.id.ilFilter)
    View ilFilter;
    @Resize(id = R.id.ilSearchContactor)
    View ilSearchContactor;
    private HintViewController mHintController;
    public ControllerCallBack<SelectContactorController> mControllerCallBack;

    /**
     * Guards against overlapping loads; set by setOnNetRequesting and cleared by setOnNetRequested
     * on both result and error.
     */
    private boolean mIsRequesting = false;
    ContactorSelectorAdapter linksAdapter;
    private XBaseTitleBar titlebar;
    ContactorSelectorImpl mContactorSelector;
    private ListView listview;
    /**
     * Selection size when this level was built; tvNumber shows only the change since then.
     */
    private int mOriginSelectNumber;

    public SelectContactorController(Activity act, ContactorSelectorImpl contactorSelector) {
        super(act);
        this.setContentView(R.layout.add_links_activity);
        // Runs before initTitlebar and initListView, which use ilHeader, mPull2RefreshList and
        // hintView.
        LayoutUtils.reSizeInParent(act, this);
        mContactorSelector = contactorSelector;
        mOriginSelectNumber = mContactorSelector.getSelectedContactors().size();
        initTitlebar();
        initListView();

        // Personal accounts hide the filter and search rows; company accounts let initFilter
        // decide.
        if (UserInfoManager.isCompanyAccount()) {
            initFilter();
        } else {
            ilFilter.setVisibility(View.GONE);
            ilSearchContactor.setVisibility(View.GONE);
        }

    }

    public void setNewControllerCallBack(ControllerCallBack<SelectContactorController> callBack) {
        mControllerCallBack = callBack;
    }

    @Override
    public View getContent() {
        return getContentView();
    }

    @Override
    public void onReceiveFileChange(int fileId, int treeid, int action) {

    }

    /**
     * Not called by the base constructor; subclasses call it once their own fields are set, since
     * it can start a request through buildReqBag.
     */
    void initData() {
        linksAdapter = new ContactorSelectorAdapter(act, mContactorSelector);
        linksAdapter.setDatas(getInitContactors(), false);
        listview.setAdapter(linksAdapter);
        listview.setOnItemClickListener(this);
        // With no preset data, the refresh listener is driven by hand with a null view, which
        // skips the last-updated label and goes straight to the request.
        if (getInitContactors() == null || getInitContactors().size() == 0) {
            mRefreshListener.onPullDownToRefresh(null);
        }
        linksAdapter.setOnMoreClickListener(this);

    }

    public List<ShareContactor> getInitContactors() {
        return null;
    }

    private void initListView() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);
        mHintController = new HintViewController(mPull2RefreshList, hintView);
    }

    private void initTitlebar() {
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("选择联系人");
        titlebar.setIconVisible(1);
        titlebar.setBackText("返回");
        titlebar.addClickCallBack(mClickCallBack);
    }

    void reqContactors() {
        setOnNetRequesting();
        // The tag lets onDestroy cancel this request; the callback comes from getRequestCallback
        // so subclasses can parse a different response type.
        HttpRequestUtils.getInstance().request(act, buildReqBag().addTag(TAG), getRequestCallback());
        this.mHintController.onLoading();
    }

    /**
     * Default request for the company user list, parsed as a list of ShareContactor with the
     * session key header; SubDepartmentController replaces it.
     */
    ReqBag buildReqBag() {
        String url = "/api/Company/GetUserList";
        return new RawPostReqBag(url, null, new TypeToken<List<ShareContactor>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The timestamp key is built from the activity name, so every level of the screen
            // shares one last-updated time.
            long lastUpdateTime = SpUtil.readLong("refresh_date_" + SelectContactorsActivity.class.getSimpleName(), 0);
            if (lastUpdateTime > 0 && refreshView != null) {
                String label = DateUtil.getDateNameAndH_M(new Date(lastUpdateTime));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        act.getString(R.string.last_update_label) + label);
            }
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqContactors();

            }
            // Resets the mode to pull-down only.
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!checkIsRequesting()) {
                setOnNetRequesting();
            }
        }
    };

    @Override
    protected boolean checkIsRequesting() {
        return mIsRequesting;
    }

    @Override
    protected void setOnNetRequesting() {
        mIsRequesting = true;
        mPull2RefreshList.setRefreshing(true);
    }

    @Override
    protected void setOnNetRequested() {
        mIsRequesting = false;
        mPull2RefreshList.onRefreshComplete();
    }

    RequestCallBack mListCallBack;

    /**
     * Created on first use and reused for every later request from this instance.
     */
    RequestCallBack getRequestCallback() {
        if (mListCallBack == null) {
            mListCallBack = new RequestCallBack<List<ShareContactor>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(List<ShareContactor> response) {
                    // Records the refresh time read by onPullDownToRefresh for the last-updated
                    // label.
                    SpUtil.saveLong("refresh_date_" + SelectContactorsActivity.class.getSimpleName(),
                            System.currentTimeMillis());
                    setOnNetRequested();
                    setNetResult(response);
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    setOnNetRequested();
                    error.printStackTrace();
                    setOnNetError();
                }
            };
        }
        return mListCallBack;
    }

    /**
     * Replaces the adapter data and clears the loading state; a null or empty list shows the empty
     * hint, otherwise the hint view goes to its success state.
     */
    public void setNetResult(List<ShareContactor> response) {
        linksAdapter.setDatas(response, true);
        setOnNetRequested();
        if (Utils.isListEmpty(response)) {
            mHintController.onEmpty();
        } else {
            mHintController.onSuccess();
        }
    }

    public void setOnNetError() {
        ToastUtil.toast("获取联系人失败，请重试.");
        setOnNetRequested();
        mHintController.onError();
    }

    /**
     * With no change the activity finishes without setting a result; otherwise the full selected
     * list is returned under "emails" with RESULT_OK.
     */
    private void onChooseComplate() {
        if (!mContactorSelector.hasChanged()) {
            act.finish();
        } else {
            List<ShareContactor> selectedEmails = mContactorSelector.getSelectedContactors();
            Intent intent = new Intent();
            intent.putExtra("emails", (Serializable) selectedEmails);
            act.setResult(Activity.RESULT_OK, intent);
            act.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hintView:
                // Retries the load when the hint view is in a non-zero status.
                if (hintView.getStatus() != 0) {
                    reqContactors();
                }
                break;
            case R.id.tvConfirm:
                onChooseComplate();
                act.finish();
                break;
        }
    }

    /**
     * The clicked entry's Group must be a Department. The child level is opened only when a host
     * callback exists; it shares mContactorSelector, so choices made there change the same
     * selection.
     */
    void enterSubDepartment(ShareContactor contactor) {
        SelectContactorController controller = new SubDepartmentController(act, mContactorSelector,
                (Department) contactor.Group);
        controller.setNewControllerCallBack(mControllerCallBack);
        if (mControllerCallBack != null) {
            this.onPause();
            mControllerCallBack.onCallBack(controller);
            mSubFoder = controller;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refreshable ListView reports positions one higher than the adapter's, so list
        // position 1 is adapter item 0.
        ShareContactor contactor = linksAdapter.getItem(position - 1);
        if (canEnterSub(contactor)) {
            enterSubDepartment(contactor);
        } else {
            onItemSelected(position - 1);
        }
    }

    /**
     * Returns 2 when this level is finished. When a child level finishes, it is dropped, this
     * level resumes, and 1 is returned, so the host stays on this level instead of leaving.
     */
    @Override
    public int onBackPressed() {
        int ret = 2;
        if (mSubFoder != null) {
            ret = mSubFoder.onBackPressed();
            if (ret == 2) {
                mSubFoder = null;
                onResume();
                ret = 1;
            }
        } else {
            this.onDestroy();
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (linksAdapter != null) {
            linksAdapter.setOnMoreClickListener(null);
            linksAdapter.setDatas(null);
        }
        if (listview != null) {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
        listview = null;
        mPull2RefreshList = null;
        // Cancels in-flight requests with this instance's tag, so a late response is not delivered
        // after the views above are cleared.
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onResumeSubView(ViewGroup rootView) {

    }

    @Override
    public View getCurrentView() {
        return getContentView();
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    // The root level closes the activity; a sub-level lets the activity's back
                    // handling pop just that level.
                    if (!(SelectContactorController.this instanceof SubDepartmentController)) {
                        act.finish();
                    } else {
                        act.onBackPressed();
                    }
                    break;
            }
        }
    };


    @Override
    public View IfindView(int id) {
        return getContentView().findViewById(id);
    }

    public abstract boolean canEnterSub(ShareContactor contactor);

    void initFilter() {

    }

    /**
     * position is an adapter index. The entry is removed if already selected (found by equals),
     * otherwise added. Example: with 3 selected at construction and 2 added here, tvNumber reads
     * "已选择2项".
     */
    public void onItemSelected(int position) {
        if (mContactorSelector != null) {
            List<ShareContactor> contactors = mContactorSelector.getSelectedContactors();

            ShareContactor contactor = linksAdapter.getItem(position);
            if(contactors.contains(contactor)){
                contactors.remove(contactor);
            }else {
                contactors.add(contactor);
            }

            tvNumber.setText("已选择" + (contactors.size() - mOriginSelectNumber) + "项");
        }
        mContactorSelector.markChanged();
        linksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMoreClicked(int index, ShareContactor item) {
        onItemSelected(index);
    }
}
