/*
 * Uploads a file in fixed-size pieces. The caller sets the start offset, and getEntity returns an
 * entity covering at most CHUNK_SIZE bytes from that offset. When no file has been put, plain
 * RequestParams handling is used instead. ChunkEntity offers the chunk two ways: getContent reads
 * the whole chunk into memory, while writeTo streams it in 4096-byte blocks and reports progress
 * after each block.
 */
package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Params whose body is one raw chunk of the file put into them: the bytes from startIndex on, at
 * most CHUNK_SIZE of them, sent as application/octet-stream with a fixed length.
 */
public class MyRequestParam extends RequestParams {
    /**
     * Equals 5 × 1024 × 1024 bytes. Because the chunk length is capped by this value, it always
     * fits in an int.
     */
    public static final int CHUNK_SIZE = 5242880;

    private long mStartIndex = 0;

    public void setStartIndex(long startIndex) {
        mStartIndex = startIndex;
    }

    @Override
    public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
        if (fileParams.isEmpty()) {
            return super.getEntity(progressHandler);
        }
        // Only the first file in fileParams is sent, and which one is first depends on that map's
        // iteration order.
        File file = fileParams.values().iterator().next().file;
        // Example: a 12582912-byte file with start 10485760 leaves 2097152 bytes, which is below
        // CHUNK_SIZE, so the chunk is 2097152 bytes. A start at or past the end gives a negative
        // remainder, which is clamped to 0.
        long length = Math.max(0, Math.min(CHUNK_SIZE, file.length() - mStartIndex));
        return new ChunkEntity(file, mStartIndex, (int) length, progressHandler);
    }

    private static class ChunkEntity extends AbstractHttpEntity {
        private final File mFile;
        private final long mStart;
        private final int mLength;
        private final ResponseHandlerInterface mProgressHandler;

        ChunkEntity(File file, long start, int length, ResponseHandlerInterface progressHandler) {
            mFile = file;
            mStart = start;
            mLength = length;
            mProgressHandler = progressHandler;
            setContentType(APPLICATION_OCTET_STREAM);
        }

        @Override
        public boolean isRepeatable() {
            // Each read reopens the file, so the entity can be written again when the client
            // retries.
            return true;
        }

        @Override
        public long getContentLength() {
            return mLength;
        }

        @Override
        public InputStream getContent() throws IOException {
            // Loads the whole chunk into memory, which can be up to CHUNK_SIZE bytes.
            RandomAccessFile raf = new RandomAccessFile(mFile, "r");
            byte[] data = new byte[mLength];
            try {
                raf.seek(mStart);
                // readFully throws EOFException when the file is now shorter than start plus
                // length.
                raf.readFully(data);
            } finally {
                raf.close();
            }
            return new ByteArrayInputStream(data);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            FileInputStream in = new FileInputStream(mFile);
            try {
                long skipped = 0;
                // skip may move fewer bytes than asked, so it repeats. A result of zero or less
                // means the stream cannot advance, and the loop throws instead of spinning
                // forever.
                while (skipped < mStart) {
                    long n = in.skip(mStart - skipped);
                    if (n <= 0) {
                        throw new IOException("cannot skip to " + mStart);
                    }
                    skipped += n;
                }
                byte[] buffer = new byte[4096];
                int written = 0;
                while (written < mLength) {
                    // Each read is capped at what is left, so nothing past the chunk is written.
                    // With a length of 10000 the reads are 4096, 4096 and 1808 bytes.
                    int len = in.read(buffer, 0, Math.min(buffer.length, mLength - written));
                    if (len == -1) {
                        throw new IOException("file ended before the chunk");
                    }
                    out.write(buffer, 0, len);
                    written += len;
                    if (mProgressHandler != null) {
                        // Progress counts bytes of this chunk only, with the chunk length as the
                        // total, not the whole file.
                        mProgressHandler.sendProgressMessage(written, mLength);
                    }
                }
                out.flush();
            } finally {
                in.close();
            }
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
