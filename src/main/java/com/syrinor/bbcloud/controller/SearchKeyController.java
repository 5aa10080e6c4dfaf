/*
 * Builds the search entry screen: a tab group picks keyword, tag or content search, the list below
 * shows that kind's recent queries, and submitting a query records it in history and opens
 * SearchAct. mSearchType holds 1, 2 or 3 for the three tabs and selects both the history store and
 * the space passed on. Histories are read lazily from one LatestSaver per kind and cached in the
 * matching list field.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.SearchAct;
import com.syrinor.bbcloud.adapter.RecentSearchAdapter;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.LatestSaver;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.SpecialCharactorFilter;
import com.syrinor.bbcloud.widget.ZCYXRadioGroup;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class SearchKeyController extends BaseController implements ContentView,
        FindView,ZCYXRadioGroup.OnCheckedListener,View.OnClickListener,
        AdapterView.OnItemClickListener{
    /**
     * Fields marked with Resize are located and scaled by LayoutUtils.reSize through this
     * controller's IfindView.
     */
    @Resize(id = R.id.llSearchType)
    private View llSearchType;
    @Resize(id = R.id.rgTabButtons)
    private ZCYXRadioGroup rgTabButtons;
    @Resize(id = R.id.tvTitleInfo,textEnable = true,enable = true)
    private TextView tvTitleInfo;
    @Resize(id = R.id.llSearchRight,onClick = true,enable = true)
    private View llSearchRight;
    @Resize(id = 0,textEnable = true,enable = true)
    TextView tab0;
    @Resize(id = 1,textEnable = true,enable = true)
    TextView tab1;
    @Resize(id = 2,textEnable = true,enable = true)
    TextView tab2;

    @Resize(textEnable = true,enable = true,id = R.id.tvSearchRight)
    private TextView tvSearchRight;

    @Resize(textEnable = true,enable = true,id = R.id.search_edit)
    private TextView etSearch;
    @Resize(id = R.id.lvSetedLabels)
    private ListView lvSetedLabels;

    @Resize(id = R.id.ivBack)
    private View ivBack;

    @Resize(id = R.id.llBack,enable = true,onClick = true)
    private View llBack;

    /**
     * One adapter is shared by all three tabs; showRecentKeys swaps its rows.
     */
    RecentSearchAdapter mFileLableAdapter;

    private int mSearchType = 0;
    private Space mSpace;

    LatestSaver mKeywordSaver;
    LatestSaver mTagSaver;
    LatestSaver mContentSaver;

    /**
     * Cached history per search type, filled from the matching saver when empty.
     */
    List<String> lKeywords;
    List<String> lTags;
    List<String> lContent;

    /**
     * The layout is set before LayoutUtils.reSize, which receives this controller as its FindView,
     * and initViews runs last because it uses the annotated view fields.
     */
    public SearchKeyController(Activity context,Space space) {
        super(context);
        mSpace = space;
        setContentView(R.layout.searchkey_content);
        LayoutUtils.reSize(context,this);
        initViews();
    }

    void initViews(){
       // The search-type tabs are shown only to company accounts; other users stay on keyword
       // search.
       llSearchType.setVisibility(UserInfoManager.isCompanyAccount() ? View.VISIBLE : View.GONE);
        rgTabButtons.setOnCheckedChangeListener(this);
        rgTabButtons.checked(0);

        // Set directly to match tab 0, whose listener mapping gives the same value.
        mSearchType = 1;

        mFileLableAdapter = new RecentSearchAdapter(act);
        lvSetedLabels.setAdapter(mFileLableAdapter);
        lvSetedLabels.setOnItemClickListener(this);
        etSearch.setFilters(new InputFilter[]{new SpecialCharactorFilter()});
        etSearch.setOnEditorActionListener(mSearchActionListener);
        showRecentKeys();
    }

    /**
     * Tab ids 0, 1 and 2 map to search types 1, 2 and 3; any other id keeps the current type.
     */
    @Override
    public void onCheck(ZCYXRadioGroup group, int id) {
        rgTabButtons.checked(id);
        switch (id) {
            case 0:
                mSearchType = 1;
                break;
            case 1:
                mSearchType = 2;
                break;
            case 2:
                mSearchType = 3;
                break;
        }
        showRecentKeys();
    }

    /**
     * A list is loaded from its saver only while empty or null; once filled, the cached list is
     * reused on later tab switches.
     */
    void showRecentKeys(){
        switch (mSearchType){
            case 1:
                if( Utils.isListEmpty(lKeywords)){
                    lKeywords = getKeywordSaver().getItems();
                }
                mFileLableAdapter.setDatas(lKeywords,true);
                break;
            case 2:
                if( Utils.isListEmpty(lTags)){
                    lTags = getTagSaver().getItems();
                }
                mFileLableAdapter.setDatas(lTags,true);
                break;
            case 3:
                if( Utils.isListEmpty(lContent)){
                    lContent = getContentSaver().getItems();
                }
                mFileLableAdapter.setDatas(lContent,true);
                break;
        }
    }
    /**
     * Each saver is created on first use with its own storage key, so the three histories stay
     * separate.
     */
    private LatestSaver getKeywordSaver(){
        if(mKeywordSaver == null){
            mKeywordSaver = new LatestSaver("latest_keyword");
        }
        return mKeywordSaver;
    }
    private LatestSaver getTagSaver(){
        if(mTagSaver == null){
            mTagSaver = new LatestSaver("latest_tag");
        }
        return mTagSaver;
    }
    private LatestSaver getContentSaver(){
        if(mContentSaver == null){
            mContentSaver = new LatestSaver("latest_content");
        }
        return mContentSaver;
    }

    @Override
    public View IfindView(int id) {
        return getContent().findViewById(id);
    }

    @Override
    public View getContent() {
        return getContentView();
    }
    TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the keyboard search action starts a search, but true is returned for every
            // action so the editor never handles it itself.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                gotoSearch(""+etSearch.getText());
            }
            return true;
        }
    };

    void gotoSearch(String key){
        // Null, empty or whitespace-only input shows a prompt; other input is trimmed, so "
        // report " is searched as "report".
        if(key == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())){
            ToastUtil.toast("请输入搜索内容");
        }else{
            key = key.trim();
            // Input with special characters is rejected before it reaches history.
            if(ValidationUtil.isContainSpecialCap(key)){
                ToastUtil.toast("暂不支持特殊字符搜索");
                return;
            }
            switch (mSearchType){
                case 1:
                    getKeywordSaver().save(key);
                    break;
                case 2:
                    getTagSaver().save(key);
                    break;
                case 3:
                    getContentSaver().save(key);
                    break;
            }
            // Only keyword searches stay in the current space; tag and content searches always use
            // the personal space.
            SearchAct.start(act,mSearchType == 1 ? mSpace : Space.getPersonalSpaceInstance(),mSearchType,key);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is released and detached from the list before the base teardown.
        if(mFileLableAdapter != null){
            mFileLableAdapter.onDestory();
        }
        if(lvSetedLabels !=null){
            lvSetedLabels.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the right-hand search area and its label submit the typed text.
            case R.id.llSearchRight:
            case R.id.tvSearchRight:
                gotoSearch(""+etSearch.getText());
                break;
            case R.id.llBack:
                act.finish();
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Unlike the result list, history rows are indexed by position without an offset; the
        // entry is searched again and so saved to history once more.
        String key = (String)mFileLableAdapter.getDatas().get(position);
        gotoSearch(key);
    }
}
