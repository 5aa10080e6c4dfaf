/*
 * Supplies Universal Image Loader display options and works on its disk cache. The logo,
 * space-icon and default-file options are built once and kept in static fields. The head,
 * file-image and image-show options are built anew on each call. Every option caches in memory and
 * on disk and differs only in its loading and failure placeholders.
 */
package com.syrinor.bbcloud.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;

import java.io.File;

public class ImageLoaderUtil {
    /**
     * Filled on first use by their getters and reused after that.
     */
    private static DisplayImageOptions spaceIconOption;
    private static DisplayImageOptions defaultFileOption;
    private static DisplayImageOptions mOption;

    /**
     * Sets no loading or failure image, unlike the other options.
     */
    public static DisplayImageOptions getLogoOption() {
        if (mOption == null) {
            mOption = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return mOption;
    }

    public static DisplayImageOptions getHeadOption() {
        // This local mOption hides the static field, so this option is never cached.
        DisplayImageOptions mOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.user_header_default)
                .showImageOnFail(R.drawable.user_header_default).build();
        return mOption;
    }

    public static DisplayImageOptions getFileImageOption() {
        DisplayImageOptions mOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading)
                .showImageOnFail(R.drawable.loading_fail)
                .build();
        return mOption;
    }

    /**
     * Shows an image on failure but none while loading.
     */
    public static DisplayImageOptions getImageShowOption() {
        DisplayImageOptions mOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.loading_fail)
                .build();
        return mOption;
    }

    public static DisplayImageOptions getSpaceIcon() {
        if (spaceIconOption == null) {
            spaceIconOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.icon_space_default)
                    .showImageOnFail(R.drawable.icon_space_default).build();
        }
        return spaceIconOption;
    }
    public static DisplayImageOptions getFileOption() {
        if (defaultFileOption == null) {
            defaultFileOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.file_icon_jpg)
                    .showImageOnFail(R.drawable.file_icon_jpg).build();
        }
        return defaultFileOption;
    }

    public static void removeDiscCache(String url) { // 清除该图片的磁盘缓存
        // Deletes the file only when the cache maps the URL to a file that exists. The memory
        // cache is left untouched.
        File file = ImageLoader.getInstance().getDiscCache().get(url);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static String getLocalPath(String url) { // 取得该图片磁盘缓存的本地地址
        // Returns an empty string when the cache has no file for the URL. A non-null file's path
        // is returned without checking that the file exists.
        File file = ImageLoader.getInstance().getDiscCache().get(url);
        return file == null ? "" : file.getAbsolutePath();
    }
}
