/*
 * Gives out one shared instance of each DAO type, each created on its first request. Every getter
 * is a static synchronized method, so concurrent first calls cannot create two instances of the
 * same DAO.
 */
package com.syrinor.bbcloud.dao;

@SuppressWarnings("unused")
public class DaoFactory {

    private static SyncDao syncDaoInstance;
    private static RootFolderDao rootFolderDaoInstance;
    private static FolderDao folderDaoInstance;
    private static FileDao fileDaoInstance;
    private static UploadDao uploadDaoInstance;
    private static MessageDao mMessageDao;

    private DaoFactory() {}

    public static synchronized SyncDao getSyncDao() {
        if (syncDaoInstance == null) {
            syncDaoInstance = new SyncDao();
        }
        return syncDaoInstance;
    }

    public static synchronized RootFolderDao getRootFolderDao() {
        if (rootFolderDaoInstance == null) {
            rootFolderDaoInstance = new RootFolderDao();
        }
        return rootFolderDaoInstance;
    }

    public static synchronized FolderDao getFolderDao() {
        if (folderDaoInstance == null) {
            folderDaoInstance = new FolderDao();
        }
        return folderDaoInstance;
    }

    public static synchronized FileDao getFileDao() {
        if (fileDaoInstance == null) {
            fileDaoInstance = new FileDao();
        }
        return fileDaoInstance;
    }

    public static synchronized UploadDao getUploadDao() {
        if (uploadDaoInstance == null) {
            uploadDaoInstance = new UploadDao();
        }
        return uploadDaoInstance;
    }

    public static synchronized MessageDao getMessageDao() {
        if (mMessageDao == null) {
            mMessageDao = new MessageDao();
        }
        return mMessageDao;
    }
}
