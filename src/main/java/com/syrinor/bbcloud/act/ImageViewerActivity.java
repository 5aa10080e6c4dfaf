/*
 * Shows the image files passed in the launching intent as swipeable pages, starting at the
 * position given by the "data" extra. Each time the pager creates a page, the adapter shows an
 * animated loading drawable in a cached PhotoView and submits a download task for that file to a
 * five-thread pool. Selecting a page updates the "n / total" counter, sets the title to the file
 * name and saves the file as recently visited. onDestroy clears the cached views, stops the pool
 * and empties the list.
 */
package com.syrinor.bbcloud.act;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bblcoud.imageviewer.UrlDownloadThread;
import com.syrinor.bblcoud.imageviewer.UrlDownloaderCallback;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.view.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageViewerActivity extends BaseActivity {
    @Resize(id = R.id.vpImages)
    private ViewPager vpImages;
    @Resize(id = R.id.tvIndex)
    private TextView tvIndex;
    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.vTitleSpit)
    private View vTitleSpit;

    private MyPagerAdapter mPagerAdapter = null;
    private List<ZCYXFile> images;
    private int mIndex = 0, mCount = 0;
    private ExecutorService mExecutor;
    private XBaseTitleBar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this extra is missing or empty, no adapter, listener or pool is set up, so all page
        // code below runs only for a non-empty list.
        images = (ArrayList<ZCYXFile>) getIntent().getSerializableExtra("list_datas");
        mIndex = getIntent().getIntExtra("data", 0);
        setContentView(R.layout.image_viewer_activity);
        // The @Resize fields are not assigned anywhere else in this class, and this call runs
        // after setContentView so the layout exists.
        LayoutUtils.reSize(this, this);
        // Must come before showIndex, which sets the title through titlebar.
        initTitleBar();
        if (images != null && images.size() > 0) {
            mCount = images.size();
            mPagerAdapter = new MyPagerAdapter();
            vpImages.setAdapter(mPagerAdapter);
            vpImages.setOnPageChangeListener(mOnPageChanged);
            // Created before setCurrentItem, because instantiateItem submits downloads to this
            // pool.
            mExecutor = Executors.newFixedThreadPool(5);
            vpImages.setCurrentItem(mIndex);
            // The initial counter and title are set here directly, since onPageSelected need not
            // fire when the pager already sits at mIndex, such as 0.
            showIndex(mIndex);
        }
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("图片预览");
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);
    }

    private void showIndex(int index) {
        // Converts the zero-based index to one-based, so index 0 of 12 files reads "1 / 12".
        tvIndex.setText(new StringBuilder(String.valueOf(index + 1)).append(" / ").append(mCount)
                .toString());
        titlebar.setTitleText(images.get(index).Filename);
        // Runs on every selection, so swiping back to a page saves the same file again.
        LatestVisiteUtil.getInstance().save2Latest(images.get(index));
    }

    /**
     * position must be a valid index into images; the callback is built around imageView so the
     * downloaded result can be shown in that page.
     */
    private void reqImageUrl(final int position, ImageView imageView) {
        UrlDownloadThread thread = new UrlDownloadThread(images.get(position),
                new UrlDownloaderCallback(imageView) {
                });

        mExecutor.submit(thread);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPagerAdapter != null)
            mPagerAdapter.onDestory();
        if (mExecutor != null)
            mExecutor.shutdownNow();
        if (images != null)
            images.clear();
    }

    ViewPager.OnPageChangeListener mOnPageChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showIndex(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    class MyPagerAdapter extends PagerAdapter {
        /**
         * One PhotoView per position, kept after destroyItem so a page that comes back reuses its
         * view.
         */
        private Map<Integer, PhotoView> views = new HashMap<Integer, PhotoView>();

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView iv = views.get(position);
            if (iv == null) {
                iv = new PhotoView(ImageViewerActivity.this);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The id equals the position, which lets the check below find out whether this
                // page is already attached.
                iv.setId(position);
                iv.setPadding(5, 0, 0, 5);
                views.put(position, iv);
            }
            // Reset on every instantiation, cached views included; the cast below requires
            // loading_anim to be an AnimationDrawable.
            iv.setImageResource(R.drawable.loading_anim);
            AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            drawable.start();

            // A new download is submitted each time, even for a cached view.
            reqImageUrl(position, iv);

            if (container.findViewById(position) == null) {
                container.addView(iv);
            }
            // The view itself is the page key, matched by identity in isViewFromObject.
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the views map.
            if (container != null && object != null)
                container.removeView((View) object);
        }

        public void onDestory() {
            views.clear();
        }
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            // Only the back button is handled; it closes the viewer.
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
