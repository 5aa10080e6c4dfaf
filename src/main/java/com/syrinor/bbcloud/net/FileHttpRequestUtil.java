/*
 * Uploads one local file at a time to a storage server in 5 MiB chunks, resuming from a saved
 * offset and reporting through a FileUploadCallBack. A caller runs init() and then start();
 * start() posts the first chunk, and each successful response in the shared handler posts the next
 * one until the file is done. State lives in the singleton: the chunk offset, the retry list, the
 * URL and the current item. A new init() cancels whatever the previous upload had in flight. On
 * the last chunk the server's JSON reply is turned into a local file record and saved.
 */
package com.syrinor.bbcloud.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MyRequestParam;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.UploadRetFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileScanUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.UpFileTimeTicker;
import com.syrinor.lib.Applications;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

/**
 * One shared instance per process, so only one upload's state can be held at a time.
 */
public class FileHttpRequestUtil {
	private AsyncHttpClient clientUpload;
	public static final int CHUNCK_SIZE = 5242880;
	/**
	 * Chunk offsets that have already failed once; a second failure at the same offset ends the
	 * upload.
	 */
	private List<Long> mRetryChuncks = new ArrayList<Long>();
	private String mUrl;
	private File uploadFile;
	private long fileSize = 0;
	private UploadFile mUpFileItem;
	private FileUploadCallBack mCallBack;

	private static FileHttpRequestUtil instance;
	private UpFileTimeTicker mTimeTicker = new UpFileTimeTicker();

	private FileHttpRequestUtil() {
		super();
	}

	/**
	 * Double-checked lazy creation; the second null check inside the lock stops two threads from
	 * each building an instance.
	 */
	public static FileHttpRequestUtil getInstance() {
		if (instance == null) {
			synchronized (FileHttpRequestUtil.class) {
				if (instance == null) {
					instance = new FileHttpRequestUtil();
				}
			}
		}
		return instance;
	}

	public void init(UploadFile upFile, FileUploadCallBack callBack) {

		init(upFile.storageServer + "/api/file", upFile, callBack);
	}

	/**
	 * Must run before start(), because it sets the URL, the file and the file size that start()
	 * and performUpload() read.
	 */
	public void init(String uploadUrl, UploadFile upFile, FileUploadCallBack callBack) {
		mRetryChuncks.clear();

		if (clientUpload != null) {
			clientUpload.cancelAllRequests(true);
		} else {
			clientUpload = new AsyncHttpClient();
		}

		this.mUpFileItem = upFile;
		this.mCallBack = callBack;

		String fileName = "";
		try {
			fileName = URLEncoder.encode(mUpFileItem.getFileName(), "UTF-8");
		} catch (Exception e) {
			// If the name cannot be URL-encoded, the current time in milliseconds is sent as the
			// name so the query stays valid.
			fileName = System.currentTimeMillis() + "";
		}
		int folderId = mUpFileItem.folderId;
		// When the item asks for it, the folder id is swapped for its root folder's id, and that
		// id is written back to the item as well as used in dirId.
		if (mUpFileItem.mConsiderReloadPatrneFolderId) {
			RootFolder rootFolder = DaoFactory.getRootFolderDao().getByFolderId(folderId);
			if (rootFolder != null) {
				mUpFileItem.folderId = folderId = rootFolder.RootFolderId;
			}
		}
		// Appends "?" only when the URL does not already end with one, then fills the {Filename},
		// {dir} and {folderId} placeholders and adds ChunkSize.
		mUrl = uploadUrl
				+ (uploadUrl.endsWith("?") ? ""
						: "?")
				+ ("Filename={Filename}&dirId={dir}-{folderId}&source=flashUploader&dataStorageUrl=&Etag=81baa6a0-cca6-6e44-0ebf-684711c8d833-1460360062248&ChunkSize="
						+ CHUNCK_SIZE).replace("{Filename}", fileName)
						.replace("{dir}", mUpFileItem.rootFolderId + "")
						.replace("{folderId}", folderId + "");
		uploadFile = new File(mUpFileItem.filePath);
		if (uploadFile != null) {
			fileSize = uploadFile.length();
		}
	}

	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		private long startTime = 0;

