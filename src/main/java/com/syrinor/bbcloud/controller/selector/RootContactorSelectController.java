/*
 * Shows recently used contacts in the contact selector and, for company accounts, lets a keyword
 * search replace that list with server results. It builds on SelectContactorController by
 * supplying the request, the callbacks, the filter strip and the search bar; reqContactors chooses
 * between the recent list and a repeat of the current search. Both result paths turn server models
 * into ShareContactor items, drop the signed-in owner, and hand the list to setNetResult. Taps on
 * the filter tabs switch the hosting SelectContactorsActivity to the matching view.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.SelectContactorsActivity;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.ContactorFilterListener;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.req.RecentReq;
import com.syrinor.bbcloud.model.req.SearchContactorReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootContactorSelectController extends SelectContactorController implements ContactorFilterListener {

    /**
     * Held by reference rather than copied, so onDestroy clearing it also empties the list the
     * caller passed in.
     */
    private List<ShareContactor> mContactors;
    ContactorSearchController mSearchController;
    private ContactorFilterController mFilterController;

    public RootContactorSelectController(Activity act, ContactorSelectorImpl contactorSelector) {
        this(act, contactorSelector, null);
    }

    public RootContactorSelectController(Activity act, ContactorSelectorImpl contactorSelector,
                                         List<ShareContactor> contactors) {
        super(act, contactorSelector);
        // Set before initData runs, so anything initData calls, such as getInitContactors, sees
        // the passed list.
        this.mContactors = contactors;

        super.initData();
        if (UserInfoManager.isCompanyAccount()) {
            // mSearchController is assigned only in initFilter, so this relies on initFilter
            // having run inside initData; non-company accounts never get a search listener.
            mSearchController.setOnSearchListener(mOnSearchListener);
        }
        hintView.setHintTxt("暂无最近使用人");
    }

    @Override
    public List<ShareContactor> getInitContactors() {
        return mContactors;
    }

    @Override
    ReqBag buildReqBag() {
        // Requests recent contacts, with numeral=20 in the query.
        String url = "/api/Recently/1/contact?numeral=20";
        return new RawPostReqBag(url, null, new TypeToken<List<RecentReq>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
    }

    RequestCallBack newCallback;

    @Override
    RequestCallBack getRequestCallback() {
        // Built once and cached, so every recent-contacts request shares the same callback
        // instance.
        if (newCallback == null)
            newCallback = new RequestCallBack<List<RecentReq>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(List<RecentReq> response) {
                    List<ShareContactor> contactors = new ArrayList<>();
                    for (RecentReq recent : response) {
                        contactors.add(new ShareContactor(recent.User));
                    }

                    // Removes the signed-in owner by equality with a ShareContactor built from the
                    // owner, so the user is not offered as a pick; skipped when there is no owner.
                    if (!Utils.isListEmpty(contactors) && UserInfoManager.getClientOwner() != null) {
                        contactors.remove(new ShareContactor(UserInfoManager.getClientOwner().convert2Owner()));
                    }

                    setNetResult(contactors);
                    hintView.setHintTxt("暂无最近使用人");
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    setOnNetError();
                    error.printStackTrace();
                    hintView.setHintTxt("暂无最近使用人");
                }
            };
        return newCallback;
    }

    RequestCallBack searchCallback;

    RequestCallBack getSearchCallback() {
        if (searchCallback == null) {
            searchCallback = new RequestCallBack<SearchContactorReq>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(SearchContactorReq response) {
                    List<ShareContactor> contactors = new ArrayList<>();

                    // A null response or null Items leaves the list empty, and setNetResult then
                    // receives an empty list.
                    if (response != null && response.Items != null) {
                        for (SearchContactorReq.OwnerUser user : response.Items) {
                            contactors.add(new ShareContactor(user.User));
                        }
                    }

                    if (!Utils.isListEmpty(contactors) && UserInfoManager.getClientOwner() != null) {
                        contactors.remove(new ShareContactor(UserInfoManager.getClientOwner().convert2Owner()));
                    }
                    setNetResult(contactors);
                    hintView.setHintTxt("没有搜索到匹配项");
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    setOnNetError();
                    error.printStackTrace();
                    hintView.setHintTxt("没有搜索到匹配项");
                }
            };
        }
        return searchCallback;
    }

    @Override
    void initFilter() {
        mFilterController = new ContactorFilterController(act, ilFilter);
        mFilterController.setContactorFilterListener(this);
        mFilterController.setSelectedOne(R.id.tvAll);

        // The search bar is built for every account type, but only company accounts get a listener
        // wired to it in the constructor.
        ilSearchContactor.setVisibility(View.VISIBLE);
        mSearchController = new ContactorSearchController(act, ilSearchContactor);
        tvListTitle.setVisibility(View.VISIBLE);
    }

    @Override
    void reqContactors() {

        String searchTxt = "";
        if (UserInfoManager.isCompanyAccount()) {
            // This call also collapses the search bar when it is not in search mode or its text is
            // empty.
            searchTxt = mSearchController.getSearchTxtWhenIsSearchMode();
        }

        // Example: a company account with "li" still in the open search bar re-runs that search;
        // an empty or collapsed bar, or a non-company account, falls back to the recent list
        // titled 最近使用.
        if (TextUtils.isEmpty(searchTxt)) {
            super.reqContactors();
            tvListTitle.setText("最近使用");
        } else {
            mOnSearchListener.onSearch(searchTxt);
        }
    }

    void reqSearch(String searchTxt) {
        // Puts the base controller into its requesting state before the request is sent.
        setOnNetRequesting();
        String url = "/api/search/user/pager";
        Map<String, Object> params = new HashMap<>();
        params.put("Keyword", searchTxt);
        // Only the first page of up to 50 matches is fetched; nothing here requests later pages.
        params.put("PageIndex", 1);
        params.put("PageSize", 50);
        ReqBag bag = new RawPostReqBag(url, params, SearchContactorReq.class, 1)
                .addHeader(new SessionKeyParser());

        // Results arrive through the cached search callback, which sets the no-match hint text.
        HttpRequestUtils.getInstance().request(act, bag.addTag(TAG), getSearchCallback());
        tvListTitle.setText("搜索结果");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactors != null) {
            mContactors.clear();
        }
        mContactors = null;
    }

    /**
     * The cast requires the host activity to be a SelectContactorsActivity; any other activity
     * throws ClassCastException on a filter tap.
     */
    @Override
    public void onMember() {
        ((SelectContactorsActivity) act).switchContactorView();
    }

    @Override
    public void onDepartment() {
        ((SelectContactorsActivity) act).switchDepartmentView();
    }

    /**
     * Returns false for every contact, unlike the department controller.
     */
    @Override
    public boolean canEnterSub(ShareContactor contactor) {
        return false;
    }

    @Override
    public void onGroup() {
        ((SelectContactorsActivity) act).switchGroupView();
    }

    /**
     * Field initializers run after the superclass constructor and before this class's constructor
     * body, so this listener is non-null when the constructor registers it.
     */
    SearchBar.OnSearchListener mOnSearchListener = new SearchBar.OnSearchListener() {
        @Override
        public void onSearch(String msg) {
            reqSearch(msg);
        }
    };

}
