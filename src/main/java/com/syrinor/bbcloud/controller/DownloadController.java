/*
 * Shows the files currently downloading and lets the user cancel all of them. The constructor
 * inflates main_right_content, binds the fields, sets the hint texts, registers a SyncReceiver and
 * loads every syncing file from the file DAO into a DownloadAdapter. Sync broadcasts then add,
 * update or remove rows and set hasDataChanged, which onResume uses to redraw the list. The cancel
 * button and its separators show only while the list has rows; otherwise the hint view switches to
 * its empty state. onDestroy unregisters the receiver.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.TransportActivity;
import com.syrinor.bbcloud.adapter.DownloadAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.service.FileViewService;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 下载
 */
public class DownloadController extends BaseController implements ContentView,FindView, View.OnClickListener,SyncReceiverHandler {
    
    /**
     * Set by every broadcast, including ignored ones, and cleared in onResume.
     */
    private boolean hasDataChanged = false;
	
	private DownloadAdapter mAdapter;
    @Resize(id=R.id.rightlistview,enable=true)
    private ListView listview;
    @Resize(onClick=true,enable=true,id=R.id.top_do_tv,textEnable=true)
    private TextView topDo;
    
    
    @Resize(id=R.id.hintView,onClick=true)
    protected HintView hintView;
    protected HintViewController mHintController;
    @Resize(id=R.id.vSpitTop)
	private View vSpitTop;
    @Resize(id=R.id.vSpitBottom)
    private View vSpitBottom;
    
    SyncReceiver receiver = null;
    private TransportActivity mActivity;
	
    public DownloadController(TransportActivity act) {
		super(act);
		mActivity = act;
		setContentView(R.layout.main_right_content);
		LayoutUtils.reSize(act,this);
		if(hintView!=null){
			hintView.setEmptyTxt("暂无正在下载的文件");
			hintView.setHintTxt("暂无正在下载的文件");
		}
		registSyncBroadCast();
		initViews();
		
		listview.setDivider(null);
		listview.setDividerHeight(0);
	}

	private void initViews(){
		mAdapter=new DownloadAdapter(act);
		listview.setAdapter(mAdapter);
		List<ZCYXFile> fileOnSyncings = DaoFactory.getFileDao().getAllSyncingFile();
		mAdapter.setDatas(fileOnSyncings,true);
		topDo.setText("全部取消");
		mHintController =  new HintViewController(listview,hintView);
		// mHintController is created just above because setBottonBtnStatus uses it.
		setBottonBtnStatus(mAdapter.getCount()>0);
	}
	
	@Override
	public View getContent() {
		return content;
	}
	@Override
	public View IfindView(int id) {
		return getContent().findViewById(id);
	}
	
	private void registSyncBroadCast(){
		if(receiver==null){
			receiver = new SyncReceiver(this);
		}
		receiver.regist(mActivity);
	}
	
	private void unRegistSyncBroadCast(){
		// Clearing the reference lets registSyncBroadCast create a new receiver if it is called
		// again.
		receiver.unRegist(mActivity);
		receiver = null;
	}
	
	
	@Override
	public void onReceiveSync(int flag, int status, int type,
			boolean isDownload, boolean isHandleUpload, boolean isSyncError, Object object) {
			
			ZCYXFile file = object == null ? null : ((ZCYXFile) object);
			// Only type 3 events that carry a file are handled. Status 0 adds the file and updates
			// its row, 1 and 2 remove it, and 3, 5 and 6 clear the whole list.
			if (type==3&&file != null) {
				switch (status) {
				case 0:

					if (mAdapter != null) {
						mAdapter.addData(file, true);
						mAdapter.updateItemStatus(file.FileId,
								status, 3, file, true);
					}
					setBottonBtnStatus(true);
					break;
				// Status 1 falls through to the same removal as status 2.
				case 1:

				case 2: 
					if (file != null) {
						mAdapter.removeData(file, true);
					}
					setBottonBtnStatus(mAdapter.getCount()>0);
					break;
				case 3:
				case 5:
				case 6:
					
					setList2Null();
					break;
				default:
					break;
				}
		}
		hasDataChanged = true;
	}
	
	public void setList2Null(){
		if (!mAdapter.isEmpty()) {
            mAdapter.setDatas(new ArrayList<ZCYXFile>(), true);
		}
		setBottonBtnStatus(false);
	}
	
	/**
	 * One flag drives the button, both separators and the hint view, so they always change
	 * together.
	 */
	public void setBottonBtnStatus(boolean visible){
		
			topDo.setVisibility(visible?View.VISIBLE:View.GONE);
			vSpitTop.setVisibility(visible?View.VISIBLE:View.GONE);
			vSpitBottom.setVisibility(visible?View.VISIBLE:View.GONE);
			
			if(visible){
				mHintController.onSuccess();
			}else{
				mHintController.onEmpty();
			}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(hasDataChanged){
			mAdapter.notifyDataSetChanged();
		}
		// The flag is cleared either way, and visibility is recomputed from the current count.
		hasDataChanged = false;
		setBottonBtnStatus(mAdapter.getCount()>0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegistSyncBroadCast();
	}
	
	/**
	 * Stops both services first, then cancels the syncing records in the DAO and empties the list.
	 */
	private void cancelSync() {

        FileViewService.stop(mActivity);
        SyncService.stop(mActivity);
        DaoFactory.getSyncDao().cancelAllSyncing();
        setList2Null();
    }

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_do_tv:
			cancelSync();
			break;
		default:
			
			break;
		}
	}
	
}
