/*
 * Uploads queued files one after another on the IntentService worker thread. Static helpers send
 * intents with a "command" int, and onStart edits the shared queue directly for cancel, cancel-all
 * and reorder. For each file the worker runs a quick-upload check, then either reports success at
 * once or fetches a storage URL and posts a message to start the transfer. It then waits on a
 * SyncLocker until a transfer callback unlocks it. Results are written to the upload DAO and sent
 * out as broadcasts, and a CPU lock is held from onCreate to onDestroy.
 */
package com.syrinor.bbcloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.lock.SyncLocker;
import com.syrinor.bbcloud.model.QuickCheckRet;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZcyxUrl;
import com.syrinor.bbcloud.model.req.FileChecker;
import com.syrinor.bbcloud.net.CpuLocker;
import com.syrinor.bbcloud.net.FileHttpRequestUtil;
import com.syrinor.bbcloud.net.FileUploadCallBack;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.HashUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadService extends IntentService implements MyHandler.HandleMessageListener {

	/**
	 * The list is synchronized because onStart, on the main thread, edits it while the worker loop
	 * reads and removes entries.
	 */
	private List<UploadFile> mUploads = Collections.synchronizedList(new ArrayList<UploadFile>());
	/**
	 * Holds the file whose transfer is in progress. It is removed from mUploads before the wait
	 * and set to null after it, which is how onStart tells a running file from a queued one.
	 */
	private UploadFile mUploadingItem;

	private boolean isUploading = false;

	/**
	 * The worker calls lock() after handing off each file, and onUploadSuccess, onFail and
	 * onCancel call unlock() so the loop can go on to the next file.
	 */
	SyncLocker locker = new SyncLocker();
	private MyHandler mHandler = new MyHandler(this);

	public static void start(Context ctx, UploadFile item) {
		if (item!=null) {
			List<UploadFile> items = new ArrayList<UploadFile>();
			items.add(item);
			
			UploadService.start(ctx, items);
		}
	}
	
	public static void start(Context ctx, List<UploadFile> items) {
		// If the network check fails, nothing is queued and no intent is sent.
		if (!Utils.checkCanUploadInNetwork(ctx, false)) {
			return;
		}

		// Status broadcast 5 is sent only for the first item of the batch.
		if (items != null && items.size() > 0) {
			Intent intent = new Intent(ctx, UploadService.class);
			intent.putExtra("list_datas", (Serializable) items);
			intent.putExtra("command", 1);
			ctx.startService(intent);

			NotifyUtils.sendUploadFileBroadcast(Applications.getmApp(), items.get(0), 5);
		}
	}

	public static void stop(Context ctx) {
		ctx.stopService(new Intent(ctx, UploadService.class));
	}

	public static void cancel(Context ctx, UploadFile upload) {
		startCommand(ctx, upload, -1);
	}

	public static void cancelAll(Context ctx) {
		// Command 0 ignores the data extra, so an empty UploadFile is enough.
		startCommand(ctx, new UploadFile(), 0);
	}

	public static void reOrder(Context ctx, UploadFile upload) {
		startCommand(ctx, upload, 2);
	}

	/**
	 * Commands: 1 enqueue, -1 cancel one, 0 cancel all, 2 move to front. An intent without a
	 * command reads as -2 and matches no case.
	 */
	private static void startCommand(Context ctx, UploadFile upload, int command) {
		Intent intent = new Intent(ctx, UploadService.class);
		intent.putExtra("command", command);
		intent.putExtra("data", upload);
		ctx.startService(intent);
	}

	public UploadService(String name) {
		super(name);
	}

	public UploadService() {
		super("");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CpuLocker.getInstance(this).lock();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		int command = intent.getIntExtra("command", -2);
		UploadFile item = (UploadFile) intent.getSerializableExtra("data");
		switch (command) {
		case 1:
			// Only command 1 calls super.onStart, so only it reaches onHandleIntent. The other
			// commands change the queue here and never wake the worker.
			this.mUploads.addAll((List<UploadFile>) intent.getSerializableExtra("list_datas"));
			super.onStart(intent, startId);
			break;
		case -1:
			if (item != null) {
				// 如果取消的文件正在被上传
				if (mUploadingItem != null && item.equals(mUploadingItem)) {
					FileHttpRequestUtil.getInstance().cancelUpload(item.filePath);
				} else {
					mUploads.remove(item);
				}
			}
			break;
		// Example: A is uploading and the queue is [B,C]. Reordering C gives [C,B], then [C,A,B].
		// A's transfer is cancelled so the loop picks up C next.
		case 2:
			mUploads.remove(item);
			mUploads.add(0, item);

			if (mUploadingItem != null) {
				mUploadingItem.reset2WaitingStatus();
				mUploads.add(1, mUploadingItem);

				NotifyUtils.sendUploadFileBroadcast(this, mUploadingItem, 0);
				FileHttpRequestUtil.getInstance().cancelUpload(mUploadingItem.filePath);
			}
			break;
		case 0:
			mUploads.clear();

			FileHttpRequestUtil.getInstance().cancelAll();

			NotifyUtils.sendUploadFileBroadcast(this, null, 7);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUploadingItem = null;
		CpuLocker.getInstance(this).unLock();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!isUploading) {
			isUploading = true;

			// 检查是否可以快传
			QuickCheckRet checker = null;

			int size = mUploads.size();
			// The size is read again on each pass because onStart can add, remove or reorder
			// entries while the loop runs.
			while (size != 0) {
				UploadFile current = mUploads.get(0);
				checker = checkQiuckUpload(current);
				if (checker != null) {// 请求快传接口成功
					if (checker.IsExist) {// 快传成功，不用上传
						current.isQuickUpload = true;

						// Success and failure reports are posted after a delay of 1000 ms, while
						// the real transfer starts at once.
						sendMessage(0, 1000, current);
					} else {// 快传失败，走正常的上传流程
						// A UseUrl of 2 asks for the VOD upload address.
						current.storageServer = getUploadUrl(current, checker.UseUrl == 2);

						sendMessage(1, 0, current);
					}
					mUploads.remove(current);
					mUploadingItem = current;
					NotifyUtils.notifyUpload(this, "正在上传文件" + mUploadingItem.fileName);

					// 等待当前文件上传结束
					locker.lock();
					mUploadingItem = null;
				} else {
					// A null check result counts as a failed check. No transfer starts and no lock
					// is taken, so the file is only reported as failed.
					mUploads.remove(current);
					sendMessage(-2, 1000, current);
				}

				size = mUploads.size();
			}
			isUploading = false;
		}
		stopSelf();
	}

	private FileChecker getCheckerFromUploadItem(UploadFile item) {
		// The file's SHA-1 goes into the check request together with its name, size and folder.
		String hash = HashUtil.fileToSHA1(item.filePath);
		FileChecker checker = new FileChecker(item.fileName, hash, item.fileSize, item.folderId);
		return checker;
	}

	private QuickCheckRet checkQiuckUpload(UploadFile item) {
		String reqUrl = ServerInfo.getRequestUrl() + "/api/Storages/Upload/Check/" + item.rootFolderId;

		FileChecker checker = getCheckerFromUploadItem(item);

		QuickCheckRet ret = (QuickCheckRet) RawHttpUtil.getInstance().request(reqUrl, new JsonObjectMap(checker), QuickCheckRet.class, true);
		return ret;
	}

	private String getUploadUrl(UploadFile item, boolean useVod) {
		String reqUrl = ServerInfo.getRequestUrl() + "/api/Storages/Upload/" + item.rootFolderId;

		ZcyxUrl ret = (ZcyxUrl) RawHttpUtil.getInstance().request(reqUrl, ZcyxUrl.class);

		// The first entry of each list is used, or an empty string. Example: useVod is true,
		// VodUrls is empty and Urls is [u], so u is returned. If both lists are empty the result
		// is "".
		String vodUrl = ret != null && !Utils.isListEmpty(ret.VodUrls) ? ret.VodUrls.get(0) : "";
		String url = ret != null && !Utils.isListEmpty(ret.Urls) ? ret.Urls.get(0) : "";

		if (!useVod || TextUtils.isEmpty(vodUrl)) {
			vodUrl = url;
		}
		return vodUrl;
	}

	private void onUploadSuccess(UploadFile upFile) {
		DaoFactory.getUploadDao().updateStatuById(upFile._id, 1);
		NotifyUtils.sendUploadFileBroadcast(this, upFile, 1);
		NotifyUtils.sendUploadSyncBroadcast(this, upFile.rootFolderId, upFile.folderId);
		// This unlock lets the worker continue. It also runs for quick uploads, where no transfer
		// was started.
		locker.unlock();

		//标志原来下载过的文件上传成功了，再次打开文件时做相应的处理
		if (upFile.mZCYXFileId>0) {
			ZCYXFile file = DaoFactory.getFileDao().getByFileId(upFile.mZCYXFileId);
			if (file!=null) {
				file.hasUpload2Refresh = true;
				file.updateFileTimeWhenSync2Server();
			}
		}
	}

	private void onUploadFail(UploadFile upFile) {
		// No unlock is needed here, because this path only follows a failed check and the worker
		// never waited.
		upFile.statu = -1;
		DaoFactory.getUploadDao().updateStatuById(upFile._id, -1);
		NotifyUtils.sendUploadFileBroadcast(this, upFile, -1);
	}

	public void startTask(UploadFile item) {
		NotifyUtils.sendUploadFileBroadcast(this, item, 2);
		// Status 2 is stored and broadcast before the shared FileHttpRequestUtil is set up and
		// started for this one file.
		DaoFactory.getUploadDao().updateStatuById(item._id, 2);

		FileHttpRequestUtil.getInstance().init(item, new FileUploadCallBack() {
			@Override
			public void onSuccess(UploadFile upFile, String tag) {
				onUploadSuccess(upFile);
			}

			@Override
			public void onProgress(UploadFile upFile, String tag, int percent) {
				// Only increases are recorded and broadcast, so repeated or lower percentages are
				// ignored.
				if (percent > upFile.progress) {
					upFile.progress = percent;
					NotifyUtils.sendUploadFileBroadcast(UploadService.this, upFile, 4);
				}
			}

			@Override
			public void onFail(UploadFile upFile, String tag, Throwable error) {
				upFile.statu = -1;

				// 此处为特殊情况，即点击上传时文件可能被用户直接删除的情况
				if (error instanceof FileNotFoundException) {
					Message msg = mHandler.obtainMessage();
					msg.obj = "请确认上传文件'" + upFile.getFileName() + "'是否存在";
					msg.what = -1;
					msg.sendToTarget();
					
					// A missing file gets status 6, and its upload record is deleted instead of
					// being updated.
					upFile.statu = 6;
					
					//直接删除上传记录
					DaoFactory.getUploadDao().delete(upFile._id);
				} else {
					DaoFactory.getUploadDao().updateStatuById(upFile._id, upFile.statu);
				}


				// The final status, -1 or 6, is broadcast, and the worker is then released.
				NotifyUtils.sendUploadFileBroadcast(UploadService.this, upFile, upFile.statu);
				locker.unlock();
				
				CrashReport.postCatchedException(error);
			}

			@Override
			public void onCancel(UploadFile upFile, String tag) {
				// A cancel only releases the worker. In a reorder the item was already reset and
				// broadcast in onStart.
				locker.unlock();
			}
		});
		FileHttpRequestUtil.getInstance().start();
	}

	private void sendMessage(int what, int delay, UploadFile file) {
		Message msg = mHandler.obtainMessage();
		msg.obj = file;
		msg.what = what;

		// A delay of 0 sends the message immediately.
		if (delay > 0) {
			mHandler.sendMessageDelayed(msg, delay);
		} else {
			msg.sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Message codes: 0 success, 1 start the transfer, -1 show the toast text in obj, -2 check
		// failure.
		switch (msg.what) {
		case 0:
			onUploadSuccess((UploadFile) msg.obj);
			break;
		case 1:
			startTask((UploadFile) msg.obj);
			break;
		case -1:
			ToastUtil.toast(msg.obj + "");
			break;
		case -2:
			onUploadFail((UploadFile) msg.obj);
			break;
		default:
			break;
		}
	}
}
