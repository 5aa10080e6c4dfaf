/*
 * Resolves a displayable URL for a file and reports it to a callback together with the file's id.
 * A local copy that exists wins and is turned into a file URL. Otherwise the server is asked for a
 * download URL built from the file's tree id and latest version id.
 */
package com.syrinor.bblcoud.imageviewer;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.FileUtil;

public class UrlDownloadThread implements Runnable {
    private UrlDownloaderCallback mCallback;
    private ZCYXFile  mFile;
    public UrlDownloadThread(ZCYXFile _file, UrlDownloaderCallback _callback) {
        mFile = _file;
        mCallback = _callback;
    }

    @Override
    public void run() {
        String localFilePath=mFile.getPath();
        // Prefer the local copy; otherwise resolve a download URL from the server
        String url;
        if(!TextUtils.isEmpty(localFilePath)&&FileUtil.isExsist(localFilePath)){
            url="file:///"+localFilePath;
        }else{
            // Both ids are concatenated directly into the query string, and RawHttpUtil turns this
            // relative path into the final download URL.
            String relativeUrl = "/api/File/GetDownloadUrl?rootFolderId=" + mFile.TreeId + "&fileVersionId=" + mFile.LatestVersionId;
            url = RawHttpUtil.getInstance().getDownloadUrl(relativeUrl);
        }

        // A null callback is allowed; the URL is then resolved but discarded.
        if (mCallback != null) {
            mCallback.onGetUrl(mFile.FileId, url);
        }
    }
}
