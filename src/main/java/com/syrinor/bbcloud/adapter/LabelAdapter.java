/*
 * String labels laid out by an AutoFlowLayout: notifyDataSetChanged asks that layout to refresh,
 * so setAutoFlowLayout must be called before any change is notified. Labels stay unique because
 * addData skips text already present. A tap on a label highlights it (when focus is allowed)
 * through mLabelViewList and passes its position to the edit listener. A delete callback removes
 * the label found through the same position tag. onDestory drops the layout and listeners.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.AutoFlowLayout;
import com.syrinor.bbcloud.widget.DelTextView;
import com.syrinor.bbcloud.widget.FocusDelEditText;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends XBaseAdapter<String> implements AutoFlowAdapter, FocusDelEditText.OnDeleteListener,
        View.OnClickListener {

    /**
     * Set through setAutoFlowLayout; notifyDataSetChanged uses it for every refresh.
     */
    AutoFlowLayout mLayout;

    DelTextView.OnDelListener mOnDelListener;

    ContactorEmailAdapter.OnEditListener mOnEditListener;

    View.OnKeyListener mOnKeyListener;

    /**
     * Label views in bind order. The click handler indexes it by data position, so addData and
     * deleteAt clear it before a refresh rebuilds it.
     */
    ArrayList<TextView> mLabelViewList = new ArrayList<TextView>();

    /**
     * When false, bindData makes the label text non-focusable and the click handler skips the
     * highlight.
     */
    private boolean canTextFocusable = true;

    /**
     * Picks the layout with a clear button in getLayout.
     */
    boolean mWithClear;
    private Context mContext;

    public LabelAdapter(Context context, List<String> contactors, boolean withClear) {
        super(context, contactors);
        mContext = context;
        mWithClear = withClear;
        mLabelViewList.clear();
    }

    public LabelAdapter(Context context, boolean withClear) {
        this(context, null, withClear);
        mContext = context;
        mLabelViewList.clear();
    }

    public void setOnEditListener(ContactorEmailAdapter.OnEditListener onEditListener) {
        mOnEditListener = onEditListener;
    }

    public void setOnDelListener(DelTextView.OnDelListener onDelListener) {
        mOnDelListener = onDelListener;
    }

    @Override
    protected void bindData(String item, int position, ViewModel vm) {
        ((TextView) vm.getView()).setText(item);
        // The position is stored under R.id.tvName; the click, delete and edit handlers read it
        // back under that key.
        vm.getView().setTag(R.id.tvName, position);
        if (mOnEditListener != null) {
            // Views are recorded only while an edit listener is set, since only the edit click
            // handler uses them.
            vm.getViewForResTv(R.id.tvName).setOnClickListener(mAdapterTxtClick);
            mLabelViewList.add(vm.getViewForResTv(R.id.tvName));
        }
        if (mOnDelListener != null && vm.getView() instanceof DelTextView) {
            ((DelTextView) vm.getView()).setOnDelListener(mOnDelListener);
        }
        if (mOnKeyListener != null) {
            vm.getViewForResTv(R.id.tvName).setOnKeyListener(mOnKeyListener);
        }

        // Applied only when focus is turned off; otherwise the layout's own focus settings stay.
        if(!canTextFocusable){
            vm.getViewForResTv(R.id.tvName).setFocusable(canTextFocusable);
            vm.getViewForResTv(R.id.tvName).setFocusableInTouchMode(canTextFocusable);
        }

    }


    /**
     * Gives the tapped label the dark background and every other label the light one, then reports
     * the index to the edit listener.
     */
    private View.OnClickListener mAdapterTxtClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvName) {
                int index = (Integer) v.getTag(R.id.tvName);

                if(canTextFocusable) {
                    for (int i = 0;i < getDatas().size(); i++) {
                        if (i == index) {
                            mLabelViewList.get(i).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.valid_email_bg_dark));
                        } else {
                            mLabelViewList.get(i).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.valid_email_bg_light));
                        }
                    }
                }

                if (mOnEditListener != null) {
                    mOnEditListener.onEdit(v,index);
                }
            }


        }
    };



    @Override
    protected void initContentView(ViewModel vm) {
        super.initContentView(vm);
        LayoutUtils.setTextSizeForSp((TextView) vm.getView());
    }

    /**
     * Adds and refreshes only when the text is not already present; when there is no data yet,
     * addData creates the list.
     */
    public void addIfNotExist(String txt) {
        String addedString = null;
        if (getDatas() != null) {
            int index = getDatas().indexOf(txt);
            addedString = index == -1 ? null : getDatas().get(index);
        }
        if (addedString == null) {
            addData(txt, true);
        }
    }

    /**
     * 删除指定的标签
     */
    public void delete(String label) {
        // Removes the first equal label and refreshes through the layout; nothing happens when
        // there is no data.
        if (getDatas() != null) {
            getDatas().remove(label);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的标签
     */
    public String  deleteAt(int position) {
        // Returns an empty string when there are no labels. position must be in range or get
        // throws IndexOutOfBoundsException. The view list is cleared so the refresh rebuilds it in
        // the new order.
        String label = "";
        if(getDatas()!=null&&getDatas().size()>0){
            List<String> datas = getDatas();
            label = datas.get(position);
            datas.remove(position);
            mLabelViewList.clear();
            notifyDataSetChanged();

        }
        return label;
    }

    @Override
    protected int getLayout(int position) {
        return mWithClear ? R.layout.label_item_clear : R.layout.label_item;
    }

    @Override
    public void setAutoFlowLayout(AutoFlowLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onDestory() {
        mLayout = null;
        mOnEditListener = null;
        mOnDelListener = null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the flow layout instead of calling the base class.
        mLayout.refresh();
    }

    @Override
    public void onDelete(View v) {
        // Removes the label at the tagged position, then redraws.
        int position = (Integer) v.getTag(R.id.tvName);
        removeData(getItem(position));
        notifyDataSetChanged();
    }

    @Override
    public void onEdit(View v) {
        // Passes the tagged position to the edit listener, as onClick does.
        int position = (Integer) v.getTag(R.id.tvName);
        if (mOnEditListener != null) {
            mOnEditListener.onEdit(v,position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.tvName);
        if (mOnEditListener != null) {
            mOnEditListener.onEdit(v,position);
        }
    }


    public void setAdapterTxtOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    /**
     * Takes effect at the next bind or click.
     */
    public void canTextFou(boolean flag) {
        this.canTextFocusable = flag;
    }


    @Override
    public void addData(String t, boolean isNotify) {
        if (datas == null) {
            datas = new ArrayList<String>();
        }
        if (!datas.contains(t)) {
            datas.add(t);
            if(isNotify){
                mLabelViewList.clear();
                notifyDataSetChanged();
            }
        }
    }

}
