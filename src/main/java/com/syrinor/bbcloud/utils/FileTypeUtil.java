/*
 * Maps a file suffix to a display category name using two JSON tables bundled in the app assets.
 * The first table lists suffixes per category and the second gives a display name per category,
 * and Gson loads each into a class whose public field names match the JSON keys. getTypeName loads
 * both tables on a background thread the first time a lookup needs them, keeps them in the
 * singleton, and answers later calls on the caller's thread. Lookup is two reflective steps: find
 * the category field whose list holds the suffix, then read the same-named field of the name
 * table.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.lib.Applications;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Lazily created singleton, so the parsed tables are read from assets once and shared by every
 * caller.
 */
public class FileTypeUtil {
    private static FileTypeUtil instance;

    /**
     * Category to suffix lists, parsed from common.json; null until the first load assigns it.
     */
    private FileTypeSubFix mTypeSubfixes;
    /**
     * Category to display name, parsed from type.json; both tables must be non-null before a
     * lookup runs.
     */
    private FileTypeName mFileTypeName;

    private FileTypeUtil() {

    }

    /**
     * Synchronizing on the class lets concurrent first calls build only one instance.
     */
    public synchronized static FileTypeUtil getInstance() {
        if (instance == null) {
            instance = new FileTypeUtil();
        }
        return instance;
    }

