/*
 * Lists the company's departments in the contact selector, each as a ShareContactor, and
 * canEnterSub allows entering any of them. When the department list arrives, entries already in
 * the host's selected list are swapped for the fresh objects while keeping their Permission.
 * Selecting a department also removes its direct children from the selected list, so a parent and
 * its children are not both picked. Taps on the filter tabs switch the hosting
 * SelectContactorsActivity to the matching view.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.SelectContactorsActivity;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.FolderLevelManager;
import com.syrinor.bbcloud.listener.ContactorFilterListener;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.ArrayList;
import java.util.List;

public class RootDepartmentSelectController extends SelectContactorController
        implements ContactorFilterListener{
    private ContactorFilterController mFilterController;

    public RootDepartmentSelectController(Activity act, ContactorSelectorImpl contactorSelector) {
        super(act, contactorSelector);
        // Set before initData so the level manager is in place for whatever initData starts.
        setFolderLevelManager(new FolderLevelManager());
        super.initData();
        hintView.setHintTxt("暂无可用部门");
    }

    @Override
    public void onResume() {
        // Only redraws the list rows on resume; no new request is sent.
        linksAdapter.notifyDataSetChanged();
    }

    @Override
    ReqBag buildReqBag() {
        return new RawPostReqBag("/api/Department/Company/List?include=children",null
                ,new TypeToken<List<Department>>(){}.getType(), 0)
                .addHeader(new SessionKeyParser());
    }

    @Override
    void initFilter() {
        mFilterController = new ContactorFilterController(act, ilFilter);
        mFilterController.setContactorFilterListener(this);
        mFilterController.setSelectedOne(R.id.tvEditor);
    }

    @Override
    RequestCallBack getRequestCallback() {
        // A new callback is created on every call, unlike the cached one in the recent-contacts
        // controller.
        return new RequestCallBack<List<Department>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(List<Department> response) {
                List<ShareContactor> contactors = new ArrayList<ShareContactor>();
                for (Department depart : response) {
                    ShareContactor contactor = new ShareContactor(depart);
                    contactors.add(contactor);

                    if(mContactorSelector != null && mContactorSelector.getSelectedContactors() != null){
                        List<ShareContactor> selectedContactors = mContactorSelector.getSelectedContactors();
                        // contains, indexOf and remove all match by ShareContactor equality, so an
                        // older object for the same department counts as a match.
                        if(selectedContactors.contains(contactor)){

                            int index = selectedContactors.indexOf(contactor);
                            if(index > -1){
                                contactor.Permission = selectedContactors.get(index).Permission;
                            }
                            // Replaces the old selected entry with this fresh one, moved to the
                            // end. Example: selected [A(old, permission p), B] with A in the
                            // response gives [B, A(new, permission p)].
                            selectedContactors.remove(contactor);
                            selectedContactors.add(contactor);
                        }
                    }
                }
                setNetResult(contactors);
            }

            @Override
            public void onErrorResponse(HttpRequestError error) {
                setOnNetError();
                error.printStackTrace();
            }
        };
    }

    @Override
    public void onItemSelected(int position) {

        // The base class handles the selection first; the code below only prunes children and
        // redraws.
        super.onItemSelected(position);

        ShareContactor clickedContactor = linksAdapter.getItem(position);
        List<ShareContactor> contactors = mContactorSelector.getSelectedContactors();

        //点击项的子级从已选列表中移除.
        List<ShareContactor> childContactors = new ArrayList<>();

        for(ShareContactor contactor : contactors){
            // Both the clicked item and these entries are cast to Department, so the clicked item
            // must wrap a Department.
            if(contactor.Group != null && contactor.Group instanceof Department){

                //DepartmentHalf 按 MemberGroupId 判断是否为子级

                if(contactor.Group instanceof DepartmentHalf){

                    // Example: clicking a department with MemberGroupId 12 removes a selected
                    // DepartmentHalf whose Id is 12.
                    if(((DepartmentHalf) contactor.Group).Id == ((Department)clickedContactor.Group).MemberGroupId){
                        childContactors.add(contactor);
                    }
                    continue;
                }

                // Example: clicking DepartmentId 7 removes selected departments with ParentId 7
                // and keeps those with ParentId 3; only direct children match.
                if(((Department) contactor.Group).ParentId == ((Department)clickedContactor.Group).DepartmentId){
                    childContactors.add(contactor);
                }
            }
        }

        // Removal runs in a second loop because removing inside the for-each over the same list
        // would throw ConcurrentModificationException.
        for(ShareContactor contactor : childContactors){
            contactors.remove(contactor);
        }

        linksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMember() {
        ((SelectContactorsActivity)act).switchContactorView();
    }

    @Override
    public void onDepartment() {
        ((SelectContactorsActivity)act).switchDepartmentView();
    }

    /**
     * Returns true for every item, unlike the contact and group controllers.
     */
    @Override
    public boolean canEnterSub(ShareContactor contactor) {
        return true;
    }

    @Override
    public void onGroup() {
        ((SelectContactorsActivity)act).switchGroupView();
    }

}
