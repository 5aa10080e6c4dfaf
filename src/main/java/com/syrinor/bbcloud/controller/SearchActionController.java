/*
 * Filters the rows of an attached adapter while the user types, by a case-insensitive substring
 * match on each row's search field. It also switches between a collapsed search bar and the search
 * content. Every text change reaches performSearch through mTxtWatcher. The first non-empty search
 * keeps the adapter's full list in mBeforeSearchData, so each later filter and the final restore
 * work from that list rather than from filtered rows. setFilterAdapter must be called before
 * searching has any effect, and onDestroy destroys the adapter and drops the kept list.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.FolderListAdapter;
import com.syrinor.bbcloud.model.SearchFieldGetter;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActionController extends BaseController implements
        FindView, View.OnClickListener {

    @Resize(id = R.id.search_edit, textEnable = true, enable = true)
    EditText mSearchInput;
    @Resize(id = R.id.llSearchController, enable = true, onClick = true)
    private View llSearchController;
    @Resize(id = R.id.llSearchRight, textEnable = true, enable = true, onClick = true)
    private View llSearchRight;
    @Resize(id = R.id.tvSearchControllerDesp, textEnable = true, enable = true)
    private TextView tvSearchControllerDesp;
    @Resize(id = R.id.tvSearch, textEnable = true, enable = true)
    TextView tvSearch;
    @Resize(id = R.id.llSearchContent,onClick = true)
    View llSearchContent;

    public SearchActionController(Activity act, View content) {
        super(act);
        setContentView(content);
        LayoutUtils.reSize(act, this);
        mSearchInput.addTextChangedListener(mTxtWatcher);
    }

    TextWatcher mTxtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit, including setText from onClick, runs a full filter over the kept list.
            performSearch(s.toString());
        }
    };

    private XBaseAdapter<SearchFieldGetter> mAdapter;
    /**
     * Full list saved at the first non-empty search and restored when the text is emptied.
     */
    private List<SearchFieldGetter> mBeforeSearchData;
    /**
     * Last filter output, used to tell the filtered rows the adapter shows apart from new data set
     * by other code.
     */
    private List<SearchFieldGetter> mSearchResult;

    private void performSearch(String searchText) {
        // Without an adapter nothing is filtered or restored.
        if (mAdapter == null)
            return;
        List<SearchFieldGetter> current = mAdapter.getDatas();
        // current counts as new data only when it is a different list object and holds at least
        // one row not in the last result; mSearchResult is always set whenever mBeforeSearchData
        // is, so it is non-null here.
        if (mBeforeSearchData != null && current != null && current != mBeforeSearchData
                && !mSearchResult.containsAll(current)) {
            // The adapter was given new rows since the copy was taken
            mBeforeSearchData = current;
        }
        // Empty text with no kept list, because no search has run yet, leaves the adapter
        // untouched.
        if (TextUtils.isEmpty(searchText) && mBeforeSearchData != null) {
            mAdapter.setDatas(mBeforeSearchData, true);
        } else if (!TextUtils.isEmpty(searchText)) {
            // Keep the unfiltered data so every filter runs on the original list
            if (mBeforeSearchData == null) {
                // Captured at the first non-empty search and taken again when the adapter is
                // given new rows.
                mBeforeSearchData = mAdapter.getDatas();
            }
            List<SearchFieldGetter> reSultDatas = new ArrayList<SearchFieldGetter>();
            for (SearchFieldGetter data : mBeforeSearchData) {
                // Searching "Doc" keeps a row whose field is "my docs", since both sides are
                // lower-cased before the contains check.
                if (data.getSearchField()
                        .toLowerCase()
                        .contains(searchText.toLowerCase()))
                    reSultDatas.add(data);
            }
            mSearchResult = reSultDatas;
            mAdapter.setDatas(reSultDatas, true);
        }
    }

    public void setFilterAdapter(FolderListAdapter<SearchFieldGetter> mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public View IfindView(int id) {
        return getContentView().findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchController:
                // Tapping the collapsed bar hides it and opens the search content.
                llSearchController.setVisibility(View.GONE);
                llSearchContent.setVisibility(View.VISIBLE);
                break;
            case R.id.llSearchRight:
                llSearchController.setVisibility(View.VISIBLE);
                llSearchContent.setVisibility(View.GONE);
                // Clearing the text also fires mTxtWatcher; the explicit performSearch("") then
                // restores the full list as well.
                mSearchInput.setText("");
                performSearch("");
                break;
        }
    }

    interface OnSearchListener {
        void onSearch(String searchText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null)
            mAdapter.onDestory();
        // The kept list is cleared and dropped so a later adapter does not start from an old
        // snapshot.
        if(mBeforeSearchData != null)mBeforeSearchData.clear();
        mBeforeSearchData = null;
        mAdapter = null;
    }
}
