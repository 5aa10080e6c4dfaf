/*
 * Fills a vertical container with up to three recent-file rows, each with an icon, the file name
 * and a formatted date, separated by thin lines, from a list delivered through onResult. An empty
 * list arriving after rows were shown puts back the container's original first child. Icons come
 * from the item's thumbnail URL through ImageLoader when one is set, otherwise from the file name.
 * Tapping a row looks up its index tag in mDatas, records the file as recently visited and opens
 * it with editing off, falling back to a ViewAction preview.
 */
package com.syrinor.bbcloud.controller.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.model.DataGeneratorProxy;
import com.syrinor.bbcloud.net.model.NetDataGenerator;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;

import java.util.List;

public class IndexVerticalScrollController<T> extends BaseController implements ContentView, FindView,View.OnClickListener ,DataGeneratorProxy{


    private ViewGroup mRootView;
    private View mTitleView;
    /**
     * The first child at construction, re-added by the empty branch of showDataOnView.
     */
    private View mDefaultChild = null;//默认的 children
    boolean isFile;
    private List<RecentFile> mDatas;
    /**
     * Set after rows are built; the default view is only restored if this is already true.
     */
    boolean hasChangedChild = false;
    private HttpAction mViewAction;

    public IndexVerticalScrollController(Activity act, ViewGroup _rootview, View titleview) {
        super(act);
        mRootView = _rootview;
        mTitleView = titleview;
        mDefaultChild = mRootView != null && mRootView.getChildCount() > 0 ? mRootView.getChildAt(0) : null;
    }

    @Override
    public void onStart() {

    }

    public void load(NetDataGenerator<T> generator) {
        generator.onReq();
        isFile = generator instanceof RecentDataGenerator;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    @Override
    public void onResult(Object response) {
        // Raw cast; every element is later treated as a RecentFile.
        showDataOnView((List)response);
    }

    void showDataOnView(List<RecentFile> files) {
        boolean isListEmpty = Utils.isListEmpty(files);
        if (!isListEmpty && mTitleView != null && mRootView != null) {

            mDatas = files;

            mRootView.setBackground(null);
            mRootView.removeAllViews();//移除 所有子视图

            Object obj = null;
            String name = null;
            View child = null;

            // At most three rows: a list of five yields rows for indices 0 to 2.
            for (int i = 0, count = mDatas.size(); i < count && i < 3; i++) {
                obj = mDatas.get(i);

                name = ((RecentFile) obj).Name;

                //add 操作
                child = LayoutInflater.from(act).inflate(R.layout.index_recent_item, null);
                // An empty or null thumbnail URL falls back to a name-based icon; otherwise
                // ImageLoader loads the URL into the same ImageView.
                if(TextUtils.isEmpty(((RecentFile) obj).ThumbnailUrl)){
                    ViewUtils.getViewForRes(child, R.id.ivIcon, ImageView.class).setImageResource(FileDrawbleParse.getResByName(name, -1));
                }else{
                    ImageLoader.getInstance().displayImage(((RecentFile) obj).ThumbnailUrl, ViewUtils.getViewForRes(child, R.id.ivIcon, ImageView.class), ImageLoaderUtil.getFileOption());
                }
                ViewUtils.getViewForRes(child, R.id.tvName, TextView.class).setText(name);
                // The row description is the file's date, formatted by DateUtil.
                ViewUtils.getViewForRes(child, R.id.tvDesc, TextView.class).setText(DateUtil.date2Y_M_d_H_m(((RecentFile) obj).getDate()));

                LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(child, R.id.tvName, TextView.class));
                LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(child, R.id.tvDesc, TextView.class));

                // Uses the horizontal item's layout id as the tag key; onClick reads it with the
                // same key. Separator views carry no tag and no click listener.
                child.setTag(R.layout.index_horizionscroll_item, i);
                child.setOnClickListener(this);
                mRootView.addView(child);

                // Separators follow rows 0 and 1 only. With three rows the last row has no line
                // after it; with two rows a line follows the last one.
                if (i < 2) {
                    addSpitLine(mRootView);
                }
            } //for end..

            hasChangedChild = true;
        } else if (isListEmpty && mRootView != null && mDefaultChild != null && hasChangedChild) { // 当数据为空的时候 恢复默认的样式。

            mRootView.removeAllViews();//移除 所有子视图
            // Only the child views are swapped back; the background cleared in the non-empty
            // branch is left as is.
            mRootView.addView(mDefaultChild);
        }

    }

    /**
     * 添加一条 横线在 mRootView
     */
    private void addSpitLine(ViewGroup rootView) {
        // The line is added before its LayoutParams are touched, because a bare View has none
        // until the parent supplies them.
        View spitline = new View(act);
        rootView.addView(spitline);
        spitline.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // One dp1 high across the full width, indented on the left by dp55.
        spitline.getLayoutParams().height = (int) act.getResources().getDimension(R.dimen.dp1);
        ((LinearLayout.LayoutParams) spitline.getLayoutParams()).setMargins((int) act.getResources().getDimension(R.dimen.dp55), 0, 0, 0);

        spitline.setBackgroundResource(R.color.linecolor);
    }


    @Override
    public View IfindView(int id) {
        return getContent().findViewById(id);
    }

    @Override
    public View getContent() {
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRootView = null;
        mTitleView = null;

        if(mDatas!=null) mDatas.clear();
                mDatas=null;
    }

    @Override
    public void onClick(View v) {
        // Gets the row position stored in showDataOnView; that position indexes mDatas.
        int index =(Integer)v.getTag(R.layout.index_horizionscroll_item);
        Object obj= mDatas.get(index);
        ZCYXFile file = ((RecentFile)obj).toZCYXFile();
        //保存在最近浏览
        LatestVisiteUtil.getInstance().save2Latest(file);
        // Opened with canEdit false after being saved to the recent list; if ZCYXActUtil cannot
        // view it, the in-app preview is used.
        file.canEdit = false;
        if (!ZCYXActUtil.viewFile(act, file)) {
            viewFile(file);
        }
    }
    //预览
    protected void viewFile(Object file) {
        // Created lazily on the first preview; the hosting activity must be a MainActivity for the
        // casts to succeed.
        if (mViewAction == null) {
            mViewAction = new ViewAction((MainActivity) act, (MainActivity) act);
        }
        mViewAction.onAction(file);
    }
}
