/*
 * Builds local storage paths for cloud files under a synchronisation cache directory. That
 * directory holds an encrypted and an unencrypted tree, each laid out as folder id, then latest
 * version id, then file name. The root helpers give the trees, the per-file helpers append folder
 * and version, and the policy-driven methods pick a tree from PolicyManager.isOfflineEncryp at
 * call time. Preview copies and decrypted temporary copies use separate cache locations, and file
 * names pass through baseName so only their last segment reaches a built path.
 */
package com.syrinor.bbcloud.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.policy.PolicyManager;

import java.io.File;

public class VirtualFilePathUtil {
    /**
     * 同步缓存文件夹
     *
     * @return
     */
    public static final String getSyncDir() {
        // Root of both trees; Utils.cleanCache deletes this whole folder.
        String dir_name = FileUtil.getCacheDir("zcyx_synchronize").getAbsolutePath();
        return dir_name;
    }

    /**
     * zcyx加密数据的缓存父目录
     *
     * @return
     */
    public static final String getEncrypDir() {
        // Ends with a slash so ids can be appended directly; isFileEncryped(String) tests paths
        // against this exact prefix.
        return FileUtil.getCacheDir("zcyx_synchronize").getAbsolutePath() + "/encryp/";
    }


    /**
     * zcyx不加密数据的缓存父目录
     *
     * @return
     */
    public static final String getNoEncrypDir() {
        File cach = FileUtil.getCacheDir("zcyx_synchronize");
        // Falls back to the external storage root when the cache directory is null.
        String path = cach == null ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : FileUtil.getCacheDir("zcyx_synchronize").getAbsolutePath();
        return path+ "/no_encryp/";
    }

    /**
     * 获取对应ZCYXFile的不加密路径
     *
     * @param file
     * @return
     */
    public static final String getZCYXFilePath(ZCYXFile file) {
        // E.g. folder 5, version 9 and name "a.txt" give the unencrypted root followed by
        // "5/9/a.txt".
        return getNoEncrypDir() + file.parentFolderId + "/" + file.LatestVersionId + "/" + baseName(file.Filename);
    }

    /**
     * 获取对应ZCYXFile的加密路径
     *
     * @param file
     * @return
     */
    public static final String getZCYXFileEncrypPath(ZCYXFile file) {
        // Same layout as getZCYXFilePath under the encrypted root, so the two paths differ only in
        // their prefix.
        return getEncrypDir() + file.parentFolderId + "/" + file.LatestVersionId + "/" + baseName(file.Filename);
    }

    /**
     * 获取对应zcyxFile本地不加密版本的父目录
     *
     * @param file
     * @return
     */
    public static final String getZCYXFileNoEncrypVersionPath(ZCYXFile file) {
        return getNoEncrypDir() + file.parentFolderId + "/" + file.LatestVersionId + "/";
    }


    /**
     * 获取对应ZCYXFile加密版本的父目录
     *
     * @param file
     * @return
     */
    public static final String getZCYXFileEncrypVersionPath(ZCYXFile file) {
        return getEncrypDir() + file.parentFolderId + "/" + file.LatestVersionId + "/";
    }

    /**
     * 返回父文件夹目录+版本目录
     *
     * @param file 注意VersionId必须是目前文件的VersionId
     * @return
     */
    public static final String getFileRealPath(ZCYXFile file) {
        // Relative folder/version part, also used by getTempDecrypPath.
        return file.parentFolderId + "/" + file.LatestVersionId + "/";
    }


    /**
     * 获取对应的加密文件夹目录
     *
     * @param zcyxFolderId
     * @return
     */
    public static final String getEncrpZCYXFolderDir(String zcyxFolderId) {
        return getEncrypDir() + zcyxFolderId + "/";
    }

    /**
     * 获取对应不加密文件夹目录
     *
     * @param zcyxFolderId
     * @return
     */
    public static final String getNoEncrypZCYXFolderDir(String zcyxFolderId) {
        return getNoEncrypDir() + zcyxFolderId + "/";
    }

