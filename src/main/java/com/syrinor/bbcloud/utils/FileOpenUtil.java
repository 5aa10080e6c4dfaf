package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.io.File;
import java.util.Locale;

/**
 * Opens local files in another app, chosen by the file's MIME type.
 */
public class FileOpenUtil {
    private static FileOpenUtil instance;

    public static synchronized FileOpenUtil getInstance() {
        if (instance == null) {
            instance = new FileOpenUtil();
        }
        return instance;
    }

    private FileOpenUtil() {
    }

    /**
     * Opens the file for viewing; an .apk starts the installer.
     */
    public void openFile(Activity act, String path) {
        try {
            act.startActivity(buildViewIntent(path));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast("没有可以打开此文件的应用");
        }
    }

    /**
     * Opens the decrypted copy of an encrypted offline file, else the offline file. The result
     * comes back to the activity under REQUEST_CODE_OPEN_FILE.
     */
    public void openInPolaris(Activity act, ZCYXFile file) {
        String path = VirtualFilePathUtil.isFileEncryped(file) ? file.getDecrypPath() : file.getPath();
        try {
            act.startActivityForResult(buildViewIntent(path), ConstData.MainActivity.REQUEST_CODE_OPEN_FILE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast("没有可以打开此文件的应用");
        }
    }

    private Intent buildViewIntent(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot == -1 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
