/*
 * Fills a horizontal row container with up to four tappable items from a list that arrives through
 * onResult, and puts back the container's original first child when an empty list arrives after
 * items were shown. load starts the generator's request and records whether it is a
 * RecentDataGenerator; that flag makes getImageResource pick icons by file name instead of by
 * folder sharing and ownership. Each item stores its list position as a view tag, so onClick can
 * fetch the element from mDatas and either preview a file or start MainFolderAct for a folder.
 * onDestroy nulls the views and the list.
 */
package com.syrinor.bbcloud.controller.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.model.DataGeneratorProxy;
import com.syrinor.bbcloud.net.model.NetDataGenerator;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;

import java.util.List;

public class IndexHorizionScrollController<T> extends BaseController implements ContentView, FindView,View.OnClickListener ,DataGeneratorProxy{


    private ViewGroup mRootView;
    private View mTitleView;
    /**
     * The first child present at construction, kept so the empty branch of showDataOnView can
     * reinstate it after removeAllViews.
     */
    private View mDefaultChild = null;//默认的 children
    boolean isFile;
    private List<ZCYXFolder> mDatas;
    /**
     * Becomes true once items have been built; the empty branch only restores the default view
     * when it is set, so an empty first result leaves the layout as inflated.
     */
    boolean hasChangedChild = false;
    private HttpAction mViewAction;

    public IndexHorizionScrollController(Activity act, ViewGroup _rootview, View titleview) {
        super(act);
        mRootView = _rootview;
        mTitleView = titleview;
        // Only child index 0 is kept; a container with no children gets null, and the empty branch
        // then does nothing.
        mDefaultChild = mRootView != null && mRootView.getChildCount() > 0 ? mRootView.getChildAt(0) : null;
    }

    @Override
    public void onStart() {

    }

