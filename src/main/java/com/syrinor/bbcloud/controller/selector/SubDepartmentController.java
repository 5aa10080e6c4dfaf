/*
 * Shows one department's child groups as a nested level of the contact selector. It loads the
 * department with its children, wraps each child as a ShareContactor and prepends a default entry
 * for the department itself. It keeps existing selections and their Permission values aligned with
 * the fresh objects. Selection collapses a fully selected set of entries into the parent
 * department and expands the parent again when one entry is deselected.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;
import android.view.ViewGroup;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.UserGroup;
import com.syrinor.bbcloud.model.req.DepartmentReq;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubDepartmentController extends SelectContactorController {

    Department mParent;

    public SubDepartmentController(Activity act, ContactorSelectorImpl contactorSelector, Department parent) {
        super(act, contactorSelector);
        // mParent must be set before initData, because initData triggers the request and
        // buildReqBag reads mParent.DepartmentId.
        mParent = parent;
        initData();
        hintView.setHintTxt("暂无可用部门");
    }

    @Override
    public void onResume() {
        linksAdapter.notifyDataSetChanged();
    }

    @Override
    ReqBag buildReqBag() {
        // Asks for the department with its children and parses the reply as DepartmentReq.
        return new RawPostReqBag("/api/Department/" + mParent.DepartmentId + "?include=children", null, DepartmentReq.class, 0)
                .addHeader(new SessionKeyParser());
    }

    @Override
    public boolean canEnterSub(ShareContactor contactor) {
        // Only entries whose Group is a Department with a positive id can be opened as a further
        // level; a non-Department group fails the cast.
        return ((Department) contactor.Group).DepartmentId > 0;
    }

    @Override
    void initFilter() {
        ((ViewGroup) ilFilter.getParent()).removeView(ilFilter);
    }

    @Override
    void initData() {
        super.initData();
        linksAdapter.setParent(new ShareContactor(mParent));
    }

    @Override
    RequestCallBack getRequestCallback() {
        // Built anew on each call rather than cached as in the base class.
        return new RequestCallBack<DepartmentReq>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(DepartmentReq response) {
                List<ShareContactor> contactors = new ArrayList<ShareContactor>();
                for (UserGroup group : response.Children) {
                    ShareContactor contactor = new ShareContactor(group);
                    contactors.add(contactor);
                    if (mContactorSelector != null && mContactorSelector.getSelectedContactors() != null) {
                        List<ShareContactor> selectedContactors = mContactorSelector.getSelectedContactors();
                        // A child that is already selected takes over the stored entry's
                        // Permission and replaces it in the selection, so the list holds the
                        // object now shown in the adapter.
                        if (selectedContactors.contains(contactor)) {
                            int index = selectedContactors.indexOf(contactor);
                            if (index > -1) {
                                contactor.Permission = selectedContactors.get(index).Permission;
                            }
                            selectedContactors.remove(contactor);
                            selectedContactors.add(contactor);
                        }
                    }
                }
                if (!Utils.isListEmpty(response.Children)) {
                    // The default entry for the department itself goes first, and only when it has
                    // children; an empty reply shows the empty hint instead.
                    contactors.add(0, ShareContactor.getDefaultDepartment(mParent.MemberGroupId, mParent.Name));
                }
                setNetResult(contactors);
            }

            @Override
            public void onErrorResponse(HttpRequestError error) {
                setOnNetError();
            }
        };
    }

    /**
     * Toggles the clicked entry; selecting every child collapses them into the parent department,
     * deselecting one child of a selected parent expands the parent into its remaining children.
     */
    @Override
    public void onItemSelected(int position) {
        if (mContactorSelector != null) {
            ShareContactor clickedContactor = linksAdapter.getItem(position);
            List<ShareContactor> contactors = mContactorSelector.getSelectedContactors();
            ShareContactor parentContactor = new ShareContactor(mParent);
            // Example for the parent branch: parent selected, entries A, B, C shown, B clicked;
            // the parent is removed and every other adapter entry, A and C, is added.
            if (contactors.contains(parentContactor)) {
                contactors.remove(parentContactor);
                List<ShareContactor> curContactors = linksAdapter.getDatas();
                for (ShareContactor cont : curContactors) {
                    if (!clickedContactor.equals(cont)) {
                        contactors.add(cont);
                    }
                }
            } else if (!contactors.contains(clickedContactor)) {
                contactors.add(clickedContactor);
                boolean isAllChildSelected = true;
                List<ShareContactor> curContactors = linksAdapter.getDatas();
                for (ShareContactor cont : curContactors) {
                    if (!contactors.contains(cont)) {
                        isAllChildSelected = false;
                        break;
                    }
                }
                // Example: A and B selected, C clicked; every adapter entry is now contained, so
                // all are removed and the parent is added in their place.
                if (isAllChildSelected) {
                    for (ShareContactor cont : curContactors) {
                        contactors.remove(cont);
                    }
                    contactors.add(parentContactor);
                }
            } else {
                contactors.remove(clickedContactor);
            }
        }
        linksAdapter.notifyDataSetChanged();
        mContactorSelector.markChanged();
    }
}
