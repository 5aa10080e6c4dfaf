/*
 * Drives the message list screen: it builds the title bar, a pull-to-refresh list and a filter
 * popup, then loads messages through LocalDataHelper. Every reload goes through the pull-down
 * listener, and its result arrives in setOnNetResult, which keeps the full list in mDatas and
 * re-applies the current filter index. Item clicks clear a message's unread count in the message
 * DAO before opening a detail screen, and mark-all-read writes to the DAO and starts another
 * reload. Arriving messages reload at once, or wait for onResume while the screen is paused.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MorePopWindow;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.MessageAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.DelMsgAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.MessageGenerator;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class MainMsgController extends BaseController implements ContentView, FindView,AdapterView.OnItemClickListener, View.OnClickListener{

	@Resize(enable = true, id = R.id.ilHeader)
	private View ilHeader;
	private XBaseTitleBar	titlebar;

	@Resize(id = R.id.listview)
	private PullToRefreshListView mPull2RefreshList;
	private ListView listview;
	private MessageAdapter mAdapter;

	/**
	 * Full list from the last load, which filter index 0 shows as is; null until the first result
	 * arrives.
	 */
	List<ZCYXMessage> mDatas = null;
	@Resize(id = R.id.hintView, onClick = true)
	private HintView hintView;
	private HintViewController mHintController;

	private MorePopWindow mPopMenu;
	private String[] mFilterNames;
	private int[] mFilterValues;
	/**
	 * One entry per customization option, plus the leading all-messages entry and the trailing
	 * mark-all-read entry.
	 */
	private int mFilterSize;
	private MainIndexAct mActivity;
	/**
	 * Set by onReceiveMsg while paused so that onResume reloads once and then clears it.
	 */
	private boolean hasDataChanged = false;
	/**
	 * Re-applied to each new result; reset to 0 after mark-all-read so the following reload shows
	 * every message.
	 */
	private int mFilterIndex = 0;

	private XTitleBarClickCallBack mClickCallBack=new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			switch (v.getId()) {
			case R.id.llMenu:
				if(mPopMenu == null && mPopMenu == null) {
					mPopMenu = new MorePopWindow(act, MainMsgController.this, mFilterNames, new int[mFilterSize]);
				}
				mPopMenu.show(v);
				break;
			}
		}
	};



	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Only when checkIsRequesting returns false does a reload start; setOnNetResult calls
			// setOnNetRequested once the data comes back.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				getLocalDataHelper().notifyToGetData(1);
				mHintController.onLoading();
			}

		}
	};

	public MainMsgController(MainIndexAct activity) {
		super(activity);
		mActivity = activity;

		// initViews already starts the first load, so the content view must be set and sized
		// before it runs.
		setContentView(R.layout.main_message);
		LayoutUtils.reSize(activity, this);
		initTitleBar();
		initViews();
		initFilters();
	}

	private void initTitleBar () {
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText("消息");
		titlebar.setMenuIconVisible(true);
		titlebar.addClickCallBack(mClickCallBack);
	}

	private void initViews() {
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		mAdapter = new MessageAdapter(act);
		listview.setAdapter(mAdapter);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		listview.setOnItemClickListener(this);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);
		mHintController = new HintViewController(mPull2RefreshList, hintView);

		// 下达指令，让listview加载第一页数据
		mRefreshListener.onPullDownToRefresh(null);
	}

	private void initFilters() {
		List<CustomizationInfos.MsgOption> items = CustomizationManager.getInstance().getMsgOptions();
		// With three options the size is 5: index 0 is all messages, 1 to 3 are the option types,
		// 4 is mark-all-read.
		mFilterSize = (items == null ? 0 : items.size()) + 2;
		mFilterNames = new String[mFilterSize];
		mFilterValues = new int[mFilterSize];

		int index = 0;
		mFilterNames[index] = "全部消息";
		mFilterValues[index] = 0;
		index++;

		if (items != null) {
			for (CustomizationInfos.MsgOption item : items) {
				mFilterNames[index] = item.Text;
				mFilterValues[index] = item.Type;
				index++;
			}
		}
		mFilterNames[index] = "全部已读";// 特殊类型
		mFilterValues[index] = 0;
	}

	/**
	 * Filtering runs before the hint update, so the adapter already holds the filtered rows; the
	 * empty hint depends on the unfiltered list.
	 */
	protected void setOnNetResult(List<ZCYXMessage> datas) {
		mDatas = datas;
		onFilterItem(mFilterIndex);

		setOnNetRequested();
		mPull2RefreshList.onRefreshComplete();

		if (Utils.isListEmpty(datas)) {
			mHintController.onEmpty();
		} else {
			mHintController.onSuccess();
		}
	}

	private LocalDataHelper localData = null;

	/**
	 * Created on first use; its onGetData callback passes each loaded list to setOnNetResult.
	 */
	private LocalDataHelper getLocalDataHelper() {
		if (localData == null) {
			localData = new LocalDataHelper(new MessageGenerator()) {
				@Override
				protected void onGetData(Object data, int why) {
					setOnNetResult((List<ZCYXMessage>) data);
				}
			};
		}
		return localData;
	}
	@Override
	public void onResume() {
		super.onResume();
		// A reload is run only if a message arrived while paused; otherwise the list shown is
		// kept.
		if (hasDataChanged) {
			mRefreshListener.onPullDownToRefresh(null);
		}
		hasDataChanged = false;

		// 还原消息的时候取消提示
		JPushInterface.clearAllNotifications(act);
	}

	/**
	 * 接收到消息
	 */
	public void onReceiveMsg() {
		// While paused, the reload is deferred to onResume instead of running now.
		if (!isOnPause()) {
			mRefreshListener.onPullDownToRefresh(null);
		} else {
			hasDataChanged = true;
		}
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Popup rows with id rlMoreItem choose a filter by position; any other view is a message
		// row.
		switch (view.getId()) {
		case R.id.rlMoreItem:
			mPopMenu.dismiss();
			onFilterItem(position);
			break;

		default:
			// The adapter index is one less than the list position.
			ZCYXMessage bean = mAdapter.getItem(position - 1);

			// size holds the unread count; it is zeroed and stored before the jump, and the
			// activity's badge drops only if it was non-zero.
			boolean booReaded = bean.size == 0;// 是否被已读过
			// 点击弹出消息
			bean.size = 0;
			DaoFactory.getMessageDao().resetSize(bean);
			if (!booReaded) {
				mActivity.decreaseMsgSizeOnView();
			}

			mAdapter.notifyDataSetChanged();
			onItemClickJump(bean);
			break;
		}
	}

	private void onFilterItem(int index) {
		mFilterIndex = index;
		List<ZCYXMessage> newDatas = null;
		if (index == 0) {
			newDatas = mDatas;
		} else if (index == mFilterSize - 1) {// 全部已读
			mFilterIndex = 0;
			onFilterReaded();
			// The list shown stays until the reload that onFilterReaded asked for comes in.
			newDatas = mDatas;
		} else {
			// Types come from mFilterValues at the same index as the chosen name.
			newDatas = onFilterType(mFilterValues[index]);
		}
		mAdapter.setDatas(newDatas, true);
	}

	/**
	 * 全部已读，跟新数据到数据库
	 */
	private void onFilterReaded() {
		DaoFactory.getMessageDao().updateAll2Readed();
		// 从新加载一次数据
		mRefreshListener.onPullDownToRefresh(null);
		mActivity.onReceiveMessageUpdate(0);

	}

	/**
	 * 指定类型过滤
	 */
	private List<ZCYXMessage> onFilterType(int type) {
		List<ZCYXMessage> ret = new ArrayList<ZCYXMessage>();
		// Before the first load result, or after a load without a list, nothing matches. The
		// original list is left unchanged and a new list is returned.
		if (mDatas == null) {
			return ret;
		}
		for (ZCYXMessage bean : mDatas) {
			if (bean.TaskType == type) {
				ret.add(bean);
			}
		}
		return ret;
	}

	/**
	 * 点击条目跳转
	 */
	private void onItemClickJump(ZCYXMessage bean) {
		// Task types 1, 2 and 4 open the share screen with request code 11110; any other type
		// opens its source URL in WebActivity.
		switch (bean.TaskType) {
		case 1:
		case 2:
		case 4:
			Intent intent = new Intent(act, MsgFolderShareActivity.class);
			intent.putExtra("data", bean);
			act.startActivityForResult(intent, 11110);
			break;
		default:

			WebActivity.start(act, bean.Title, CustomizationManager.getLocalUrl(bean.SourceUrl), bean.toString()+"", true);
			break;
		}
	}

    private HttpAction mDelAction=null;
    /**
     * Deletes the adapter row at index through one DelMsgAction built on first call; its callback
     * removes the bean and lowers the badge if the bean was still unread.
     */
    protected void reqDelFiel(int index){
        if(mDelAction==null){
            mDelAction=new DelMsgAction(mActivity, mActivity,new DelMsgAction.DelCallBack() {
                @Override
                public void onDel(ZCYXMessage bean) {
                    mAdapter.removeData(bean,true);
                    if(bean.size>0&& mActivity!=null){
                        mActivity.decreaseMsgSizeOnView();
                    }
                }
            });
        }
        mDelAction.onAction(mAdapter.getItem(index));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hintView:
			// A status other than 0 makes a tap on the hint view start another reload.
			if (hintView.getStatus() != 0) {
				mRefreshListener.onPullDownToRefresh(null);
			}
			break;
		default:
			break;
		}

	}
}
