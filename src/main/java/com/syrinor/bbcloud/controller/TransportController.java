/*
 * Runs the transfer list screen: a title bar plus a two-page ViewPager whose pages are the content
 * views of an offline list controller and an upload controller. The tab radio group and the pager
 * are kept in step in both directions. mCurrentController tracks the visible page, so lifecycle
 * resumes go only to it, and switching pages pauses the old one. The starting tab comes from the
 * action passed in, and onDestroy tears down both child controllers and detaches the adapter.
 */
package com.syrinor.bbcloud.controller;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.TransportActivity;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.ZCYXRadioGroup;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

/**
 * 传输列表
 */
public class TransportController extends BaseController implements FindView, ContentView,
        ZCYXRadioGroup.OnCheckedListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Fields carrying Resize are processed by LayoutUtils.reSize in the constructor, which
     * receives this controller as its FindView.
     */
    @Resize(id = R.id.ilHeader)
    private View                   ilHeader;
    // 顶部Titlebar
    private XBaseTitleBar          titlebar;

    /**
     * Sets the length of mAdapterController and therefore the page count.
     */
    private final int              TAB_SIZE = 2;
    /**
     * Controller of the visible page; null until a tab is first selected.
     */
    private BaseController         mCurrentController;
    private BaseController[]       mAdapterController;
    private TransportActivity      mActivity;

    @Resize(id = R.id.vpContent)
    private ViewPager              vpContent;

    @Resize(id = R.id.rgTabButtons)
    private ZCYXRadioGroup         rgTabButtons;

    @Resize(id = 0, enable = true, textEnable = true)
    TextView                       tvOffline;

    @Resize(id = 1, enable = true, textEnable = true)
    TextView                       tvUploading;

    /**
     * 传输列表
     * 
     * @param act
     */
    public TransportController(TransportActivity act, int initAction) {
        // The content view must be set before reSize and initViews look up views, and the
        // controller array must exist before initViews fills it.
        super(act);
        mActivity = act;
        mAdapterController = new BaseController[TAB_SIZE];
        setContentView(R.layout.main_transport);
        LayoutUtils.reSize(act, this);
        initTitleBar();
        initViews(initAction);
    }

    private void initViews(int initAction) {
        rgTabButtons.setOnCheckedChangeListener(this);
        vpContent.setOnPageChangeListener(this);
        vpContent.setAdapter(new TranspostAdapter());

        // Array index equals page index and tab id: 0 is the offline list, 1 is uploads.
        mAdapterController[0] = new OfflineListController(mActivity);
        mAdapterController[1] = new UploadController(mActivity);

        // Runs last because setSelectedTab needs both controllers to exist.
        onReceiveNotifyClick(initAction);
    }

    // 添加TitleBar
    protected void initTitleBar() {
        titlebar = new XBaseTitleBar(mActivity, ilHeader);
        titlebar.setTitleText("传输列表");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    // Titlebar按钮的回调接口
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
                                                      @Override
                                                      public void onCallBack(View v) {
                                                          // Both title bar buttons handled here call
                                                          // onBackPressed on the host activity; other ids are
                                                          // ignored.
                                                          if (act != null) {
                                                              switch (v.getId()) {
                                                              case R.id.llBack:
                                                                  act.onBackPressed();
                                                                  break;
                                                              case R.id.llMenu:
                                                                  act.onBackPressed();
                                                                  break;
                                                              }
                                                          }
                                                      }
                                                  };

    /**
     * 接收通知栏的点击事件
     * 
     * @param action
     */
    public void onReceiveNotifyClick(int action) {
        // Actions 10001 and 10002 select tab 0, 10003 selects tab 1, and any other value leaves
        // the selection as it is.
        switch (action) {
        case 10001:
        case 10002:
            setSelectedTab(0);
            break;
        case 10003:
            setSelectedTab(1);
            break;
        default:
            break;
        }
    }

    /**
     * 设置当前被选中的页码
     * 
     * @param pos
     */
    public void setSelectedTab(int pos) {
        // Assigns and resumes the controller directly without pausing the previous one, unlike
        // setCurrentController.
        rgTabButtons.checked(pos);
        mCurrentController = mAdapterController[pos];
        vpContent.setCurrentItem(pos);
        mCurrentController.onResume();
    }

    @Override
    public View getContent() {
        return getContentView();
    }

    @Override
    public View IfindView(int id) {
        return getContentView().findViewById(id);
    }

    @Override
    public void onCheck(ZCYXRadioGroup group, int checkedId) {
        // Checked ids are used directly as page indexes; the pager moves only when it is not
        // already on that page.
        if (vpContent.getCurrentItem() != checkedId) {
            vpContent.setCurrentItem(checkedId);
            setCurrentController(checkedId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // A swipe updates the radio group and swaps the active controller.
        rgTabButtons.checked(pos);
        setCurrentController(pos);
    }

    private void setCurrentController(int id) {
        // Reselecting the same controller does nothing; otherwise the old one is paused before the
        // new one resumes.
        if (mCurrentController != mAdapterController[id]) {
            if (mCurrentController != null) {
                mCurrentController.onPause();
            }
            mCurrentController = mAdapterController[id];
            mCurrentController.onResume();
        }
    }

    class TranspostAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 2 while the controllers exist and 0 after onDestroy clears the array.
            return mAdapterController == null ? 0 : mAdapterController.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The controller's content view serves as both the page and its key, so
            // isViewFromObject can compare by identity.
            container.addView(mAdapterController[position].getContentView());
            return mAdapterController[position].getContentView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object _object) {
            // These checks cover calls that arrive after onDestroy has cleared the array.
            if (mAdapterController != null && mAdapterController[position] != null
                    && mAdapterController[position].getContentView() != null) {
                container.removeView(mAdapterController[position].getContentView());
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onResume() {
    	// Only the visible page's controller is resumed.
    	if(mCurrentController!=null)
    		mCurrentController.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Each child controller is destroyed, then the array is cleared and the adapter detached,
		// so the pager reports no pages.
		if(mAdapterController!=null){
			for (int i = 0; i < mAdapterController.length; i++) {
				if(mAdapterController[i]!=null)
					mAdapterController[i].onDestroy();
			}
			mAdapterController = null;
			vpContent.setAdapter(null);
		}
    }

	@Override
	public void onClick(View v) {
		// A click on the back view finishes the activity; other ids are ignored.
		switch(v.getId()){
		case R.id.llBack:
			act.finish();
			break;
		}
		
	}
    
}
