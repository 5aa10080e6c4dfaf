/*
 * Decides from the filename suffix whether a file is an image, then opens ImageViewerActivity with
 * a list of images and the index to start at. One overload filters a list down to its images and
 * works out where the chosen file sits in that list; the other opens a single file with no type
 * check. Both pass the list under "list_datas" and the start index under "data".
 */
package com.syrinor.bblcoud.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syrinor.bbcloud.act.ImageViewerActivity;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZCYXImageViewerUtil {

    private static ZCYXImageViewerUtil mInstance = new ZCYXImageViewerUtil();
    /**
     * Matching uses List.contains, so it is exact and case-sensitive: ".JPG" matches, but ".Jpg"
     * and ".jpeg" do not.
     */
    private List<String> subfixes = Arrays.asList(".jpg", ".png", ".bmp", ".JPG", ".PNG", ".BMP", ".tif", ".tiff", ".gif", ".svg");

    private ZCYXImageViewerUtil() {

    }

    public static synchronized ZCYXImageViewerUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ZCYXImageViewerUtil();
        }
        return mInstance;
    }

    public boolean isFileImageType(ZCYXFile file) {
        String subfix = FileUtil.getSubfix(file.Filename);
        // An empty suffix is rejected outright, even though it could never be in the list.
        return subfixes.contains(subfix) && !TextUtils.isEmpty(subfix);
    }



    /**
     * curIndex is a position in the filtered image list, not in files. For [a.txt, b.jpg, c.png]
     * with curFile c.png, images is [b.jpg, c.png] and curIndex is 1. If curFile is not found as
     * an image, the viewer opens at 0.
     */
    public void reqViewImages(Context ctx, List<ZCYXFile> files, ZCYXFile curFile) {
        List<ZCYXFile> images = new ArrayList<ZCYXFile>();
        int index = 0;
        int curIndex = 0;
        for (ZCYXFile file : files) {
            if (isFileImageType(file)) {
                images.add(file);
                if(file.equals(curFile)){
                    curIndex= index;
                }
                index++;
            }
        }
        // When no file passes the suffix check, no activity is started and the call does nothing.
        if (images != null && images.size() > 0) {
            Intent intent = new Intent(ctx, ImageViewerActivity.class);
            intent.putExtra("list_datas", (Serializable) images);
            intent.putExtra("data", curIndex);
            ctx.startActivity(intent);
        }
    }
    /**
     * Opens the viewer on this one file at index 0 without calling isFileImageType.
     */
    public void reqViewImages(Context ctx, ZCYXFile file) {
        List<ZCYXFile> images = new ArrayList<ZCYXFile>();
        images.add(file);
        if (images != null && images.size() > 0) {
            Intent intent = new Intent(ctx, ImageViewerActivity.class);
            intent.putExtra("list_datas", (Serializable) images);
            intent.putExtra("data", 0);
            ctx.startActivity(intent);
        }
    }
}
