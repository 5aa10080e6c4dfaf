/*
 * Builds the right-hand panel that lists upload records. On construction it inflates the layout,
 * binds the @Resize fields, deletes records the upload DAO reports as successful and loads the
 * rest into a MainRightUploadAdapter; other code can append more through addData. The top button
 * cancels all uploads in the adapter, and onDestroy cancels all file requests.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MainRightUploadAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.net.FileHttpRequestUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class MainRightController extends BaseController implements MainActivity.ContentView, FindView, View.OnClickListener {
    @Resize(id = R.id.right_title_tv, enable = true, textEnable = true)
    private TextView titleTv;
    @Resize(id = R.id.top_do_tv, enable = true, onClick = true, textEnable = true)
    private TextView topDo;
    @Resize(id = R.id.rightlistview, enable = true)
    private ListView listview;

    private MainRightUploadAdapter mruAdapter;
    private Activity activity;

    public MainRightController(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        // initViews must run first: it creates content, which IfindView searches when reSize binds
        // the annotated fields.
        LayoutUtils.reSize(activity, this);

        initData();
    }

    private void initData() {
        mruAdapter = new MainRightUploadAdapter(activity);
        listview.setAdapter(mruAdapter);

        // Successful uploads are purged before loading, so only records from getAll that remain
        // are listed.
        DaoFactory.getUploadDao().deleteAllSuccess();
        List<UploadFile> files = DaoFactory.getUploadDao().getAll();
        addData(files);
    }

    /**
     * Does nothing until initData has created the adapter.
     */
    public void addData(UploadFile upFile) {
        if (mruAdapter != null)
            mruAdapter.addData(upFile, true);
    }

    public void addData(List<UploadFile> upFiles) {
        if (mruAdapter != null)
            mruAdapter.addDatas(upFiles, true);
    }

    private void initViews() {
        setContentView(R.layout.main_right_content);
        // A listener, even an empty one, makes the panel root clickable, so taps on its empty
        // areas are consumed by it.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public View getContent() {
        return content;
    }

    @Override
    public View IfindView(int id) {
        // Searches only this panel's content view.
        return content.findViewById(id);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top button cancels every upload the adapter holds.
            case R.id.top_do_tv:
                if (mruAdapter != null)
                    mruAdapter.cancelAll();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cancels every request in FileHttpRequestUtil, not only ones from this panel.
        FileHttpRequestUtil.getInstance().cancelAll();
    }
}
