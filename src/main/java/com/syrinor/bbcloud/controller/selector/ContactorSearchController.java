/*
 * Manages a contact search bar that toggles between a collapsed prompt (llSearchController) and an
 * input row with a right-hand button, and forwards submitted text to a SearchBar.OnSearchListener.
 * The prompt's visibility doubles as the mode flag: the bar counts as in search mode while the
 * prompt is GONE. A text watcher keeps the right button labelled cancel or search, and a tap on
 * that button either submits or collapses back to the prompt.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class ContactorSearchController extends BaseController implements FindView, ContentView, View.OnClickListener {

    @Resize(id = R.id.search_edit, textEnable = true,enable = true)
    EditText search_edit;

    @Resize(onClick = true, id = R.id.llSearchController)
    View llSearchController;

    @Resize(onClick = true, id = R.id.llSearchRight)
    View llSearchRight;

    @Resize(id = R.id.llSearchInput)
    View llSearchInput;

    @Resize(textEnable = true, enable = true, id = R.id.tvSearchRight)
    TextView tvSearchRight;

    @Resize(textEnable = true, enable = true, id = R.id.tvSearchControllerDesp)
    TextView tvSearchControllerDesp;

    private SearchBar.OnSearchListener mOnSearchListener;

    public ContactorSearchController(Activity act, View view) {
        super(act);
        setContentView(view);
        LayoutUtils.reSize(act, this);

        // Registered once here; the watcher only rewrites the right button's label and never
        // starts a search.
        search_edit.addTextChangedListener(mTextWatcher);

        llSearchInput.setVisibility(View.GONE);
        tvSearchControllerDesp.setText("搜索联系人");
    }

    public void setOnSearchListener(SearchBar.OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    @Override
    public View getContent() {
        return getContentView();
    }

    @Override
    public View IfindView(int id) {
        return getContentView().findViewById(id);
    }


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input labels the button cancel (取消) and any text labels it search (搜索),
            // matching what onClick does with the same text.
            tvSearchRight.setText(TextUtils.isEmpty("" + search_edit.getText()) ? "取消" : "搜索");
        }
    };

    void switchHandler(boolean isShowSearch) {
        llSearchController.setVisibility(isShowSearch ? View.GONE : View.VISIBLE);
        llSearchInput.setVisibility(isShowSearch ? View.VISIBLE : View.GONE);
        // The right button always takes the input row's visibility, so it is shown exactly while
        // in search mode.
        llSearchRight.setVisibility(llSearchInput.getVisibility());
    }

    /**
     * 如果是搜索模式的话, 返回搜索字段
     */
    public String getSearchTxtWhenIsSearchMode() {
        // Example: in search mode with "abc" typed, this returns "abc" and the bar stays open; in
        // search mode with empty input, or when collapsed, it returns an empty string and
        // collapses the bar as a side effect.
        String searchTxt = "";
        boolean isSearch = llSearchController.getVisibility() == View.GONE;
        if (isSearch) {
            searchTxt = "" + search_edit.getText();
        }
        if (!isSearch || TextUtils.isEmpty(searchTxt)) {
            switchHandler(false);
        }
        return searchTxt;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchController:
                switchHandler(true);
                break;
            case R.id.llSearchRight:
                String msg = "" + search_edit.getText();
                // Submits only non-empty text, and only to a registered listener; otherwise the
                // tap acts as cancel and returns to the collapsed prompt.
                if (mOnSearchListener != null && !TextUtils.isEmpty(msg)) {
                    mOnSearchListener.onSearch(msg);
                } else {
                    switchHandler(false);
                }
                break;
        }
    }


}
