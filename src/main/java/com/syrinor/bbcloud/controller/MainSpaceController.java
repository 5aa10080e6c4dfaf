/*
 * Shows the current user's spaces in a pull-to-refresh list and lets the user open, edit, delete
 * or leave them, or change a space's avatar. Subclasses override isArchiveSpace, isSpaceSelector
 * and getSelectorType to switch modes; the mode changes the layout sizing, the title, the request
 * query and what item clicks do. Loading runs from mRefreshListener through reqSpaces and buildBag
 * to mListCallBack, which fills mAdapter and sets the state of hintView through mHintController.
 * Clicks on the list and on the bottom popup both come back through onItemClick, via the listener
 * that ProbablyListenerFactory builds from this controller.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.FileSelectorAct;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.SpaceUserManagerActivity;
import com.syrinor.bbcloud.act.space.SpaceCreateorActivity;
import com.syrinor.bbcloud.adapter.SpaceAdapter;
import com.syrinor.bbcloud.adapter.listener.OnMenuClickListener;
import com.syrinor.bbcloud.controller.titlebar.IndexTitleBar;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.DelSpaceAction;
import com.syrinor.bbcloud.http.ExistSpaceAction;
import com.syrinor.bbcloud.listener.probably.ProbablyListenerFactory;
import com.syrinor.bbcloud.listener.probably.ProbablyMenuItemClickInvocker;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.SpaceBottomPopwin;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainSpaceController extends BaseController
        implements ContentView,
        FindView,
        MyHandler.HandleMessageListener,
        View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        ProbablyMenuItemClickInvocker {
    private static final String TAG = MainSpaceController.class.getSimpleName();
    /**
     * The annotated views are never assigned in this class, yet initTitleBar and initViews use
     * them right after LayoutUtils runs in the constructor, so they must be filled by then.
     */
    @Resize(id = R.id.listview)
    private PullToRefreshListView mPull2RefreshList;
    /**
     * Inner ListView of the pull-to-refresh widget; the item handlers subtract one from position,
     * so they treat row 0 as a header row.
     */
    private ListView listview;
    @Resize(id = R.id.hintView, onClick = true)
    private HintView hintView;
    private SpaceAdapter mAdapter;
    private List<Space> mDatas;
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private IndexTitleBar titlebar;

    /**
     * The back slot closes the host activity; the search slot shows the add icon in normal mode
     * and opens the space creation screen.
     */
    XTitleBarClickCallBack mTitleBarClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    act.finish();
                    break;
                case R.id.llSearch: // 新建空间
                    act.startActivity(new Intent(act, SpaceCreateorActivity.class));
                    break;
            }
        }
    };

    SpaceBottomPopwin mPopWindow;
    private HintViewController mHintController;
    private ProbablyListenerFactory mProbablyListener;
    private SpaceHeadUpdateController mSpaceHeadController;

    /**
     * Mode hooks for subclasses; with all three defaults this is the plain collaboration-space
     * list.
     */
    protected boolean isArchiveSpace() {
        return false;
    }

    protected boolean isSpaceSelector() {
        return false;
    }

    /**
     * Only 2 picks files in selector mode; any other value picks folders.
     */
    protected int getSelectorType() { // 选择文件(2)或者选择文件夹
        return 1;
    }

    /**
     * setContentView must run before resizing, because the views are looked up inside content
     * through IfindView; archive and selector screens are sized against their parent instead.
     */
    public MainSpaceController(Activity act) {
        super(act);
        setContentView(R.layout.main_space_controller);

        if (isArchiveSpace() || isSpaceSelector()) {
            LayoutUtils.reSizeInParent(act, this);
        } else {
            LayoutUtils.reSize(act, this);
        }

        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titlebar = new IndexTitleBar(act, ilHeader);
        // Archive mode is checked before selector mode, so a subclass returning true for both gets
        // the archive title.
        titlebar.setTitleText(isArchiveSpace() ? "归档空间" : (isSpaceSelector() ? "空间选择" : "协作空间"));
        titlebar.setMenuIcon(R.drawable.icon_add);
        titlebar.setMenuIconVisible(!isSpaceSelector() && !isArchiveSpace());
        titlebar.setBackVisible(isSpaceSelector() || isArchiveSpace());
        titlebar.setXTitleCallback(mTitleBarClickCallBack);
    }

    /**
     * mHintController must exist before the first refresh call below, because setOnNetRequesting
     * calls its onLoading; passing null as the view skips the last-updated label.
     */
    private void initViews() {
        listview = mPull2RefreshList.getRefreshableView();
        mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPull2RefreshList.setOnRefreshListener(mRefreshListener);

        mAdapter = new SpaceAdapter(act);
        mAdapter.setOnMenuClickListener(mOnMenuClickListener);
        mAdapter.setIsChooser(isSpaceSelector());
        listview.setAdapter(mAdapter);
        listview.setHeaderDividersEnabled(false);
        listview.setFooterDividersEnabled(true);
        mHintController = new HintViewController(mPull2RefreshList, hintView);
        mRefreshListener.onPullDownToRefresh(null);
        mProbablyListener = new ProbablyListenerFactory();
        listview.setOnItemClickListener(mProbablyListener.getOnItemClickListener(this));
        // Avatar editing by long press is wired only in normal mode.
        if (!isArchiveSpace() && !isSpaceSelector()) {// 非归档空间，非文件选择能修改空间头像
            listview.setOnItemLongClickListener(this);
        }

        if (isArchiveSpace()) {
            hintView.setHintTxt("暂时没有跟您有关联的归档空间信息");
        }
    }

    /**
     * Reloads on every resume by calling reqSpaces directly, without the checkIsRequesting guard
     * or the loading state that the pull path sets.
     */
    @Override
    public void onResume() {
        super.onResume();
        reqSpaces();
    }

    /**
     * Disables pulling while a request runs and shows both the spinner and the loading hint.
     */
    @Override
    protected void setOnNetRequesting() {
        super.setOnNetRequesting();
        mPull2RefreshList.setEnabled(false);
        mPull2RefreshList.setRefreshing();
        mHintController.onLoading();
    }

    @Override
    protected void setOnNetRequested() {
        super.setOnNetRequested();
        mPull2RefreshList.onRefreshComplete();
    }

    /**
     * A null response becomes an empty list. In selector mode the personal space is put at index
     * 0, so the list is never empty there and the success hint is shown even when the server
     * returns nothing.
     */
    private RequestCallBack<List<Space>> mListCallBack = new RequestCallBack<List<Space>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<Space> response) {
            setOnNetRequested();
            if (response == null) {
                response = new ArrayList<>();
            }

            if (isSpaceSelector()) {
                response.add(0, Space.getPersonalSpaceInstance());
            }

            mDatas = response;
            mAdapter.setDatas(mDatas, true);

            if (Utils.isListEmpty(response)) {
                mHintController.onEmpty();
            } else {
                mHintController.onSuccess();
            }

        }

        // Ends the refresh, shows the server's message and switches the hint to its error state;
        // the adapter keeps its old data.
        @Override
        public void onErrorResponse(HttpRequestError error) {
            error.printStackTrace();
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
            mHintController.onError();
        }
    };

    /**
     * When offline, no request is sent; message 0 arrives after 4000 ms at handleMessage, which
     * only ends the loading state.
     */
    private void reqSpaces() {
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            HttpRequestUtils.getInstance().request(act, buildBag().addTag(TAG), mListCallBack, null, null, false);
        } else {
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * For owner id 42 the path is "/api/Space/42/List?type=team", and in selector mode
     * "/api/Space/42/List?type=team,department". The body is null, the reply is parsed as a List
     * of Space, and a session key header is added.
     */
    protected ReqBag buildBag() {
        String subfix = "/api/Space/{userId}/List?type=".replace("{userId}", UserInfoManager.getOwnerId() + "") +
                "team" + (isSpaceSelector() ? ",department" : "");
        return new RawPostReqBag(subfix, null, new TypeToken<List<Space>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
    }

    DelSpaceAction mDelAction;

    /**
     * An owner deletes the space and anyone else leaves it; a space without an Owner is checked as
     * user id 0.
     */
    void reqDelete(Space item) {
        boolean isOwner = UserInfoManager.isSelf(item.Owner == null ? 0 : item.Owner.UserId);
        mDelAction = isOwner ? new DelSpaceAction((MainActivity) act, TAG, getDelCallback(isOwner)) : new ExistSpaceAction((MainActivity) act, TAG, getDelCallback(isOwner));
        mDelAction.onAction(item);
    }

    StringRequestCallback mDelCallBack;

    /**
     * The callback is built once and reused for later deletes; its success and failure texts are
     * reset on each call to match delete or leave.
     */
    private StringRequestCallback getDelCallback(final boolean isOwner) {
        if (mDelCallBack == null) {
            mDelCallBack = new StringRequestCallback("操作成功", "操作失败") {
                @Override
                public void onResult(String response) {
                    super.onResult(response);
                    // Removes the affected item from the adapter instead of reloading the whole
                    // list.
                    Space space = mDelAction.getDelItem();
                    mAdapter.deleteItem(space);
                    mDelAction.onActionOver();
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    String msg = error.getErrorMsg();
                    int code = error.getErrorCode();
                    // 非创建者退出失败时，提示用户确认是否通过群组或部门分享
                    if (!isOwner && error.getErrorCode() == 4020) {
                        ToastUtil.toast("退出失败,请确认该空间是否通过群组或部门分享。");
                    } else if (code == 1020) {
                        ToastUtil.toast("空间已不存在");
                    } else {
                        super.onErrorResponse(error);
                    }
                    mDelAction.onActionOver();
                }
            };
        }
        mDelCallBack.setText(isOwner ? "删除成功" : "退出成功", isOwner ? "删除失败" : "退出失败");

        return mDelCallBack;
    }

    MyHandler mHandler = null;

    /**
     * The handler is built on first use, with this controller as its message listener.
     */
    private MyHandler getHander() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * Finds views inside the inflated content; the layout utilities use it to fill the annotated
     * fields.
     */
    @Override
    public View IfindView(int id) {
        return getContent().findViewById(id);
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * Releases the popup and clears the listener factory so neither keeps references after the
     * screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPopWindow != null) {
            mPopWindow.onDestory();
        }
        if (mProbablyListener != null) {
            mProbablyListener.setNULL();
        }
    }

    /**
     * The last-updated time is read under the key built from ShareLinkController's name; the label
     * is set only when a time is stored and a real view was passed. The checkIsRequesting guard
     * stops a second request while one is running.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            long time = SpUtil.readLong("refresh_date_" + ShareLinkController.class.getSimpleName(), 0);
            if (time > 0 && refreshView != null) {
                String mLastUpdated = DateUtil.getDateNameAndH_M(new Date(time));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(new StringBuilder(act.getString(R.string.last_update_label)).append(mLastUpdated).toString());
            }
            if (!checkIsRequesting()) {
                setOnNetRequesting();
                reqSpaces();
            }
            mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * Only the delayed offline message is sent here, so the message is not inspected.
     */
    @Override
    public void handleMessage(Message message) {
        setOnNetRequested();
        mHintController.onSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDeleteCancle:
            case R.id.tvDeleteSure:
                ((MainActivity) act).dismissDialog();
                break;
            // Tapping the hint re-runs the refresh when its status is anything other than 0.
            case R.id.hintView: {
                if (hintView.getStatus() != 0) {
                    mRefreshListener.onPullDownToRefresh(null);
                }
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent id tells list rows apart from the bottom popup's items, since both use the
        // same listener.
        if (parent.getId() == listview.getId()) {
            Space space = mAdapter.getItem(position - 1);
            if (isSpaceSelector()) {
                if (getSelectorType() == 2) {
                    FileSelectorAct.start(act, space);
                } else {
                    FolderSelectorAct.start(act, 0, 0, true, space.Name, null, 0, space);
                }
            } else {
                if (isArchiveSpace()) {
                    space.markAsArchived();
                }
                MainFolderAct.start(act, null, space, 0);
            }
        } else {
            // The popup is dismissed first but still holds the space the action applies to.
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
            // The action number is stored as the view's tag under its own id: 1 edits, 2 deletes
            // or leaves, 3 opens member management with request code 0x69.
            int action = (int) view.getTag(view.getId());
            switch (action) {
                case 1: // 修改
                    SpaceCreateorActivity.start(act, mPopWindow.getActionSpace());
                    break;
                case 2: // 删除或退出
                    reqDelete(mPopWindow.getActionSpace());
                    break;
                case 3: // 成员管理
                    Intent intent = new Intent(act, SpaceUserManagerActivity.class);
                    intent.putExtra("data", mPopWindow.getActionSpace());
                    act.startActivityForResult(intent, 0x69);
                    break;
            }
        }
    }

    /**
     * Results are passed on only while the avatar controller is waiting for an image, and only
     * when the result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && mSpaceHeadController != null
                && mSpaceHeadController.isChoosing()) {
            mSpaceHeadController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing in selector mode. In archive mode the space is marked archived and given
     * Permission 2 for its owner or 1 for anyone else, and non-owners get no popup at all.
     * SpaceBottomPopwin.init receives the previous popup as well as the space.
     */
    OnMenuClickListener<Space> mOnMenuClickListener = new OnMenuClickListener<Space>() {
        @Override
        public void onMenuClicked(int index, Space space) {
            if (!isSpaceSelector()) {
                if (isArchiveSpace()) {
                    space.markAsArchived();
                    space.Permission = UserInfoManager.isSelf(space.Owner) ? 2 : 1;//当前用户拥有
                    if (!UserInfoManager.isSelf(space.Owner)) {
                        // 非创建人不可以编辑归档空间。
                        return;
                    }
                }
                mPopWindow = SpaceBottomPopwin.init(act, mPopWindow, space);
                mPopWindow.setOnItemClickListener(mProbablyListener.getOnItemClickListener(MainSpaceController.this));
                mPopWindow.show(getContentView());
            }
        }
    };

    /**
     * Returning true consumes the long press, so the item click does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Space space = mAdapter.getItem(position - 1);
        if (UserInfoManager.isSelf(space.Owner)) {
            showSpaceHeadUpdateController(space);
        } else {
            ToastUtil.toast("您不是此空间的管理员，不能修改空间头像");
        }
        return true;
    }

    /**
     * The avatar controller is built once and reports through mNetCallback.
     */
    private void showSpaceHeadUpdateController(Space space) {
        if (mSpaceHeadController == null) {
            mSpaceHeadController = new SpaceHeadUpdateController(act, mNetCallback);
        }
        mSpaceHeadController.showHeadFrom(content, space);
    }

    /**
     * A successful avatar change reloads the list through the same guarded refresh path.
     */
    private StringRequestCallback mNetCallback = new StringRequestCallback("修改成功", "修改失败") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            mRefreshListener.onPullDownToRefresh(null);
        }
    };


}