    public void load(NetDataGenerator<T> generator) {
        generator.onReq();
        // Results from a RecentDataGenerator are treated as files for icon choice; any other
        // generator's results get folder icons.
        isFile = generator instanceof RecentDataGenerator;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    @Override
    public void onResult(Object response) {
        // Raw cast: elements may be ZCYXFolder or RecentFile, and each is told apart inside the
        // loop.
        showDataOnView((List)response);
    }

    void showDataOnView(List<ZCYXFolder> files) {
        boolean isListEmpty = Utils.isListEmpty(files);
        // A non-empty list is drawn only when both views exist, so a result arriving after
        // onDestroy nulled them is ignored.
        if (!isListEmpty && mTitleView != null && mRootView != null) {

            mDatas = files;

            mRootView.setBackground(null);
            mRootView.removeAllViews();//移除 所有子视图

            int margin = (int) mRootView.getContext().getResources().getDimension(R.dimen.dp3);
            Object obj = null;
            String name = null;
            View child = null;

            // At most four items are built: a list of six yields children for indices 0 to 3 only.
            for (int i = 0, count = mDatas.size(); i < count && i < 4; i++) {
                obj = mDatas.get(i);

                // Anything that is not a ZCYXFolder is cast to RecentFile, so the list must hold
                // only these two types.
                if(obj instanceof ZCYXFolder) {
                    name = ((ZCYXFolder) obj).Name;
                }else{
                    name=((RecentFile)obj).Name;
                }

                //add 操作
                child = LayoutInflater.from(act).inflate(R.layout.index_horizionscroll_item, null);
                ViewUtils.getViewForRes(child, R.id.ivIcon, ImageView.class).setImageResource(getImageResource(obj, name));
                ViewUtils.getViewForRes(child, R.id.tvName, TextView.class).setText(name);
                LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(child, R.id.tvName, TextView.class));
                // The tag, keyed by the layout id, holds the index into mDatas that onClick reads
                // back.
                child.setTag(R.layout.index_horizionscroll_item, i);
                child.setOnClickListener(this);
                // addView must come before the lines below: the child is inflated with no parent,
                // so it has no LayoutParams until the container gives it some, and the cast
                // assumes that container is a LinearLayout. Weight 1 with width 0 splits the row
                // equally.
                mRootView.addView(child);

                ((LinearLayout.LayoutParams) child.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) child.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) child.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

                // Only the second item gets left and right margins, which puts gaps between items
                // 0 and 1 and between items 1 and 2.
                if (i == 1) {
                    ((LinearLayout.LayoutParams) child.getLayoutParams()).setMargins(margin, 0, margin, 0);
                }
            } //for end..

            hasChangedChild = true;
        } else if (isListEmpty && mRootView != null && mDefaultChild != null && hasChangedChild) { // 当数据为空的时候 恢复默认的样式。

            mRootView.removeAllViews();//移除 所有子视图
            // Restores the background that the non-empty branch cleared.
            mRootView.setBackgroundResource(R.drawable.index_scroll_item_bg);
            mRootView.addView(mDefaultChild);
        }

    }
    //判断一个“文件夹- RootFolder” 是否是 属于我的。
    private boolean isMyFolder(RootFolder item) {
        int userId;
        boolean result = false;

        if (null != UserInfoManager.getUser()) {
            // A missing ClientOwner gives -1, which matches an owner only if that owner's UserId
            // is also -1.
            userId = UserInfoManager.getUser().ClientOwner == null ? -1 : UserInfoManager.getUser().ClientOwner.UserId;
            result = (item.Owner != null && userId == item.Owner.UserId);
        }

        return result;
    }

    int getImageResource(Object obj, String name) {
        // Default folder icon, kept for folder items that are not ShortCutFolder or that have no
        // RootFolder.
        int ret = R.drawable.list_folder1;
        if (isFile) {
            // In file mode the icon is looked up from the name, with -1 passed as the variant.
            ret = FileDrawbleParse.getResByName(name, -1);
        } else if (obj instanceof ShortCutFolder) {//文件夹
            RootFolder rootFolder = ((ShortCutFolder) obj).RootFolder;
            if (rootFolder != null) {

                boolean isMyFolder = isMyFolder(rootFolder);
                ShortCutFolder sFolder = ((ShortCutFolder) obj);
                // Sharing inherited from the parent or from the root folder counts as parent
                // sharing; the item's own Shared flag is passed separately and takes precedence in
                // getFolderIcon.
                ret = getFolderIcon(sFolder.ParentShared || sFolder.RootFolderShare, sFolder.Shared, isMyFolder);
            }
        }else{
            ret = R.drawable.list_folder1;
        }

        return ret;
    }

    /**
     * Chooses the "dir" variant passed to FileDrawbleParse: self-shared gives 2 for mine and 1
     * otherwise; parent-shared gives 5 or 4; unshared gives 0 or 3. Example: an unshared folder
     * owned by someone else gives 3.
     */
    private int getFolderIcon(boolean isParentShared, boolean isSelfShared, boolean isMyFolder) {
        int id;

        if (isSelfShared) {
            id = FileDrawbleParse.getResByName("dir", isMyFolder ? 2 : 1);
        } else {
            id = FileDrawbleParse.getResByName("dir",isParentShared ? (isMyFolder ? 5 : 4) : (isMyFolder ? 0 : 3));
        }

        return id;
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
        // Reads the position stored in showDataOnView; this relies on mDatas still holding that
        // list.
        int index =(Integer)v.getTag(R.layout.index_horizionscroll_item);
        Object obj= mDatas.get(index);
        if(ZCYXUtil.isFile(obj)){
            // Files arrive as RecentFile and are converted to ZCYXFile before being saved to the
            // recent list and opened.
            ZCYXFile file = ((RecentFile)obj).toZCYXFile();
            //保存在最近浏览
            LatestVisiteUtil.getInstance().save2Latest(file);
            file.canEdit = false;
            // Falls back to the in-app preview action when ZCYXActUtil.viewFile returns false.
            if (!ZCYXActUtil.viewFile(act, file)) {
                viewFile(file);
            }
        }else{
            ZCYXFolder folder=((ZCYXFolder)obj);
            // Copies the owner from the root folder onto the folder before it is passed to
            // MainFolderAct.
            if(folder.RootFolder!=null) folder.Owner=folder.RootFolder.Owner;

            // Uses the root folder's Space when present and otherwise the personal space; the
            // share type is derived from the same root folder.
            MainFolderAct.start(act, (ZCYXFolder) obj, folder.RootFolder != null && folder.RootFolder.Space != null ? folder.RootFolder.Space : Space.getPersonalSpaceInstance(), ZCYXUtil.getShareType(folder.RootFolder));
        }

    }
    //预览
    protected void viewFile(Object file) {
        // Created on first use; the casts require the hosting activity to be a MainActivity.
        if (mViewAction == null) {
            mViewAction = new ViewAction((MainActivity) act, (MainActivity) act);
        }
        mViewAction.onAction(file);
    }
}
