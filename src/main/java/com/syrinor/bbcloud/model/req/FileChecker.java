/*
 * Describes a file before upload (name, hash, length, target folder) with a fixed chunk size, and
 * prints itself as JSON through Gson.
 */
package com.syrinor.bbcloud.model.req;

import com.google.gson.Gson;

public class FileChecker {
    public FileChecker(String filename, String hash, long contentLength, int folderId) {
        this.FileName = filename;
        this.Hash = hash;
        // Always 5 * 1024 * 1024 = 5,242,880 bytes.
        this.ChunkSize = 5 * 1024 * 1024;
        this.ContentLength = contentLength;
        this.FolderId = folderId;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String FileName;
    public String Hash;
    public long ChunkSize;
    public long ContentLength;
    public int FolderId;
}
