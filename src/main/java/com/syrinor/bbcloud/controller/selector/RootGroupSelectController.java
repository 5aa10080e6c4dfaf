/*
 * Lists the groups returned by the group-list endpoint in the contact selector, wrapping each
 * UserGroup as a ShareContactor and handing the list to setNetResult. It marks the group tab in
 * the shared filter strip and, like the other root selectors, answers tab taps by switching the
 * hosting SelectContactorsActivity. No group can be entered as a sub-level.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.SelectContactorsActivity;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.ContactorFilterListener;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.UserGroup;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.ArrayList;
import java.util.List;

public class RootGroupSelectController extends SelectContactorController
        implements ContactorFilterListener{

    private ContactorFilterController mFilterController;

    public RootGroupSelectController(Activity act, ContactorSelectorImpl contactorSelector) {
        super(act, contactorSelector);
        super.initData();
        hintView.setHintTxt("暂无可用组");
    }

    @Override
    ReqBag buildReqBag() {
        return new RawPostReqBag("/api/Group/GetGroupList",null
                ,new TypeToken<List<UserGroup>>(){}.getType(), 0)
                .addHeader(new SessionKeyParser());
    }

    @Override
    void initFilter() {
        mFilterController = new ContactorFilterController(act, ilFilter);
        mFilterController.setContactorFilterListener(this);
        // tvVisitor is the id the filter strip treats as the group tab.
        mFilterController.setSelectedOne(R.id.tvVisitor);
    }

    @Override
    RequestCallBack getRequestCallback() {
        // A fresh callback is made on every call; unlike the recent-contacts path, the owner is
        // not filtered out and no hint text is changed.
        return new RequestCallBack<List<UserGroup>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(List<UserGroup> response) {
                List<ShareContactor> contactors = new ArrayList<ShareContactor>();
                for (UserGroup depart : response) {
                    contactors.add(new ShareContactor(depart));
                }
                setNetResult(contactors);
            }

            @Override
            public void onErrorResponse(HttpRequestError error) {
                // On failure the base controller's error state is set and the stack trace is
                // printed.
                setOnNetError();
                error.printStackTrace();
            }
        };
    }


    /**
     * The cast requires the host to be a SelectContactorsActivity and throws ClassCastException
     * otherwise.
     */
    @Override
    public void onMember() {
        ((SelectContactorsActivity)act).switchContactorView();
    }

    @Override
    public void onDepartment() {
        ((SelectContactorsActivity)act).switchDepartmentView();
    }

    /**
     * Always false, so no group can be opened.
     */
    @Override
    public boolean canEnterSub(ShareContactor contactor) {
        return false;
    }

    @Override
    public void onGroup() {
        ((SelectContactorsActivity)act).switchGroupView();
    }
}