    /**
     * Reports the result through the listener instead of returning it, because the first call may
     * have to read assets. On that path the listener runs on the new thread after loading;
     * otherwise it runs before this method returns.
     */
    public synchronized void getTypeName(final String subfix, final GetFileTypeNameListener listener) {
        if (TextUtils.isEmpty(subfix)) {
            // An empty or null suffix skips loading and gets the fallback label at once; here the
            // listener must be non-null, while the lookup path checks for null.
            listener.onGet("未知格式");
        } else {
            // If either table is missing, both are loaded again.
            if (mFileTypeName == null || mTypeSubfixes == null) {
                // Load the type tables from assets on first use, then resolve
                new Thread() {
                    public void run() {
                        InputStream mIsCommon = null;
                        InputStream mIsFileType = null;
                        BufferedReader mBrCommon = null;
                        BufferedReader mBrType = null;
                        InputStreamReader mIsrTypeTemp = null;
                        InputStreamReader mIsrCommonTemp = null;
                        try {
                            mIsCommon = Applications.getmApp()
                                    .getAssets().open("filetype/common.json");
                            mIsrCommonTemp = new InputStreamReader(mIsCommon);
                            mBrCommon = new BufferedReader(mIsrCommonTemp);
                            Gson gson = new Gson();
                            // 将json数据变为实体对象
                            mTypeSubfixes = gson.fromJson(mBrCommon, FileTypeUtil.FileTypeSubFix.class);

                            // The first table's streams are closed as soon as it is parsed, before
                            // the second asset is opened.
                            close(mIsCommon, mBrCommon, mIsrCommonTemp);

                            mIsFileType = Applications.getmApp().getAssets().open("filetype/type.json");
                            mIsrTypeTemp = new InputStreamReader(mIsFileType);
                            mBrType = new BufferedReader(mIsrTypeTemp);
                            mFileTypeName = gson.fromJson(mBrType,
                                    FileTypeUtil.FileTypeName.class);

                            close(mIsFileType, mBrType, mIsrTypeTemp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether parsing succeeded or threw, so streams opened before an
                            // IOException are still released.
                            try {
                                close(mIsCommon, mBrCommon, mIsrCommonTemp);
                                close(mIsFileType, mBrType, mIsrTypeTemp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The lookup runs after the load attempt, still on this background thread.
                        // Reflection errors are only logged, and in that case the listener is not
                        // called.
                        try {
                            findSubfixNameBySubfix(subfix, listener);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                try {
                    findSubfixNameBySubfix(subfix, listener);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves a suffix in two reflective steps and, if the listener is non-null, hands it a
     * non-empty string, using the fixed label when no category matches or the matched category has
     * no name in type.json.
     */
    private void findSubfixNameBySubfix(String subfix, GetFileTypeNameListener listener)
            throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException {
        // Suffixes are upper-cased before matching, so the lists in common.json must hold
        // upper-case entries. For example, ".mp3" becomes ".MP3", which matches the Audio list, and
        // the listener then receives the Audio string from type.json.
        String convertName = mTypeSubfixes.getConvertName(subfix.toUpperCase());
        // An unmatched suffix has no category field to look up
        String realName = TextUtils.isEmpty(convertName) ? "" : mFileTypeName.getValueByName(convertName);
        if (TextUtils.isEmpty(realName)) {
            realName = "未知格式";
        }
        if (listener != null) {
            listener.onGet(realName);
        }
    }

    /**
     * Closes from the outermost wrapper inward. Each argument may be null, which covers streams
     * that were never opened.
     */
    private void close(InputStream is, BufferedReader bufferedReader,
                       InputStreamReader inputStreamReader) throws IOException {
        if (bufferedReader != null) {
            bufferedReader.close();
        }
        if (inputStreamReader != null) {
            inputStreamReader.close();
        }
        if (is != null) {
            is.close();
        }
    }


    /**
     * Receives either a category display name or the fallback label.
     */
    public interface GetFileTypeNameListener {
        void onGet(String fileTypeName);
    }

    /**
     * Gson target for common.json. Each public field is one category holding its suffix list,
     * matched to the JSON key by the field name.
     */
    static class FileTypeSubFix {
        public List<String> _3DImages;
        public List<String> Audio;
        public List<String> Backup;
        public List<String> CAD;
        public List<String> Compressed;
        public List<String> Data;
        public List<String> Database;
        public List<String> Developer;
        public List<String> DiskImages;
        public List<String> Encoded;
        public List<String> Executable;
        public List<String> GIS;
        public List<String> Game;
        public List<String> Misc;
        public List<String> PageLayouts;
        public List<String> Plugin;
        public List<String> RasterImages;
        public List<String> Settings;
        public List<String> Spreadsheet;
        public List<String> System;
        public List<String> Text;
        public List<String> VectorImages;
        public List<String> Video;
        public List<String> Web;

        @SuppressWarnings("unchecked")
        public String getConvertName(String subfix) throws IllegalAccessException, IllegalArgumentException {
            String ret = "";
            List<String> tempList = null;
            Field[] field = FileTypeSubFix.class.getDeclaredFields();
            int length = 0;
            if (field != null)
                length = field.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    field[i].setAccessible(true);
                    // Each field is read from this parsed instance, so the lists are the ones Gson
                    // filled from common.json.
                    tempList = (List<String>) field[i].get(this);
                    if (tempList.contains(subfix)) {
                        ret = field[i].getName();
                        break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Gson target for type.json, holding one display string per category. It declares every field
     * name of FileTypeSubFix plus a few more, so any name returned by getConvertName exists here.
     */
    static class FileTypeName {
        public String _3DImages;
        public String Audio;
        public String Backup;
        public String CAD;
        public String CameraRawImage;
        public String Compressed;
        public String Data;
        public String Database;
        public String Developer;
        public String DiskImages;
        public String Encoded;
        public String Executable;
        public String Font;
        public String GIS;
        public String Game;
        public String Misc;
        public String PageLayouts;
        public String Plugin;
        public String RasterImages;
        public String Settings;
        public String Spreadsheet;
        public String System;
        public String Text;
        public String VectorImages;
        public String Video;
        public String Web;
        public String eBook;

        /**
         * Reads the public field whose name equals the category. A category missing from type.json
         * leaves that field null, which the caller turns into the fallback label.
         */
        public String getValueByName(String paramName) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
            String ret = "";
            Field field = FileTypeName.class.getField(paramName);
            if (field != null) {
                field.setAccessible(true);
                ret = (String) field.get(this);
            }
            return ret;
        }
    }

}
