/*
 * Drives a three-tab filter strip (personal, department, group) laid over a given view and turns
 * taps on those tabs into calls on a ContactorFilterListener. Each root selector controller
 * creates one, marks its own tab with setSelectedOne, and registers itself as the listener, so a
 * tap switches the activity to another list. The group tab is shown only when CompanySettingPolicy
 * reports groups as enabled.
 */
package com.syrinor.bbcloud.controller.selector;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.listener.ContactorFilterListener;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class ContactorFilterController extends BaseController implements FindView,ContentView,View.OnClickListener{

    /**
     * Although named tvUser, this is bound to view id tvAll, and both setSelectedOne and onClick
     * treat tvAll as the personal tab.
     */
    @Resize(onClick = true,id = R.id.tvAll,textEnable = true,enable = true)
    TextView tvUser;
    @Resize(onClick = true,id = R.id.tvEditor,textEnable = true,enable = true)
    TextView tvDepartment;
    @Resize(onClick = true,id = R.id.tvVisitor,textEnable = true,enable = true)
    TextView tvGroup;

    /**
     * Has no click handling and is hidden in the constructor, so the strip shows at most three
     * tabs.
     */
    @Resize(id = R.id.tvUploader,textEnable = true,enable = true)
    TextView tvUploader;

    private ContactorFilterListener mFilterListener;

    public ContactorFilterController(Activity act, View view) {
        super(act);
        setContentView(view);
        LayoutUtils.reSize(act, this);
        view.setBackgroundResource(R.color.main_gray);

        this.tvUser.setText("个人");
        this.tvDepartment.setText("部门");
        this.tvGroup.setText("群组");

        this.tvUploader.setVisibility(View.GONE);
        tvGroup.setVisibility(CompanySettingPolicy.getInstance().enableGroup() ? View.VISIBLE : View.GONE);
    }

    public void setContactorFilterListener(ContactorFilterListener listener){
        mFilterListener = listener;
    }

    @Override
    public View IfindView(int id) {
        return getContentView().findViewById(id);
    }

    @Override
    public View getContent() {
        return getContentView();
    }

    /**
     * Only marks the tab matching id as selected; it never clears the others, and an id other than
     * the three tab ids does nothing.
     */
    public void setSelectedOne(int id){
        switch (id) {
            case R.id.tvAll:
                tvUser.setSelected(true);
                break;
            case R.id.tvEditor:
                tvDepartment.setSelected(true);
                break;
            case R.id.tvVisitor:
                tvGroup.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps on the tabs are ignored.
        if(mFilterListener != null){
            switch (v.getId()){
                case R.id.tvAll:
                    mFilterListener.onMember();
                    break;
                case R.id.tvEditor:
                    mFilterListener.onDepartment();
                    break;
                case R.id.tvVisitor:
                    mFilterListener.onGroup();
                    break;
            }
        }
    }
}