		public void onStart() {
			super.onStart();
			startTime = System.currentTimeMillis();
		}

		// mChunckIndex is moved past the chunk just sent. For a 12,000,000-byte file the offsets
		// go 0, 5242880, 10485760, then 15728640, which is at least fileSize and so marks
		// completion.
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
			mChunckIndex += CHUNCK_SIZE;
			if (mChunckIndex >= fileSize) {
				String resultStr = new String(responseBody);

				if (!TextUtils.isEmpty(resultStr)) {

					Gson gson = new Gson();
					UploadRetFile upRet = gson.fromJson(resultStr, UploadRetFile.class);
					if (upRet != null && upRet.storageFile != null) {
						ZCYXFile zcyxFile = null;
						// The local record is taken from the record attached to the item, else
						// looked up by the server's FileId, else built from the reply.
						if (mUpFileItem != null && mUpFileItem.mZCYXFile != null) {
							zcyxFile = mUpFileItem.mZCYXFile;
						} else {
							zcyxFile = DaoFactory.getFileDao().getByFileId(upRet.storageFile.FileId);
						}

						if (zcyxFile == null) {
							zcyxFile = upRet.storageFile.trans2ZCYXFile();
						}
						zcyxFile.localFileTime = zcyxFile.localFileTime > 0 ? FileScanUtil.getFileSaveTime(zcyxFile)
								: 0;
						zcyxFile.Spaceid = mUpFileItem.Spaceid;
						zcyxFile.parentFolderId = zcyxFile.isParentRootFolder ? zcyxFile.TreeId
								: zcyxFile.parentFolderId;
						FileScanUtil.updateFolderVersionName(zcyxFile);
						zcyxFile.SyncStatus = 1;

						// A record with a positive _id already came from the database, so it goes
						// through saveIfNoExist instead of a plain save.
						if (zcyxFile._id > 0) {
							DaoFactory.getFileDao().saveIfNoExist(zcyxFile);
						} else {
							DaoFactory.getFileDao().save(zcyxFile);
						}
					}
				}

				if (mCallBack != null) {
					mCallBack.onSuccess(mUpFileItem, getTag() + "");
				}
			} else {
				// The resume offset is only saved when the ticker allows it, which limits database
				// writes; start() later resumes from this saved value.
				if (mTimeTicker.checkChunckTime()) {
					DaoFactory.getUploadDao().updateChunckSize(mUpFileItem._id, mChunckIndex);
				}

				performUpload(mChunckIndex);
				LogUtil.d("start next chunck");
			}
		};

		public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
			boolean isTokenError = (error instanceof HttpResponseException
					&& ((HttpResponseException) error).getStatusCode() == ConstData.AUTH_FAIL);

			if (isTokenError) {
				TokenManager.getInstance().clearToken();
			}

			// Each offset gets a single retry. On the second failure the saved offset is reset to
			// 0, so the next start() sends the file again from the beginning.
			if (!mRetryChuncks.contains(mChunckIndex)) {
				performUpload(mChunckIndex);
				mRetryChuncks.add(mChunckIndex);
				LogUtil.d("fail and retry");
			} else {
				if (mCallBack != null) {
					DaoFactory.getUploadDao().updateChunckSize(mUpFileItem._id, 0L);
					mCallBack.onFail(mUpFileItem, getTag() + "", error);
				}
			}
		}

		@Override
		public void onCancel() {
			if (mCallBack != null) {
				mCallBack.onCancel(mUpFileItem, getTag() + "");
			}

			LogUtil.d("on cancel");
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			if (mTimeTicker.checkProgressValidatable()) {
				// Position within the whole file, capped to the current chunk
				long totalWritten = mChunckIndex + bytesWritten;
				totalWritten = Math.min(totalWritten, fileSize);
				totalWritten = Math.min(totalWritten, mChunckIndex + CHUNCK_SIZE);
				int finsiedProgeess = (int) (totalWritten * 100 / fileSize);

				long costTime = System.currentTimeMillis() - startTime;
				if (costTime != 0) {
					// Gives bytes per second since onStart; 1048576 bytes in 2000 ms gives 524288.
					mUpFileItem.speed = Math.min(bytesWritten, CHUNCK_SIZE) * 1000 / costTime;
				}
				if (mCallBack != null && mUpFileItem.speed != 0) {
					mCallBack.onProgress(mUpFileItem, getTag() + "", finsiedProgeess);
				}
				super.onProgress(bytesWritten, totalSize);
			}
		};
	};
	private long mChunckIndex = 0;

	public void start() {
		if (uploadFile == null || fileSize == 0 || !uploadFile.exists()) {
			if (mCallBack != null) {
				mCallBack.onFail(mUpFileItem, mHandler.getTag() + "", new FileNotFoundException());
				return;
			}
		}

		// Resumes from the offset stored on the item, so an upload that was stopped part way
		// continues from its last saved chunk.
		mChunckIndex = mUpFileItem.chunckSize;
		performUpload(mChunckIndex);

	}

	private void performUpload(final long startSize) {
		if (uploadFile != null && uploadFile.exists()) {
			// The token arrives asynchronously; headers are set and the chunk is posted only
			// inside onResult.
			TokenManager.getInstance().getToken(Applications.getmApp(), new TokenManager.TokenResultImpl() {

				@Override
				public void onResult(String token) {
					// End position of this chunk
					long endSize = startSize + CHUNCK_SIZE;
					// The last chunk is shorter. For 12,000,000 bytes from 10485760,
					// Content-Length is 1514240 and Content-Range is "bytes
					// 10485760-11999999/12000000".
					endSize = Math.min(fileSize, endSize);
					// Set request headers
					clientUpload.addHeader("Authorization", "SessionKey " + token);
					clientUpload.addHeader("Content-Type", "application/octet-stream");
					clientUpload.addHeader("Content-Length", (endSize - startSize) + "");
					clientUpload.addHeader("Content-Range",
							"bytes " + startSize + "-" + (endSize - 1) + "/" + fileSize);

					// Set timeouts
					clientUpload.setConnectTimeout(30 * 1000);
					clientUpload.setResponseTimeout(150 * 1000);

					MyRequestParam params = new MyRequestParam();
					// The chunk's start offset is handed to the request params together with the
					// whole file.
					params.setStartIndex(startSize);
					try {
						params.put("uploadfile", uploadFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// The tag is the file path, which is what cancelUpload(tag) matches and what
					// the callbacks receive.
					mHandler.setTag(mUpFileItem.filePath);

					LogUtil.d("url:" + mUrl);
					clientUpload.post(Applications.getmApp(), mUrl, params, mHandler);
				};

				public void onFailure(Exception ex) {
					super.onFailure(ex);
					if (mCallBack != null) {
						mCallBack.onFail(mUpFileItem, mHandler.getTag() + "", ex);
					}
				};

			});

		} else {
			if (mCallBack != null) {
				mCallBack.onFail(mUpFileItem, mHandler.getTag() + "", new FileNotFoundException());
			}
		}
	}

	public void cancelUpload(String tag) {
		if (clientUpload != null) {
			clientUpload.cancelRequestsByTAG(tag, true);
		}
	}

	public void cancelAll() {
		if (clientUpload != null) {
			clientUpload.cancelAllRequests(true);
		}
	}

	/**
	 * Drops the client after cancelling; a later init() creates a new one.
	 */
	public void onDestory() {
		if (clientUpload != null) {
			clientUpload.cancelAllRequests(true);
		}
		clientUpload = null;
		mRetryChuncks.clear();
	}
}
