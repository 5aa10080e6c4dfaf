/*
 * One change event with its type, tree and event ids and creation time string, plus nested File
 * and Folder descriptions.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName Event
 */
public class Event {
    public int EventType;
    public int TreeId;
    public int EventId;
    public File File;
    public Folder Folder;
    public String CreateUtc;

    public static class Folder {
        public int FolderId;
        public String Name;
    }

    public static class File {
        public int FileId;
        public String Filename;
        public long Length;
        public int LatestVersionId;
    }
}
