/*
 * Collects static helpers used across the app. They format sizes and dates, and launch system
 * activities (file chooser, camera, recorder, dialer, browser, crop) with fixed request codes that
 * callers match in onActivityResult. They also wipe cached files, local tables and preferences,
 * map upload status codes to images and text, and turn a chooser result into UploadFile entries.
 * Launch methods only start the activity; the result arrives later in the caller's
 * onActivityResult, where getFileListByIntentReq handles a request-101 result. The only shared
 * state is the static SIMPLEDATE formatter and the lazily built picExts list.
 */
package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.FileDao;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UTCTimeModel;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class Utils {
    /**
     * Binary units, each 1024 times the last, so MB is 1,048,576 bytes and GB is 1,073,741,824;
     * getFileSize and getUploadTimeOutByFileSize divide by them.
     */
    public static final long KB = 1024;
    public static final long MB = KB * 1024;
    public static final long GB = MB * 1024;
    /**
     * Upload timeout bounds in seconds: at least 30 and at most one hour (3600);
     * getUploadTimeOutByFileSize clamps into this range before converting to milliseconds.
     */
    private static final long MAX_TIME_OUT = 60 * 60;
    private static final long MIN_TIME_OUT = 30;
    /**
     * Assumed upload throughput used to estimate a timeout; a 1 MB file is 1024 / 8 = 128 seconds.
     */
    private static final long KB_PER_SECOND = 8;//每秒8kb
    /**
     * Shared formatter for getFormateDate; it formats in the device default time zone, so a UTC
     * instant is shown as local wall-clock time.
     */
    private static final SimpleDateFormat SIMPLEDATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 获取一个ZCYXFile的显示大小
     *
     * @param length
     * @return
     */
    public static String getFileSize(long length) {
        // Picks the largest unit the length reaches and prints two decimals followed by a space;
        // e.g. 1536 is at least KB but below MB, giving "1.50 Kb ". Anything below 1024, including
        // zero or negative values, falls to the bytes branch.
        String display_size;
        if (length >= GB) {
            display_size = String.format("%.2f Gb ", (double) length
                    / GB);
        } else if (length < GB && length >= MB) {
            display_size = String.format("%.2f Mb ", (double) length
                    / MB);
        } else if (length < MB && length >= KB) {
            display_size = String.format("%.2f Kb ", (double) length
                    / KB);
        } else {
            display_size = String
                    .format("%.2f bytes ", (double) length);
        }
        return display_size;
    }


    /**
     * 获取格式化时间显示
     *
     * @param utc
     * @return
     */
    public static String getFormateDate(String utc) {
        // Parses with UTC2Date and then prints local time as yyyy-MM-dd HH:mm, dropping seconds;
        // the input must follow UTC2Date's fixed-position layout.
        return SIMPLEDATE.format(UTC2Date(utc));
    }


    /**
     * 获取两个日期相差的天数
     *
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     * @throws ParseException
     */
    public static int daysBetween(Date smdate, Date bdate)
            throws ParseException {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values become
        // local midnights and the result counts calendar days rather than 24-hour spans.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Divides the millisecond gap by 86,400,000; e.g. midnights two days apart give
        // 172,800,000 / 86,400,000 = 2. If smdate is the later date the result is negative.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // Narrows the long to int by way of a String; parseInt throws NumberFormatException if the
        // count is outside int range.
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * Reads fixed character positions, so the text must start like yyyy-MM-ddTHH:mm:ss, with one
     * separator character at each of indices 4, 7, 10, 13 and 16. Anything after index 19, such as
     * fractions or a zone suffix, is ignored. Shorter strings throw
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public static Date UTC2Date(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);
        String hour = date.substring(11, 13);
        String minute = date.substring(14, 16);
        String second = date.substring(17, 19);
        // Calendar months are zero-based, hence month - 1; a month field of "03" becomes index 2.
        Calendar result = new GregorianCalendar(Integer.valueOf(year),
                Integer.valueOf(month) - 1, Integer.valueOf(day), Integer.valueOf(hour),
                Integer.valueOf(minute), Integer.valueOf(second));

        // The fields set by the constructor are only turned into a time when getTime runs, so
        // switching the zone here makes the six fields read as UTC rather than device local time.
        result.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return result.getTime();
    }


    public static String getUTCTimeStr(long milliseconds) {
        String s;
        // Zero means no time and yields an empty string.
        if (milliseconds == 0) {
            s = "";
        } else {
            // 减去8小时（28800000毫秒）后再格式化
            Date date = new Date(milliseconds - 28800000L);

            // T and Z are literal text, and the formatter uses the device default zone after the
            // fixed eight-hour (28,800,000 ms) shift. The seven S letters print milliseconds
            // zero-padded to seven digits, e.g. 123 ms becomes "0000123".
            String format = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            s = sdf.format(date);
        }
        return s;
    }

    /**
     * 打开文件选择器
     *
     * @param act
     */
    public static void startChooseFile(Activity act) {
        // Delegates with a wildcard MIME type so any kind of file is offered.
        startChooseFile(act, "*/*");
    }

    /**
     * 打开文件选择器，结果通过onActivityResult返回
     *
     * @param act
     * @param type 文件格式
     */
    public static void startChooseFile(Activity act, String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Two keywords are reserved: "download" and "record" point the chooser at a fixed
        // directory with any MIME type. Any other value is used directly as the MIME filter.
        if ("download".equals(type)) {
            Uri uri = Uri.fromFile(new File("/mnt/sdcard/download"));
            intent.setDataAndType(uri, "*/*");
        } else if ("record".equals(type)) {
            Uri uri = Uri.fromFile(new File("/sdcard/录音机里面"));
            intent.setDataAndType(uri, "*/*");
        } else {
            intent.setType(type);
        }
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // On API 18 and above multiple selection is requested; such a result can carry several
        // items and no single data Uri, the case getFileListByIntentReq checks for.
        if (isSDKHigherJELLY_BEAN_MR2()) {
            //如果系统是4.3+
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);//true表示允许在文件选择框中多选
        }
        try {
            // Request code 101 is also used by startChoosePic; if no activity can take the intent,
            // only a toast is shown.
            act.startActivityForResult(Intent.createChooser(intent, "选择需要上传的问题件"), 101);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.toast("没有找到文件选择器");
        }
    }

    /**
     * 拍照按钮操作
     *
     * @param act
     * @return 拍照生成的文件完整路径
     */
    public static String startCamera(Activity act) {
        // The target path is fixed before launch and returned at once, so the caller can read the
        // photo there when request 102 comes back. If no camera app exists the exception is
        // swallowed and the path is still returned.
        File file = new File(FileUtil.getTempCacheFilePath("png"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            act.startActivityForResult(intent, 102);
        } catch (android.content.ActivityNotFoundException anf) {
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * 拨打电话
     *
     * @param tel
     */
    public static void startTel(Context ctx, String tel) {
        // 创建一个电话号码的uri
        Uri uri = Uri.parse("tel:"
                + tel);

        // 创建一个意图
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        ctx.startActivity(intent);
    }

    /**
     * 直接调出系统级别浏览器
     *
     * @param ctx
     * @param url
     */
    public static void startSystemWeb(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // No ActivityNotFoundException is caught here, so a Uri that no app handles propagates to
        // the caller.
        ctx.startActivity(intent);
    }

    /**
     * 录音机
     *
     * @param act
     */
    public static void startRecorder(Activity act) {
        Intent intentFromRecord = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        try {
            // The result comes back with request code 104; any launch failure is ignored.
            act.startActivityForResult(intentFromRecord, 104);
        } catch (Exception e) {
        }
    }

    /**
     * 打开照片选择器
     *
     * @param ctx
     */
    public static void startChoosePic(Activity ctx) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Uses request code 101, the same as startChooseFile, and is not wrapped in a try block.
        ctx.startActivityForResult(intent, 101);
    }

    /**
     * 裁剪图片
     *
     * @param act
     * @param uri
     * @param cls
     */
    public static void startPhotoZoom(Activity act, Uri uri, Class cls) {
        // Targets the explicit component cls, with no action.
        startPhotoZoom(act, uri, cls, null);
    }

    /**
     * @param act
     * @param uri
     * @param action
     */
    public static void startPhotoZoom(Activity act, Uri uri, String action) {
        // Targets whatever handles the action string; no class is given.
        startPhotoZoom(act, uri, null, action);
    }

    /**
     * A null or empty action selects the explicit-class intent; otherwise the action is used and
     * cls is ignored.
     */
    private static void startPhotoZoom(Activity act, Uri uri, Class cls, String action) {
        Intent intent;
        if (TextUtils.isEmpty(action)) {
            intent = new Intent(act, cls);
        } else {
            intent = new Intent(action);
        }

        intent.setDataAndType(uri, "image/*");
        // The crop extras ask for a square 1:1 crop scaled to 100 by 100 pixels and returned
        // inline in the result (return-data); the result arrives with request code 105.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);

        act.startActivityForResult(intent, 105);
    }

    /**
     * UTC时间转换成本地时间
     *
     * @param obj
     */
    public static void convertResultUtcTime(Object obj) {
        // Accepts either a single UTCTimeModel or a List of them; anything else, including null,
        // is left untouched.
        if (obj == null) return;
        if (obj instanceof List) {
            List datas = (List) obj;
            for (Object sub_item : datas) {
                if (sub_item instanceof UTCTimeModel) {
                    convertObjectUtcTime(sub_item);
                } else {
                    // Stops at the first element that is not a UTCTimeModel, so a mixed list is
                    // converted only up to that point; an empty list does nothing.
                    break;
                }
            }
        } else if (obj instanceof UTCTimeModel) {
            convertObjectUtcTime(obj);
        }
    }

    /**
     * 转换UTC时间
     *
     * @param obj
     */
    private static void convertObjectUtcTime(Object obj) {

        // Callers check the type with instanceof first; the conversion itself is done by the
        // model's perfomConvert and nothing is returned.
        UTCTimeModel model = (UTCTimeModel) obj;

        model.perfomConvert();

    }


    /**
     * 发送剪切板
     *
     * @param act
     * @param value
     * @param toastCopyMsg 是否显示复制的toast
     */
    public static void startSendClipboard(Activity act, String value, boolean toastCopyMsg) {
        // Uses the older android.text.ClipboardManager, whose setText replaces the clipboard
        // contents with plain text.
        ClipboardManager clipboardManager = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(value);
        if (toastCopyMsg) {
            ToastUtil.toast("已复制到粘贴板");
        }
    }

    /**
     * Uppercase extensions, built on the first isImageFile call and reused afterwards.
     */
    private static List<String> picExts = null;

    /**
     * 判断是否是图片文件
     *
     * @param fullPath
     * @return
     */
    public static boolean isImageFile(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return false;
        }
        if (picExts == null) {
            picExts = new ArrayList<String>();
            picExts.add("JPG");
            picExts.add("JPEG");
            picExts.add("GIF");
            picExts.add("PNG");
            picExts.add("BMP");
            picExts.add("WBMP");
        }
        // Takes the text after the last dot and uppercases it before comparing; e.g. "a/b.Jpeg"
        // gives "JPEG", a match. With no dot, lastIndexOf returns -1 and the whole path is
        // compared.
        String subfix = fullPath.substring(fullPath.lastIndexOf(".") + 1);
        return picExts.contains(subfix.toUpperCase());
    }

    /**
     * 清除缓存
     */
    public static void cleanCache() {
        long size = System.currentTimeMillis();
        // Deletes only the direct entries of the app cache directory; File.delete fails on a
        // non-empty subfolder, so such folders stay. The later steps wipe the local tables, the
        // shared preferences and the whole sync folder tree.
        deleteFilesByDirectory(Applications.getmApp().getCacheDir().getAbsoluteFile());
        // 清空db
        cleanDB();
        SpUtil.clean();
        cleanFileInFolder(new File(VirtualFilePathUtil.getSyncDir()));
    }

    /**
     * Works depth-first, deleting files and recursing into subfolders before deleting the folder
     * itself, because File.delete only removes empty directories.
     */
    public static void cleanFileInFolder(File file) {
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File sub_file : files) {
                if (sub_file.isDirectory()) {
                    cleanFileInFolder(sub_file);
                } else {
                    sub_file.delete();
                }
            }
        }
        file.delete();
    }

    public static void cleanDB() {
        // Deletes every row from seven local tables, including user, upload-queue and message
        // data, while keeping the tables themselves.
        FileDao dao = DaoFactory.getFileDao();
        dao.executeSql("delete from tb_folder");
        dao.executeSql("delete from tb_file");
        dao.executeSql("delete from tb_rootfolder");
        dao.executeSql("delete from tb_syncinfo");
        dao.executeSql("delete from tb_user");
        dao.executeSql("delete from tb_upfile");
        dao.executeSql("delete from tb_message");
    }

    /**
     * 删除文件夹下的文件
     *
     * @param filename 缓存文件夹
     */
    private static void deleteFilesByDirectory(File filename) {
        // Not recursive: a subdirectory is removed only if it is already empty; missing paths and
        // non-directories are ignored.
        if (filename != null && filename.exists() && filename.isDirectory()) {
            for (File file : filename.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * 生成随机密码
     *
     * @param pwd_len 生成的密码的总长度
     * @return 密码的字符串
     */
    public static String getRandomPassword(int pwd_len) {
        int i; // 生成的随机数
        int count = 0; // 生成的密码的长度
        // A 48-character alphabet of 26 lowercase letters, 10 digits and 12 punctuation marks;
        // each position is drawn uniformly from it.
        char[] str = {'a', 'b', 'c', ',', '<', 'd', 'e', 'f', '>', '7',
                '8', ';', 'g', 'h', 'i', ']', '_', 'j', 'k', 'l', 'm', 'n',
                'o', 'p', '!', '~', 'q', 'r', 's', '1', '2', 't', 'u', '5',
                '6', 'v', 'w', 'x', 'y', 'z', '0', '3', '-', '|', '4', '9',
                '[', '?',};
        // 随机数范围覆盖整个字符表
        final int maxNum = str.length;

        StringBuffer pwd = new StringBuffer("");
        // nextInt(maxNum) already returns 0 to 47, so every draw is appended and the loop runs
        // exactly pwd_len times; a zero or negative pwd_len returns an empty string.
        SecureRandom r = new SecureRandom();
        while (count < pwd_len) {
            // 生成随机数，取绝对值，防止生成负数

            i = Math.abs(r.nextInt(maxNum));

            if (i >= 0 && i < str.length) {
                pwd.append(str[i]);
                count++;
            }
        }

        return pwd.toString();
    }

    /**
     * 根据状态码获取对应图片
     *
     * @param uploadstatu
     * @return
     */
    public static int getSTATU_IMG(int uploadstatu, int success_img, int faile_img, int waiting_img, int ing_img) {
        // Status -1 failed, 0 waiting, 1 succeeded and 2 in progress each select the matching
        // resource id passed in; any other code returns -1.
        int result = -1;
        switch (uploadstatu) {
            case -1:
                result = faile_img;
                break;
            case 0:
                result = waiting_img;
                break;
            case 1:
                result = success_img;
                break;
            case 2:
                result = ing_img;
                break;
        }
        return result;
    }

    /**
     * 根据状态码获取文本词
     *
     * @param uploadstatu
     * @return
     */
    public static String getSTATU_TXT(int uploadstatu) {
        // Uses the same status codes as getSTATU_IMG; unknown codes give an empty string.
        String result = "";
        switch (uploadstatu) {
            case -1:
                result = "上传失败";
                break;
            case 0:
                result = "等待上传";
                break;
            case 1:
                result = "上传成功";
                break;
            case 2:
                result = "正在上传";
                break;
        }
        return result;
    }

    /**
     * 用于获取文件的同步映射缓存
     *
     * @param fileId
     * @param folderId
     * @return
     */
    public static String getSyncIdMap(int fileId, int folderId) {
        // Builds a folderId_fileId token with a trailing comma; e.g. folder 12 and file 7 give
        // "12_7,".
        return new StringBuilder().append(folderId).append("_").append(fileId).append(",").toString();
    }

    /**
     * 文件是否在已同步的缓存中
     *
     * @param syncIdCaches
     * @param fileId
     * @param folderId
     * @return
     */
    public static boolean containsSyncId(String syncIdCaches, int fileId, int folderId) {
        String idMap = getSyncIdMap(fileId, folderId);
        // Plain substring search; the trailing comma keeps file 7 from matching the token for file
        // 70 in the same folder, because "12_70," does not contain "12_7,".
        return syncIdCaches.contains(idMap);
    }


    /**
     * 登录过期或未登录跳转
     */
    public static void go2Login(Context act, Class<?> loginCls, boolean withClearUserInfo, boolean withErrorToast) {
        // Clearing user info and showing the toast are optional. Notifications and the token are
        // always cleared, even when act is null and no navigation happens.
        if (withClearUserInfo) {
            UserInfoManager.clearUser();
        }
        if (withErrorToast) {
            ToastUtil.toast("登录过期，请重新登录!");
        }
        NotifyUtils.cancelNotify();
        TokenManager.getInstance().clearToken();
        if (act != null) {
            Intent intent = new Intent(act, loginCls);
            // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK, which only
            // works together with NEW_TASK, removes the existing activities so Back cannot return
            // to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            act.startActivity(intent);
        }
    }

    /**
     * 判断是否是4.3以上的手机
     *
     * @return
     */
    public static boolean isSDKHigherJELLY_BEAN_MR2() {
        // JELLY_BEAN_MR2 is API level 18, which is Android 4.3.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 震动
     *
     * @param mContext
     */
    public static void verb(Context mContext) {
        Vibrator vibrator = (Vibrator) mContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Durations in milliseconds: wait 20, vibrate 500, pause 200, vibrate 500; a repeat index
        // of -1 plays the pattern once.
        long[] patten = {20, 500, 200, 500};
        vibrator.vibrate(patten, -1);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 上传超时时间，按照8k/s算
     *
     * @param fileSize
     * @return
     */
    public static long getUploadTimeOutByFileSize(long fileSize) {
        // fileSize / 1024 gives KB, and dividing by 8 KB/s gives seconds, which are then clamped
        // to 30..3600. E.g. 10 MB gives 10240 / 8 = 1280 s, returned as 1,280,000 ms; any file
        // under 240 KB gets the 30 s minimum.
        long ret = Math.min(Math.max(fileSize / 1024 / KB_PER_SECOND, MIN_TIME_OUT), MAX_TIME_OUT);
        return ret * 1000;
    }

    public static void gotoHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the application context, not an Activity, starts the
        // launcher.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Applications.getmApp().startActivity(intent);
    }

    /**
     * 程序退出
     * 5秒钟后自动退出程序
     */
    public static void exist() {
        // 关闭程序
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs five seconds after exist is called, on the looper of the calling thread,
                // which must have one. The launcher is brought up first, then the process is
                // killed.
                gotoHome();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    /**
     * 获取版本号
     *
     * @param ctx
     * @return
     */
    public static String getVersion(Context ctx) {
        String version_name;
        // Returns "1.0" if the package lookup throws.
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version_name = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version_name = "1.0";
        }
        return version_name;
    }

    /**
     * 获取可以上传的文件路径（批量上传）
     *
     * @param act        调用上述接口的Activity
     * @param data       onActivityResult
     * @param space
     * @param folder     需要上传的面板
     */
    public static List<UploadFile> getFileListByIntentReq(Activity act, Intent data, Space space, ZCYXFolder folder) {
        // Three result shapes are checked in order: an app-defined multi-select path list, a
        // system multi-select (API 18+ with no single data Uri), or a single Uri resolved to a
        // path. Each becomes UploadFile entries bound to the folder's TreeId and FolderId and the
        // space's SpaceId.
        List<UploadFile> ret = new ArrayList<UploadFile>();
        Uri uri = data.getData();
        // The app's own picker marks its result with action "mutiple_choose" and puts an ArrayList
        // of paths under "list_datas"; an empty or missing list leaves ret empty.
        if ("mutiple_choose".equals(data.getStringExtra("action"))) {
            //如果action为mutiple_choose， 则这个列表是自定义多选的路径文件列表
            List<String> sPaths = (ArrayList<String>) data.getSerializableExtra("list_datas");
            if (!Utils.isListEmpty(sPaths)) {
                List<UploadFile> paths = FileUtil.getUploads(act, sPaths, folder.TreeId, folder.FolderId, space.SpaceId);
                ret = paths;
            }
        } else if (isSDKHigherJELLY_BEAN_MR2() && data.getData() == null) {
            //如果系统是4.3+   则可以多选数据
            List<UploadFile> paths = FileUtil.getUploads(act, data, folder.TreeId, folder.FolderId, space.SpaceId);
            ret = paths;
        } else {
            String path = FileUtil.getPath(act, uri);
            // For a single selection, the display name is the file name without its extension.
            ret.add(new UploadFile(path, folder.TreeId, folder.FolderId, FileUtil.getFileNameWithOutSubfix(path), space.SpaceId));
        }
        return ret;
    }

    /**
     * 检查是否可以在当前网络下上传
     * @param ctx
     * @param withToast 是否toast
     * @return
     */
    public static boolean checkCanUploadInNetwork(Context ctx, boolean withToast) {
        // Upload is refused only when the Wi-Fi-only preference (default true) is on and the
        // connection is not Wi-Fi; having no network at all does not count as cellular, so it
        // returns true.
        boolean ret = false;
        boolean canUploadOnlyInWifi = SpUtil.readBoolean("allow_upload_only_in_wifi", true);//默认流量环境下不可上传
        boolean isCellular = NetChecker.getInstance().isNetworkAvailable(ctx)
                && !NetChecker.getInstance().isWifiAvailable(ctx);
        if(!canUploadOnlyInWifi || !isCellular) {
            ret = true;
        }
        // The toast only appears on a non-Wi-Fi connection: it explains the block when Wi-Fi-only
        // is on, and otherwise warns about data use.
        if(withToast && isCellular){
            ToastUtil.toast(canUploadOnlyInWifi? "系统已禁止流量情况下上传" : "当前流量情况下，请注意您的流量使用情况");
        }
        return ret;
    }
}
