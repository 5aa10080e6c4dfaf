/*
 * Hosts the "frequent" screen: a title bar, a radio-button tab row and a ViewPager whose three
 * pages are RecentController, TrendController and ShareLinkController. Tab checks and page swipes
 * both go through setCurrentController, which pauses the old page controller and resumes the new
 * one. Folder navigation, back presses, file-change events and sub-view resumes are passed on to
 * whichever page controller is current, with fallbacks when it is not a FolderLevelController.
 * onDestroy tears down every page controller and detaches the pager adapter.
 */
package com.syrinor.bbcloud.controller;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainFrequentlyAct;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.ZCYXRadioGroup;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class FrequentlyController extends FolderLevelController implements FindView, ContentView, ZCYXRadioGroup.OnCheckedListener, ViewPager.OnPageChangeListener {


    @Resize(id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;


    @Resize(id = R.id.rgTabButtons)
    private ZCYXRadioGroup rgTabButtons;

    @Resize(id = R.id.vpContent)
    private ViewPager vpContent;
    private MainActivity mActivity;
    private final int TAB_SIZE = 3;
    /**
     * Slot i holds the controller for page i and tab i; TranspostAdapter and setCurrentController
     * both index into this array.
     */
    private BaseController[] mAdapterController = new BaseController[TAB_SIZE];
    private BaseController mCurrentController;

    @Resize(id = 0, enable = true, textEnable = true)
    TextView tab0;

    @Resize(id = 1, enable = true, textEnable = true)
    TextView tab1;

    @Resize(id = 2, enable = true, textEnable = true)
    TextView tab2;

    @Resize(id = 3, enable = true, textEnable = true)
    TextView tab3;

    public FrequentlyController(MainActivity act) {
        super(act);
        this.mActivity = act;
        setContentView(R.layout.main_frequently);
        LayoutUtils.reSize(act, this);
        initTitleBar();
        initViews();
    }

    /**
     * When checked(0) runs, the pager is already on item 0, so onCheck changes nothing. The first
     * controller is therefore assigned directly, without an onResume call.
     */
    private void initViews() {
        rgTabButtons.setOnCheckedChangeListener(this);
        vpContent.setOnPageChangeListener(this);
        vpContent.setAdapter(new TranspostAdapter());
        mAdapterController[0] = new RecentController((MainFrequentlyAct) mActivity);
        mAdapterController[1] = new TrendController(mActivity);
        mAdapterController[2] = new ShareLinkController(mActivity);
        rgTabButtons.checked(0);
        mCurrentController = mAdapterController[0];
    }

    protected void initTitleBar() {
        titlebar = new XBaseTitleBar(mActivity, ilHeader);
        titlebar.setTitleText("常用");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * TrendController is tested first, so its own getCurrentView is used; other
     * FolderLevelController pages also delegate, and any other page falls back to this screen's
     * content view.
     */
    @Override
    public View getCurrentView() {
        if (mCurrentController instanceof TrendController) {
            return ((TrendController) mCurrentController).getCurrentView();
        } else if (mCurrentController instanceof FolderLevelController) {
            return ((FolderLevelController) mCurrentController).getCurrentView();
        }
        return content;
    }

    @Override
    public View IfindView(int id) {
        return content.findViewById(id);
    }

    /**
     * Because of the check against the pager's current item, a tab that is checked from
     * onPageSelected for the page just shown does not switch pages again.
     */
    @Override
    public void onCheck(ZCYXRadioGroup group, int id) {
        if (vpContent.getCurrentItem() != id) {
            vpContent.setCurrentItem(id);
            setCurrentController(id);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swipes keep the tab row, the title bar icons and the current controller in line with the
     * shown page.
     */
    @Override
    public void onPageSelected(int position) {
        rgTabButtons.checked(position);
        onPagerChanged2TitleBar(position);
        setCurrentController(position);
    }

    @Override
    public String getFolderTitle() {
        return mCurrentController instanceof FolderLevelController ? ((FolderLevelController) mCurrentController).getFolderTitle() : "常用";
    }

    @Override
    public FolderLevelManager getFolderLevelManager() {
        return mCurrentController instanceof FolderLevelController ? ((FolderLevelController) mCurrentController).getFolderLevelManager() : null;
    }

    /**
     * Selecting the tab that is already current does nothing, so a controller is never resumed
     * twice in a row.
     */
    private void setCurrentController(int id) {
        if (mCurrentController != mAdapterController[id]) {
            if (mCurrentController != null) {
                mCurrentController.onPause();
            }
            mCurrentController = mAdapterController[id];
            mCurrentController.onResume();
        }
    }

    /**
     * Each page is the content view of the matching page controller, and that view is also the key
     * object, so isViewFromObject compares by identity. After onDestroy clears the array, getCount
     * returns 0.
     */
    class TranspostAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mAdapterController == null ? 0 : mAdapterController.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mAdapterController[position].getContentView());
            return mAdapterController[position].getContentView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mAdapterController != null && mAdapterController[position] != null && mAdapterController[position].getContentView() != null) {
                container.removeView(mAdapterController[position].getContentView());
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Page 1 (TrendController) gets icon mask 5 and every other page gets mask 1.
     */
    public void onPagerChanged2TitleBar(int index) {
        int mask = index == 1 ? 5 : 1;
        titlebar.setIconVisible(mask);
    }

    @Override
    public void onResume() {
        if (mCurrentController != null) {
            mCurrentController.onResume();
        }
    }

    /**
     * Relies on mCurrentController having been set in initViews.
     */
    @Override
    public int onBackPressed() {
        return mCurrentController.onBackPressed();
    }

    /**
     * Nulling the array and clearing the adapter after destroying the page controllers stops the
     * pager from asking for their views again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapterController != null) {
            for (int i = 0; i < mAdapterController.length; i++) {
                if (mAdapterController[i] != null) {
                    mAdapterController[i].onDestroy();
                }
            }
            mAdapterController = null;
            vpContent.setAdapter(null);
        }
    }

    @Override
    public void onResumeSubView(ViewGroup rootView) {
        if (mCurrentController instanceof FolderLevelController)
            ((FolderLevelController) mCurrentController).onResumeSubView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentController != null) {
            mCurrentController.onPause();
        }
    }

    /**
     * Returns 2 when the current page has no folder levels to pop.
     */
    @Override
    public int onPop(int startIndex, int findIndex) {
        return mCurrentController instanceof FolderLevelController ? ((FolderLevelController) mCurrentController).onPop(startIndex, findIndex) : 2;
    }

    @Override
    public void onReceiveFileChange(int fileId, int treeId, int action) {
        if (mCurrentController instanceof FolderLevelController)
            ((FolderLevelController) mCurrentController).onReceiveFileChange(fileId, treeId, action);
    }

    /**
     * Back closes the activity; the menu button only acts while the trend page is current, where
     * it switches that controller's view.
     */
    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    act.finish();
                    break;
                case R.id.llMenu:
                    if (mCurrentController instanceof TrendController)
                        ((TrendController) mCurrentController).onSwitchController();
                    break;
            }
        }

    };

}
