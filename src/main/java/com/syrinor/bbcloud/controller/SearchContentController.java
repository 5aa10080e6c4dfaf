/*
 * Runs a file, tag or full-text search for one keyword and shows the hits in the main folder-list
 * screen, with the folder breadcrumb, search box and bottom strip removed. The constructor stores
 * the keyword and search type, builds the request for that type and starts a refresh. Each
 * response passes through the before-return handler, which rebuilds ID_MAPS from the hits, and
 * then through setOnNetResult into the adapter. Taps open files or folders, and the row action
 * menu is routed through mFileActionListener to the request helpers of the base controller.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.ApprovalApplyActivity;
import com.syrinor.bbcloud.act.ApprovalReviewActivity;
import com.syrinor.bbcloud.act.FileShareLinkActivity;
import com.syrinor.bbcloud.act.FolderLinkActivity;
import com.syrinor.bbcloud.act.LableActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.FolderListAdapter;
import com.syrinor.bbcloud.adapter.SearchListAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.listener.FileActionListener;
import com.syrinor.bbcloud.local.HttpActionDbHelper;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.ReqeustBeforeReturnHandler;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bblcoud.imageviewer.ZCYXImageViewerUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchContentController extends MainContentController<SearchResult,SearchResult.SearchResultRoot> {
    /**
     * Built once on first use and reused for every response.
     */
    ReqeustBeforeReturnHandler<SearchResult.SearchResultRoot> mBeforeHandler;
    private String mKeyWord;
    private int mType ;

    /**
     * mKeyWord and mType must be assigned before getReqBag runs, because it reads both to choose
     * the endpoint and query; the refresh is started only after the request is set.
     */
    public SearchContentController(MainActivity activity, Space space, String keyword, int type) {
        super(activity,"",0,space,"");
        this.mKeyWord = keyword;
        this.mType = type;
        super.setFolderLevelManager(new FolderLevelManager());
        mDataGenerator.refreshReqBag(getReqBag(null));
        mDataGenerator.onRefresh(false,true);
        // Hint text shown when a search returns no rows.
        hintView.setHintTxt("没有搜索到相关结果");
    }

    /**
     * Keyword searches (type 1) read their rows from Result; tag and content searches read them
     * from Items.
     */
    @Override
    public List<SearchResult> parseResponse(SearchResult.SearchResultRoot response) {
        return mType == 1 ? response.Result : response.Items;
    }

    @Override
    public ReqeustBeforeReturnHandler getReturnHandler() {
        if(mBeforeHandler == null){
            mBeforeHandler = new ReqeustBeforeReturnHandler<SearchResult.SearchResultRoot>() {
                @Override
                public void onHandler(SearchResult.SearchResultRoot response) {
                    // ID_MAPS is cleared first so each response rebuilds it from scratch instead
                    // of appending to the previous search's ids.
                    ID_MAPS = "";
                    List<SearchResult> ls;
                    LogUtil.d("type:"+mType);
                    if(mType == 1){
                        ls = response.Result;
                    }else{
                        ls = response.Items;
                    }

                    // Each hit adds one entry: files with code 3 and their FileId, folders with
                    // code 2 and their FolderId, root folders with code 1; hits of any other Type
                    // add nothing.
                    for(SearchResult result : ls){
                        switch (result.Type) {
                            case 1:
                                ID_MAPS += Utils.getSyncIdMap(result.FileId, 3);
                                break;
                            case 2:
                                ID_MAPS += Utils.getSyncIdMap(result.FolderId, 2);
                                break;
                            case 3:
                                // A type 3 hit without a RootFolder object falls back to its
                                // FolderId, so a result with FolderId 12 and no RootFolder adds an
                                // entry for 12.
                                final int id = result.RootFolder == null ? result.FolderId : result.RootFolder.Id;
                                ID_MAPS += Utils.getSyncIdMap(id, 1);
                                break;
                        }
                    }
                }
            };
        }
        return mBeforeHandler;
    }

    @Override
    public NetToDBHandler<List<SearchResult>> getNet2DbHandler() {
        // Search hits get no net-to-database handler, unlike folder listings.
        return null;
    }

    /**
     * Type 1 is a file or folder name search, 2 a tag search and 3 a content search; any other
     * type leaves the request null.
     */
    @Override
    protected ReqBag getReqBag(ZCYXFolder data) {
        ReqBag ret = null;
        switch (mType){
            case 1:
                ret = getSearchWordReqBag(data);
                break;
            case 2:
                ret = getSearchTagReqBag(data);
                break;
            case 3:
                ret = getSearchContentReqBag();
                break;
        }
        return ret;
    }
    /**
     * Returns null for an empty keyword; otherwise posts a name search limited to 50 hits with the
     * keyword URL-encoded. The spaceId parameter is added only for a known space with SpaceId 0 or
     * more, so SpaceId 7 adds "&spaceId=7" while -1 searches without it.
     */
    ReqBag getSearchWordReqBag(ZCYXFolder data){
        return TextUtils.isEmpty(mKeyWord) ? null : new RawPostReqBag(
                "/api/search/folderfile?pagesize=50" +
                        "&keyword="+ URLEncoder.encode(mKeyWord) +
                        ((mSpace != null && mSpace.SpaceId >= 0) ? "&spaceId="+ mSpace.SpaceId : ""), null
                , SearchResult.SearchResultRoot.class, 0).addHeader(
                new SessionKeyParser()).addTag(TAG);
    }
    /**
     * Same paging and session header as the name search, but queries by tag and never sends a
     * space id.
     */
    ReqBag getSearchTagReqBag(ZCYXFolder data){
        return TextUtils.isEmpty(mKeyWord) ? null : new RawPostReqBag(
                "/api/File/tag/search/pager?pageindex=1&pagesize=50" +
                        "&tag="+ URLEncoder.encode(mKeyWord), null
                , SearchResult.SearchResultRoot.class, 0).addHeader(
                new SessionKeyParser()).addTag(TAG);
    }
    /**
     * Full-text search, also capped at 50 hits and null for an empty keyword.
     */
    ReqBag getSearchContentReqBag(){
        return TextUtils.isEmpty(mKeyWord) ? null : new RawPostReqBag(
                "/api/search/engines?pageindex=1&pagesize=50" +
                        "&keyword="+ URLEncoder.encode(mKeyWord), null
                , SearchResult.SearchResultRoot.class, 0).addHeader(
                new SessionKeyParser()).addTag(TAG);
    }

    @Override
    public void onResume() {

        // Rerunning the search on every resume refreshes the rows after actions done in screens
        // opened from this one.
        mDataGenerator.onRefresh(false,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The folder level manager created in the constructor is released after the base teardown.
        FolderLevelManager folderLevelManager = super.getFolderLevelManager();
        if(folderLevelManager != null){
            folderLevelManager.onDestory();
        }
    }

    @Override
    public FileActionListener getFileActionListener() {
        return mFileActionListener;
    }



    @Override
    FolderListAdapter initAdapter() {
        return new SearchListAdapter(activity);
    }

    @Override
    protected void initTitleBar() {

        // Title bar shows only the back icon and a fixed title.
        titlebar = new XBaseTitleBar(activity,ilHeader);
        titlebar.setIconVisible(1);
        titlebar.setTitleText("搜索结果");
        titlebar.addClickCallBack(getTitlebarCallback());
    }

    XTitleBarClickCallBack mTitleCallback;
    /**
     * Only the back button is handled; it closes the hosting activity.
     */
    XTitleBarClickCallBack getTitlebarCallback(){
        if(mTitleCallback == null){
            mTitleCallback = new XTitleBarClickCallBack() {
                @Override
                public void onCallBack(View v) {
                    switch (v.getId()){
                        case R.id.llBack:
                            act.finish();
                            break;
                    }
                }
            };
        }
        return mTitleCallback;
    }

    @Override
    void initViews() {
        // The bottom strip, search box and breadcrumb area are detached from their parents and
        // their fields nulled, so this screen shows just the title bar and the result list.
        initTitleBar();
        ViewGroup vg = (ViewGroup) llTitleBottom.getParent();
        vg.removeView(llTitleBottom);

        vg = (ViewGroup) ilSearch.getParent();
        vg.removeView(ilSearch);

        vg = (ViewGroup) mFolderLevelContent.getParent();
        vg.removeView(mFolderLevelContent);

        ilSearch = null;
        llTitleBottom = null;
        mFolderLevelContent = null;
        // Sync broadcasts are registered only when the controller is not in a selector mode.
        if(mSelectorType == 0){
            registSyncBroadCast();
        }
    }

    @Override
    protected void onFileItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The list position is shifted down by one before reading the adapter, so a tap at
        // position 3 opens adapter item 2.
        SearchResult originalValue = (SearchResult)mAdapter.getItem(position - 1);
        Object flieOrFolder = originalValue.toZCYXFile();

        // Root folder hits are converted to ZCYXFolder so the file check and the folder screen
        // both receive one model type.
        if(flieOrFolder instanceof RootFolder){
            flieOrFolder = ((RootFolder)flieOrFolder).trans2ZCYXFolder();
        }else{
            flieOrFolder = (ZCYXFile)flieOrFolder;
        }
        if(ZCYXUtil.isFile(flieOrFolder)){

            ZCYXFile file = (ZCYXFile)flieOrFolder;
            // Images open in the image viewer with a one-item list, so paging covers only the
            // tapped image.
            if(ZCYXImageViewerUtil.getInstance().isFileImageType(file)){
                List<ZCYXFile> files = new ArrayList<ZCYXFile>();
                files.add(file);
                ZCYXImageViewerUtil.getInstance().reqViewImages(activity,files,file);
            }else{
                ((ZCYXFile) flieOrFolder).canEdit = false;
                if (!ZCYXActUtil.viewFile(activity,(ZCYXFile)flieOrFolder)){
                    viewFile(flieOrFolder);
                }
            }


        }else {
            // Folder taps are ignored while the activity reports an action in progress.
            if(activity.isActioning()){
                return;
            }
            Space space;
            // A concrete space chosen by the caller wins; otherwise the folder opens in the space
            // that the hit itself belongs to.
            if(mSpace != null && mSpace.SpaceId != -1){
                space = mSpace;
            }else{
                space = originalValue.getSearchSpace();
            }
            MainFolderAct.start(act,(ZCYXFolder)flieOrFolder,space,0);
        }


    }

    @Override
    public boolean setOnNetResult(List<SearchResult> datas, boolean isFromNet) {
        // Results arriving after destruction are dropped; otherwise the list is replaced
        // wholesale.
        if(!isDestoryed()){
            this.mDatas = datas;
            this.mAdapter.setDatas(datas,true);
        }
        return false;
    }

    /**
     * Search results have no local copy to reload.
     */
    @Override
    public void onRefreshLocal() {

    }

    /**
     * Routes each row menu action to the base controller helper for that action, converting
     * between RootFolder, ZCYXFolder and ZCYXFile where the helper needs a specific type.
     */
    FileActionListener mFileActionListener = new FileActionListener<Object>() {
        @Override
        public void onDelete(int position, Object file) {
            reqDelFiel(file);
        }

        @Override
        public void onSecret(int position,Object file){
            reqSetSecret((ZCYXFile)file);
        }
        @Override
        public void onRestore(int position, Object data) {

        }

        @Override
        public void onShareReq(int position, Object file) {
            shareFolder(file);
        }

        @Override
        public void onOfflineReq(int position, Object file) {
            // A folder converted from a root folder is synced as its RootFolder form so the sync
            // targets the root folder record.
            if((file instanceof ZCYXFolder)&&((ZCYXFolder) file).isTransFromRootFolder){
                RootFolder folder = ((ZCYXFolder)file).toRootFolder();
                syncFolder(folder);
            }else{
                syncFolder(file);
            }
        }

        @Override
        public void onOutLink(int position, Object file) {
            // External folder links exist only for folders; other items are ignored.
            if((file instanceof ZCYXFolder)){
                FolderLinkActivity.start(activity,(ZCYXFolder)file);
            }
        }

        @Override
        public void onHistory(int position, Object file) {
            startFileVersionActivity(file);
        }

        @Override
        public void onLabel(int position, Object file) {
            Intent svIntent = new Intent(activity, LableActivity.class);
            svIntent.putExtra("data", (ZCYXFile) file);
            activity.startActivity(svIntent);
        }

        @Override
        public void onInfo(int position, Object file) {
            // Root folders are converted and folders passed as they are; anything else is cast to
            // ZCYXFile for the info dialog.
            ZCYXFolder attrFolder = null;
            if(file instanceof RootFolder){
                attrFolder = ((RootFolder)file).trans2ZCYXFolder();
            }else if(file instanceof ZCYXFolder){
                attrFolder = (ZCYXFolder)file;
            }
            showAttrInfoDialog(attrFolder == null ? (ZCYXFile)file : attrFolder);
        }

        @Override
        public void onShortCut(int position, Object file) {
            reqShortCut(file);
        }

        @Override
        public void onRename(int position, Object file) {
            // Rename, copy and move share one helper selected by code: 0 rename, 1 copy, 2 move.
            reqReNameOrCopyOrMoveAction(file, 0);
        }

        @Override
        public void onMoveReq(int position, Object file) {
            reqReNameOrCopyOrMoveAction(file, 2);

        }

        @Override
        public void onCopyReq(int position, Object file) {
            reqReNameOrCopyOrMoveAction(file, 1);
        }

        @Override
        public void onArchive(int positon, Object file) {

        }

        @Override
        public void onCheck(int id, Object data) {

            CustomizationManager mgr = CustomizationManager.getInstance();
           // Customization users review in a web page that receives the item's toString text;
           // others open the built-in approval request.
           if(mgr.isCustomizationUser()){
               WebActivity.start(act,"审批",mgr.getReviewUrl(),data.toString(),true);
           }else{
               ApprovalApplyActivity.start(activity,(ZCYXFile)data);
           }
        }

        @Override
        public void onReview(int id, Object data) {
            ApprovalReviewActivity.start(act,(ZCYXFile)data);
        }

        @Override
        public void onShareLinks(int position, Object file) {
            // Share links are offered only for files.
            if(file instanceof ZCYXFile){
                Intent svIntent = new Intent(activity, FileShareLinkActivity.class);
                svIntent.putExtra("data", (ZCYXFile) file);
                activity.startActivity(svIntent);
            }
        }
    };
    @Override
    protected void managerDelAction(Object delFile) {
        // The row leaves the adapter first, then its local record is deleted: root folders by
        // their _id through the root folder DAO, everything else through HttpActionDbHelper.
        mAdapter.removeData(delFile, true);
        if(delFile instanceof RootFolder){
            DaoFactory.getRootFolderDao().delete(((RootFolder) delFile)._id);
        }else{
            ZCYXFile file = (ZCYXFile)delFile;
            HttpActionDbHelper.delete2DB(file);
        }
    }
}
