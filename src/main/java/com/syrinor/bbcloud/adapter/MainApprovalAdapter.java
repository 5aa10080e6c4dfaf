/*
 * Lists approval requests with title, time and a status label. The label's text and outline colour
 * come from the IsApproved, IsCompleted and IsCancelled flags, read in a fixed order of checks.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class MainApprovalAdapter extends XBaseAdapter<ApprovalDetail> {
    public MainApprovalAdapter(Context context) {
        this(context, null);
    }

    public MainApprovalAdapter(Context context, List<ApprovalDetail> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(ApprovalDetail item, int position, ViewModel vm) {

        vm.getViewForResTv(R.id.tvName).setText(item.Title);
        vm.getViewForResTv(R.id.tvStatus).setText(getStatusTxt(item));
        // Formats the date the item reports, to seconds.
        vm.getViewForResTv(R.id.tvTime).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));

        vm.getViewForResTv(R.id.tvStatus).setBackgroundResource(getBackgroundRes(item));
    }

    private int getBackgroundRes(ApprovalDetail item) {
        // The order of checks decides the colour: approved and completed is green first, then
        // cancelled is blue, completed but not approved is red, and anything else, such as a
        // pending request, is green. For example IsApproved false, IsCompleted true, not cancelled
        // gives red.
        int ret = 0;
        if (item.IsApproved && item.IsCompleted) {
            ret = R.drawable.radius_rect_green_stroke;
        } else if (item.IsCancelled) {
            ret = R.drawable.radius_rect_blue_stroke;
        } else if (!item.IsApproved && item.IsCompleted) {
            ret = R.drawable.radius_rect_red_stroke;
        } else {
            ret = R.drawable.radius_rect_green_stroke;
        }
        return ret;
    }

    private String getStatusTxt(ApprovalDetail item) {
        // Compares the creator's id with the current owner id, so item.Creator must not be null.
        boolean isMyApproval = item.Creator.UserId != UserInfoManager.getOwnerId();
        String ret = "";
        // Cancellation wins over the other flags. After it, completed and approved reads 已完成,
        // completed but not approved reads 已拒绝, and not completed reads 等待审批.
        if (item.IsCancelled) {
            ret = "已撤销";
        } else if (isMyApproval) {
            if (item.IsCompleted) {
                if (item.IsApproved) {
                    ret = "已完成";
                } else {
                    ret = "已拒绝";
                }
            } else {
                ret = "等待审批";
            }
        } else {
            if (item.IsCompleted) {
                if (item.IsApproved) {
                    ret = "已完成";
                } else {
                    ret = "已拒绝";
                }
            } else {
                ret = "等待审批";
            }
        }
        return ret;
    }

    /**
     * Removes the first element equal to item and refreshes; nothing happens when there is no
     * data.
     */
    public void deleteItem(Space item) {
        if (getDatas() != null) {
            getDatas().remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // Applies sp text scaling once, when each row view is created.
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvStatus));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));

    }

    @Override
    protected int getLayout(int position) {
        return R.layout.approval_item;
    }
}
