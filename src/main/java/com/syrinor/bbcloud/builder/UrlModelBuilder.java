/*
 * Turns a resource URL into a model object holding only the numeric ids parsed from its path. Each
 * nested subclass handles one URL shape and sets no other fields. All of them take the last path
 * segment as the item id, and the file and folder builders also read the segment right after their
 * API prefix as the tree id.
 */
package com.syrinor.bbcloud.builder;

import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

public abstract class UrlModelBuilder<T> {
    public abstract T build(String url);

    public static class ZCYXFileUrlBuilder extends UrlModelBuilder<ZCYXFile> {
        @Override
        public ZCYXFile build(String url) {
            // Example: for a URL ending in /api/file/12/345, the text after the last slash gives
            // fileId 345 and the segment after the prefix gives treeId 12. A trailing slash or a
            // non-numeric segment throws NumberFormatException.
            int fileId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1, url.length()));
            String middle = url.substring(url.indexOf("/api/file/") + "/api/file/".length());
            int treeId = Integer.parseInt(middle.substring(0, middle.indexOf("/")));
            ZCYXFile x = new ZCYXFile();
            x.LatestVersionId = fileId;
            x.TreeId = treeId;
            return x;
        }
    }

    public static class RootFolderUrlBuilder extends UrlModelBuilder<RootFolder> {
        @Override
        public RootFolder build(String url) {
            int id = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1, url.length()));
            RootFolder f = new RootFolder();
            f.Id = id;
            return f;
        }
    }

    public static class ZCYXFodlerUrlBuilder extends UrlModelBuilder<ZCYXFolder> {
        @Override
        public ZCYXFolder build(String url) {
            int fileId = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1, url.length()));
            String middle = url.substring(url.indexOf("/api/folder/") + "/api/folder/".length());
            int treeId = Integer.parseInt(middle.substring(0, middle.indexOf("/")));
            ZCYXFolder f = new ZCYXFolder();
            f.FolderId = fileId;
            f.TreeId = treeId;
            return f;
        }
    }
}
