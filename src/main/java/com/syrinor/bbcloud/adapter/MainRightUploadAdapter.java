/*
 * Drives the upload queue list. Each UploadFile row shows its name, a type icon, a start, pause or
 * retry button picked from its status, a progress bar only while uploading, and a size text that
 * carries the speed during upload. The status codes are -1 stopped, 0 queued, 1 complete and 2
 * uploading. updateStatu and updateProgress find the matching list element with indexOf, copy the
 * new state into it and redraw. Button taps act on the upload DAO and UploadService according to
 * the row's status, and cancelAll clears both the stored records and the list.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class MainRightUploadAdapter extends XBaseAdapter<UploadFile> {
    public MainRightUploadAdapter(Context context) {
        super(context);
    }

    public MainRightUploadAdapter(Context context, List<UploadFile> files) {
        super(context, files);
    }

    @Override
    protected void bindData(final UploadFile item, int index, ViewModel vm) {
        final String fileName = item.getFileName();

        vm.getViewForResTv(R.id.title).setText(fileName);
        vm.getViewForResIv(R.id.list_folder_img)
                .setImageResource(
                        FileDrawbleParse.getResByName(fileName,-1));

        //stop or start button
        vm.getViewForResIv(R.id.stopTv).setImageResource(Utils.getSTATU_IMG(item.statu, R.drawable.icon_start, R.drawable.icon_retry, R.drawable.icon_pause, R.drawable.icon_start)
        );
        // The row position is stored on the button under tag_id so that the shared click listener
        // can fetch the item. It is set on every bind so the tag always matches the position just
        // bound.
        vm.getViewForResIv(R.id.stopTv).setTag(R.id.tag_id, index);
        vm.getViewForResIv(R.id.stopTv).setOnClickListener(mOnClickListener);

        //progress
        ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);

        // The bar is visible only for status 2. During upload, a progress of 0 leaves the bar's
        // current value as it is instead of resetting it.
        pb.setVisibility(item.statu == 2 ? View.VISIBLE : View.GONE);
        if (item.progress != 0 && item.statu == 2) {
            pb.setProgress(item.progress);
        }
        //SIZE
        String speed = item.statu == 2 ? new StringBuilder(Utils.getFileSize(item.speed)).append("/")
                .toString() : "";
        if (item.statu == 2) {
            if (item.progress != 0) {
                pb.setProgress(item.progress);
            }
        } else {
            // Outside status 2 the stored progress is always written, including 0.
            pb.setProgress(item.progress);
        }
        StringBuilder strSize = new StringBuilder(speed).append(Utils.getFileSize(item.fileSize));
        vm.getViewForResTv(R.id.tvSize).setText(strSize.toString());
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.main_right_list_item;
    }

    @Override
    public void addData(UploadFile data, boolean isNotify) {
        super.addData(data, isNotify);
    }

    @Override
    public void addDatas(List<UploadFile> datas, boolean isNotify) {
        super.addDatas(datas, isNotify);
    }

    public void updateStatu(UploadFile file) {

        // indexOf relies on UploadFile.equals to locate the entry, so the passed object can be a
        // different instance that carries the new state.
        int index = getDatas().indexOf(file);
        if (index > -1) {
            UploadFile updateItem = getDatas().get(index);
            // Speed and progress are zeroed on a status change, so a stopped or finished row shows
            // no old upload figures.
            updateItem.speed = 0;
            updateItem.progress = 0;
            updateItem.statu = file.statu;
            notifyDataSetChanged();
        }
    }

    public void updateProgress(UploadFile file) {
        int index = getDatas().indexOf(file);
        if (index > -1) {
            UploadFile updateItem = getDatas().get(index);
            updateItem.speed = file.speed;
            updateItem.progress = file.progress;
            // Any progress report forces status 2, so the row shows its progress bar on the next
            // bind.
            updateItem.statu = 2;
            notifyDataSetChanged();
        }
    }


    /**
     * The DAO deletes only the records that match the success flag, but the on-screen list is
     * replaced with an empty one whatever the flag is.
     */
    public void cancelAll(boolean isSuccess) {
        if (getDatas() != null) {
            DaoFactory.getUploadDao().deleteAllByIsSuccess(isSuccess);
            setDatas(new ArrayList<UploadFile>(), true);
        }
    }

    public void cancelAll() {
        if (getDatas() != null) {
            DaoFactory.getUploadDao().deleteAll();
            setDatas(new ArrayList<UploadFile>(), true);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the position tag that bindData set and then acts on the row's status.
            int position = (Integer) v.getTag(R.id.tag_id);
            UploadFile item = getDatas().get(position);

            switch (item.statu) {
                case -1:// stoped
                    // Before a stopped upload restarts, the chunk size saved in the DAO is
                    // restored onto the item. The status is then set to 0 so the button shows a
                    // queued file.
                    item.chunckSize = DaoFactory.getUploadDao().getChunckSize(item._id);
                    UploadService.start(context, item);
                    item.statu = 0;
                    break;
                case 0://already ordered
                    UploadService.reOrder(context, item);
                    break;
                case 1://complete
                    // A completed upload has its stored record deleted and a broadcast with code 6
                    // is sent, but the item stays in this adapter's list.
                    DaoFactory.getUploadDao().delete(item._id);
                    NotifyUtils.sendUploadFileBroadcast(context, item, 6);
                    break;
                case 2://uploading
                    // An active upload is deleted from storage, cancelled in the service, and then
                    // removed from the list.
                    DaoFactory.getUploadDao().delete(item._id);
                    UploadService.cancel(context, item);
                    removeData(item);
                    break;
            }
            notifyDataSetChanged();
        }
    };

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.list_folder_img, View.class), true);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvSize));
        LayoutUtils.rateScale(context, vm.getViewForResIv(R.id.stopTv), true);
    }

}
