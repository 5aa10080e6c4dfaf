/*
 * Streams an HTTP response body into a local file and reports progress on the way. ZCYXRequest
 * calls setDataLength with the content length, then getResponse with the body stream. getResponse
 * replaces any existing file and picks an encrypting or plain FileInStream for the path. It copies
 * the body in 8192-byte chunks and returns true only if no exception occurs before the flush.
 */
package com.syrinor.bbcloud.http;

import com.syrinor.bbcloud.exception.DisconnectException;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.stream.FileInStream;
import com.syrinor.bbcloud.stream.FileInStreamWithEncryp;
import com.syrinor.bbcloud.stream.FileInStreamWithOutEncryp;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;

import java.io.IOException;
import java.io.InputStream;

public class ZCYXFileResponse implements ZCYXResponse<Boolean> {
    /**
     * Target path, used both to decide on encryption and as the output file.
     */
    public String fileName;
    //单位：毫秒
    private long callDataTransportMinTime = 500L;
    private RawProgressCallBack mProgressCallback;
    /**
     * Total size passed to the progress callback; ZCYXRequest fills it from Content-Length, which
     * is -1 when the server sends none.
     */
    private int mDownloadFileSize;
    private boolean mConsiderEncryp = true;

    public ZCYXFileResponse(String fileName, RawProgressCallBack callback) {
        this.fileName = fileName;
        this.mProgressCallback = callback;
    }

    public ZCYXFileResponse(String fileName,
                            RawProgressCallBack callback,
                            boolean considerEncryp) {
        this(fileName, callback);
        this.mConsiderEncryp = considerEncryp;
    }

    @Override
    public Boolean getResponse(InputStream is) {
        if (is == null) {
            return false;
        }
        int size;
        byte[] buffer = new byte[8192];
        FileInStream outStream = null;
        boolean ret = true;
        try {
            // A file that already has content is removed first, so the download never appends to
            // old data.
            if (FileUtil.isFileHasContent(fileName)) {
                FileUtil.delFile(fileName);
            }
            long totalSize = 0L;
            // Encryption is chosen only when both the flag and the path check agree; passing false
            // to the three-argument constructor forces plain output.
            if (mConsiderEncryp && VirtualFilePathUtil.isFileEncryped(fileName)) {
                outStream = new FileInStreamWithEncryp(fileName);
            } else {
                outStream = new FileInStreamWithOutEncryp(fileName);
            }
            // Starting from 0 makes the first chunk always pass the 500 ms check, because
            // currentTimeMillis minus 0 is far above it; after that the callback fires at most
            // once per elapsed 500 ms.
            long startTime = 0L;
            while ((size = is.read(buffer)) >= 1) {
                totalSize += size;
                outStream.write(buffer, 0, size);
                if (mProgressCallback != null) {
                    long nowTime = System.currentTimeMillis();
                    if ((nowTime - startTime) > callDataTransportMinTime) {
                        startTime = nowTime;
                        mProgressCallback.onDataTransported(mDownloadFileSize, totalSize);
                        // Interruption is only polled inside the throttled block, so a cancel is
                        // noticed at the next progress report, not on every chunk.
                        if (mProgressCallback.hasInterrupted()) {
                            throw new DisconnectException();
                        }
                    }
                }
            }
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    @Override
    public void setDataLength(int length) {
        mDownloadFileSize = length;
    }
}