    /**
     * 根据本地加密与否组装存储目录
     *
     * @param zcyxFolderId
     * @return
     */
    public static final String getZCYXFolderDir(String zcyxFolderId) {
        // Chosen from the current policy on every call, so the result changes when the policy
        // does.
        return PolicyManager.getInstance().isOfflineEncryp()
                ? getEncrpZCYXFolderDir(zcyxFolderId) : getNoEncrypZCYXFolderDir(zcyxFolderId);
    }

    /**
     * 根据ZCYXFile组装一个带版本号的目录
     *
     * @param zcyxFile
     * @return
     */
    public static final String getZCYXFileVersionPath(ZCYXFile zcyxFile) {

        return PolicyManager.getInstance().isOfflineEncryp()
                ? getZCYXFileEncrypVersionPath(zcyxFile) : getZCYXFileNoEncrypVersionPath(zcyxFile);
    }

    /**
     * 返回zcyxFile的版本目录，即本地保存路径的前端
     *
     * @param zcyxFile
     * @return
     */
    public static final String getZCYXVersionDirByPath(ZCYXFile zcyxFile) {
        String sourcePath = zcyxFile.getPath();
        // Drops the last segment, the file name, from the stored path; a path without "/" makes
        // lastIndexOf -1 and substring throws.
        return sourcePath.substring(0, sourcePath.lastIndexOf("/"));
    }

    /**
     * 根据加密与否获取zcyxFile在本地的真实存储路径
     *
     * @param file
     * @return
     */
    public static final String getOfflinePath(ZCYXFile file) {
        return PolicyManager.getInstance().isOfflineEncryp()
                ? getZCYXFileEncrypPath(file) : getZCYXFilePath(file);
    }

    /**
     * 获取在线预览文件时候使用的文件
     *
     * @param zcyxFile
     * @return
     */
    public static final String getViewPath(ZCYXFile zcyxFile) {
        // 构造存储的文件路径   "/." + hash + 后缀名
        String path = FileUtil.getInteralCacheDir("110932546")
                + "/.";
        // Names the preview copy by content Hash plus the original extension, as a dot-prefixed
        // file in an internal cache subfolder, so identical content shares one preview file
        // whatever its folder or version.
        path += zcyxFile.Hash + FileUtil.getSubfix(baseName(zcyxFile.Filename));
        return path;
    }


    /**
     * 判断文件在本地是否已被加密
     *
     * @param zcyxFile
     * @return
     */
    public static final boolean isFileEncryped(ZCYXFile zcyxFile) {
        // True only when the stored path equals the expected encrypted path for the latest
        // version.
        String filePath = zcyxFile.getPath();
        String encrypPath = getZCYXFileEncrypPath(zcyxFile);
        return filePath.equals(encrypPath);
    }

    public static final boolean isFileEncryped(String filePath) {
        // This overload only checks for the encrypted-root prefix; null or empty input gives
        // false.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        String encypDir = getEncrypDir();
        return filePath.startsWith(encypDir);
    }

    /**
     * 获取一个cache下的临时路径，用于存放一些解密的文件
     *
     * @param zcyxFile
     * @return
     */
    public static final String getTempDecrypPath(ZCYXFile zcyxFile) {
        // Kept under the file's folder and version, as its offline copy is, so files of one name
        // each have their own decrypted copy.
        return FileUtil.getCacheDir(".zcyx_synchronize_temp/" + getFileRealPath(zcyxFile)).getAbsolutePath() + "/" + baseName(zcyxFile.Filename);
    }

    /**
     * 取文件名的最后一段，去掉其中的目录部分
     *
     * @param name
     * @return
     */
    private static String baseName(String name) {
        // Null is returned unchanged.
        if (name == null) {
            return name;
        }
        // File.getName keeps only the text after the last separator, e.g. "x/../b.txt" gives
        // "b.txt". Names that reduce to empty, "." or ".." become "_", so they cannot resolve to
        // the version directory or its parent.
        String base = new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "_";
        }
        return base;
    }

    public static final File getTempDecrypDir() {
        // Root of the tree that getTempDecrypPath builds paths under.
        return FileUtil.getCacheDir(".zcyx_synchronize_temp");
    }
}
