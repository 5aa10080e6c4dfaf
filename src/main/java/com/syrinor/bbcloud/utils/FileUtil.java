/*
 * Static helpers for files used by upload, cache, download and extraction code: they turn picked
 * content URIs into paths and UploadFile records, pick and create cache directories on external or
 * internal storage, and check, size, copy, save, delete and unzip files. The cache helpers build
 * on one another: getTempCacheFilePath asks getCacheDir for a folder under CACHE_FOLDER, and
 * saveBimap writes into the path it returns. Most methods report failure through return values
 * such as false, "", 0, -1 or null rather than by throwing, so callers must check those values.
 */
package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syrinor.bbcloud.model.UploadFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class FileUtil {

    public static final String CACHE_FOLDER = "zcyx";
    
    public static String getPath(Context context, Uri uri) {
        return ContentProviderUtil.getPath(context, uri);
    }
    
    /**
     * Only the first clip item is used. The method returns "" when the intent has no clip data,
     * the clip is empty or the first item carries no URI.
     */
    public static String getPathFromIntentClip(Context ctx,Intent intent) {
        ClipData clip = intent.getClipData();
        if (clip != null) {
            if (clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                Uri uri = item.getUri();
                if (uri != null) {
                    return FileUtil.getPath(ctx,uri);
                }
            }
        }
        return "";
    }
    
    /**
     * Builds one UploadFile per clip item, in clip order, all sharing the given bucket, folder and
     * space ids. The display name is the resolved path's file name cut at its first dot.
     */
    public static List<UploadFile> getUploads(Context context,Intent data,int bucketID,int folderID,int spaceid){
        List<UploadFile> ret = new ArrayList<>();
        ClipData clipdata = data.getClipData();
        for(int i=0;i<clipdata.getItemCount();i++){
            Uri uri = clipdata.getItemAt(i).getUri();
            String path = getPath(context,uri);
            ret.add(new UploadFile(path,bucketID,folderID,getFileNameWithOutSubfix(path),spaceid));
        }
        return ret;
    }
    
    public static List<UploadFile> getUploads(Context context,List<String> filePaths,int bucketID,int folderID,int spaceid){
        List<UploadFile> ret = new ArrayList<>();
        for(String str:filePaths){
            ret.add(new UploadFile(str,bucketID,folderID,getFileNameWithOutSubfix(str),spaceid));
        }
        return ret;
    }

    private FileUtil() {
    }

    /**
     * Synchronized so concurrent callers do not race on choosing and creating the same directory.
     * It prefers the app's external cache dir, then a ".android/<package>/" folder on external
     * storage, then the internal files dir when no card is mounted. It returns null when the
     * directory is missing and mkdirs fails.
     */
    public static synchronized File getCacheDir(String dirPath) {
        File dir = null;
        if (existsSdcard()) {
            File cacheDir = x.app().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = new File(Environment.getExternalStorageDirectory(),
                        ".android/" + x.app().getPackageName() + "/"
                                + dirPath);
                dir = cacheDir;
            } else {
                dir = new File(cacheDir, dirPath);
            }
        } else {
            dir = new File(x.app().getFilesDir(), dirPath);
        }
        if(!dir.exists()){
            if( !dir.mkdirs()){
                dir = null ;
            }
        }
        return dir;
    }
    
    public static String getTempCacheFilePath(String subfix){
        return getTempCacheFilePath("",subfix);
    }
    
    /**
     * Produces "<cache>/zcyx/<dirPath>/<time-based name>.<subfix>", or
     * "<cache>/zcyx/<name>.<subfix>" when dirPath is empty. Only the folder is created here, not
     * the file.
     */
    public static String getTempCacheFilePath(String dirPath,String subfix){
        String zcyxDirPath = CACHE_FOLDER + "/" + (TextUtils.isEmpty(dirPath)?"": dirPath + "/");
        File cacheDir = getCacheDir(zcyxDirPath);
        String fileName = DateUtil.date2FileName(new Date(System.currentTimeMillis())) + "." + subfix;
        return cacheDir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * mkdir creates one level only, so a path such as "a/b" needs "a" to exist already. The result
     * is returned even if creation failed.
     */
    public static String getInteralCacheDir(String path) {
        File dir = new File(x.app().getCacheDir().getAbsolutePath() + "/" + path + "/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The threshold is 10 MiB (10,485,760 bytes) of external storage. It is false when no card is
     * mounted, because the size is then 0.
     */
    public static boolean isDiskAvailable() {
        return getDiskAvailableSize() > 10 * 1024 * 1024;
    }

    public static long getDiskAvailableSize() {
        if (!existsSdcard())
            return 0;
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // Free space is available blocks times block size, e.g. 2,000 blocks of 4,096 bytes give
        // 8,192,000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static Boolean existsSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Sums file lengths recursively through subdirectories. A missing path gives 0, and a
     * directory that cannot be listed adds nothing.
     */
    public static long getFileOrDirSize(File f) {
        long size = 0;
        if (!f.exists()) {
            size = 0;
        } else if (!f.isDirectory()) {
            size = f.length();
        } else {
            File flist[] = f.listFiles();
            if (flist != null) {
                for (File subf : flist) {
                    size = size + getFileOrDirSize(subf);
                }
            }
        }
        return size;
    }

    public static long getFileOrDirSize(String path) {
        return getFileOrDirSize(new File(path));
    }

    @SuppressWarnings("unused")
    public static boolean copy(String oldPath, String newPath) {
        boolean result = false;

        File source = new File(oldPath);
        if (source.exists()) {
            File dest = new File(newPath);
            IOUtil.deleteFileOrDir(dest);
            File parent = dest.getParentFile();
            if (parent.exists() || parent.mkdirs()) {
                FileInputStream is = null;
                FileOutputStream os = null;
                try {
                    is = new FileInputStream(source);
                    os = new FileOutputStream(dest);
                    IOUtil.copy(is, os);
                    result = true;
                } catch (Throwable e) {
                    LogUtil.d(e.getMessage(), e);
                } finally {
                    IOUtil.closeQuietly(is);
                    IOUtil.closeQuietly(os);
                }
            }
        }

        return result;
    }
    
    /**
     * Returns false when the write fails, and never overwrites an existing file: in that case
     * nothing is written and true is returned.
     */
    public static boolean saveFile(String filePath,byte[] datas){
        boolean ret = true;
        // An empty path is the only case that returns false without trying to write.
        if(TextUtils.isEmpty(filePath)){
            ret = false;
        } else {
            File file = new File(filePath);
            if(file != null ){
                if(!file.exists()){
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        outputStream.write(datas);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ret = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ret = false;
                    }finally {
                        if(outputStream!=null){
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Writes the bitmap as PNG into a new time-named file under the zcyx cache folder. It returns
     * the file's absolute path, or "" if creating or writing the file failed.
     */
    public static String saveBimap(Bitmap bmp){
        String ret = "";
        File myCaptureFile = new File(getTempCacheFilePath("png"));
        FileOutputStream fOut = null;  
        try {
            myCaptureFile.createNewFile();  
            fOut = new FileOutputStream(myCaptureFile);  
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush(); 
            ret = myCaptureFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();  
        } catch (IOException e) {
            e.printStackTrace();  
        } 
        finally { 
            if(fOut!=null){
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();  
                }  
            }
        } 
        return ret;
    }
  
    /**
     * Keeps the last "/" segment and cuts it at its first dot, e.g. "/a/photo.tar.gz" gives
     * "photo". A name with no dot, or one starting with a dot such as ".bashrc", gives "".
     */
    public static String getFileNameWithOutSubfix(String path){
        if(TextUtils.isEmpty(path)){
            return "";
        }
        String temp = path;
        int lastIndex = temp.lastIndexOf("/");
        if(lastIndex>=0){
            temp = temp.substring(lastIndex+1);
        }
        int subfixIndex = temp.indexOf(".");
        if(subfixIndex<=0){
            subfixIndex=0;
        }
        temp = temp.substring(0, subfixIndex);
        return temp;
    }
    
    /**
     * Returns the text from the last dot in the whole path, dot included, e.g. "x.tar.gz" gives
     * ".gz". It returns "" when there is no dot.
     */
    public static String getSubfix(String path){
        if(TextUtils.isEmpty(path)){
            return "";
        }
        int subfixIndex = path.lastIndexOf(".");
        if(subfixIndex == -1 ){
            return "";
        }
        return path.substring(subfixIndex);
    }
    public static boolean isExsist(String path){
        boolean ret = false;
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file!=null){
                ret = file.exists();
            }
        }
        return ret;
    }
    
    /**
     * A missing file also gives false, because File.length() returns 0 for it.
     */
    public static boolean isFileHasContent(String path){
        boolean ret = false;
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file!=null){
                ret = (file.length()>0);
            }
        }
        return ret;
    }
    
    public static long getFileLength(String path){
        long ret = 0L;
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file!=null){
                ret = file.length();
            }
        }
        return ret;
    }
    
    // about one second per 10 KB, clamped to 10..120 seconds
    public static long getTimeOut(long len) {
        long l = len / 1024;
        l = l / 10;
        l = Math.min(Math.max(l, 10), 120);
        return l * 1000;
    }
    
    /**
     * When no app can handle the ACTION_VIEW intent, the exception is caught and a toast is shown
     * instead.
     */
    public static void openInExplore(Activity act,String url){
        Uri uri = Uri.parse(url);  
        Intent i = new Intent(Intent.ACTION_VIEW,  uri);  
        try{
            act.startActivity(i);
        }catch(Exception e){
            ToastUtil.toast("未找到浏览器打开此链接");
        }
    }
    
    public static void delFile(String filePath){
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if(file!=null&&file.exists()){
                file.delete();
            }
        }
    }
    
    /**
     * Deletes only the direct children of dir. A subdirectory that is not empty stays, because
     * File.delete fails on it.
     */
    public static void delFiles(File dir) {
        if (dir != null) {
            File[] files = dir.listFiles();
            int size = files == null ? 0 : files.length;
            for (int i = 0; i < size; i++) {
                files[i].delete();
            }
        }
    }
    


    /**
     * True when the file exists and is at least size bytes long. A shorter file is deleted so it
     * can be fetched again, and a missing file gives false.
     */
    public static boolean checkZCYXFileExist(String path, long size) {
        boolean ret = false;
        if(TextUtils.isEmpty(path)){
            ret = false;
        } else {
            File file = new File(path);
            if(file!=null&&file.exists()){
                ret = file.length()>=size;
                if(!ret){
                    file.delete();
                }
            }
        }
        return ret;
    }
    
    /**
     * Three-way result: -1 for an empty path or a missing file, 1 when the length equals size
     * exactly, and 0 when it differs, in which case the file is also deleted.
     */
    public static int checkDecrypFileExist(String path, long size) {
        int ret = -1;
        if(TextUtils.isEmpty(path)){
            ret = -1;
        } else {
            File file = new File(path);
            if(file!=null&&file.exists()){
                ret = file.length()==size ? 1 : 0;
                if(ret!=1){
                    file.delete();
                }
            }
        }
        return ret;
    }

    /**
     * Prepares a download target by creating missing parent folders and an empty file at path. An
     * existing file is left as it is.
     */
    public static final void checkFileBeforDownload(String path) {
        if (!TextUtils.isEmpty(path)) {
        	String dirPath = path.substring(0, path.lastIndexOf("/"));
        	File dir = new File(dirPath);
        	if (!dir.exists())
        	{
        		dir.mkdirs();
        	}
            File file = new File(path);
            if (file != null) {
                if (!file.exists()) {

                	try {
                		file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
    }
  
    
    /**
     * Extracts every entry of the archive under outPathString and returns true on success. Any
     * IOException, including an entry that resolves outside the target, stops extraction and
     * returns false, and entries written before that point are left on disk.
     */
    public static boolean Unzip(String zipFileString, String outPathString)
    {
    	ZipFile zipFile = null;
        try {
        	zipFile = new ZipFile(zipFileString);
            Enumeration<?> zipList = zipFile.entries();
            ZipEntry zipEntry = null;
            new File(outPathString).mkdirs();
            while (zipList.hasMoreElements()) {
                zipEntry = (ZipEntry) zipList.nextElement();
                String szName = zipEntry.getName();
                // Each entry's canonical location must stay under the output folder, so a name
                // such as "../x" aborts the whole extraction.
                if (!isInsideDir(new File(outPathString), new File(outPathString + File.separator + szName))) {
                    throw new IOException("Zip entry is outside of the target dir: " + szName);
                }
                if (zipEntry.isDirectory())
                {
                	szName = zipEntry.getName(); 
                    // Directory entry names end with a separator, and that last character is
                    // dropped before the folders are created.
                    szName = szName.substring(0, szName.length() - 1); 

                    File folderFile = new File(outPathString + File.separator + szName);
                    folderFile.mkdirs(); 
                }
                else
                {
                	// Parent folders are created for names split by either "\" or "/", so entries
                	// built with either separator get their folders before the file is opened.
                	int index = szName.lastIndexOf("\\");
                    if (index != -1) {
                    	File file = new File(outPathString+File.separator+szName.substring(0, index));
                        file.mkdirs(); 
                    }
                    index = szName.lastIndexOf("/");
                    if (index != -1) {
                    	File file = new File(outPathString+File.separator+szName.substring(0, index));
                        file.mkdirs(); 
                    }  
                    
                	File file = new File(outPathString+File.separator+zipEntry.getName());
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = zipFile.getInputStream(zipEntry);
                        outputStream = new FileOutputStream(file);

                        // Copies in 1 KB chunks until read returns -1. Close errors in the finally
                        // block are ignored.
                        byte ch[] = new byte[1024];
                        while(true)
                        {
                        	int i = inputStream.read(ch);
                        	if (i == -1)
                        	{
                        		break;
                        	}
                        	else
                        	{
                        		outputStream.write(ch, 0, i);
                        	}
                        }
                        outputStream.flush();
                    }
                    finally
                    {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }

                        if (outputStream != null) {
                            try {
                            	outputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } 
        catch (IOException e)
        {
        	e.printStackTrace();
            return false;
        }
        finally
        {
        	if (zipFile != null) {
                try {
                	zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
    
    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator is
     * added to the base before the prefix test so that "/out2/f" is not treated as inside "/out".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * False when the file already exists or creation throws.
     */
    public static boolean createFile(String path){
    	File f = new File(path);
    	try {
			return f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false ;
		}
    }

    /**
     * Case-insensitive check of the last extension against jpg, png, jpeg, bmp and webp, so
     * "A.JPG" counts as an image.
     */
    public static boolean isImage(String filePath) {
        String subfix = getSubfix(filePath);
        return ".jpg".equalsIgnoreCase(subfix)||".png".equalsIgnoreCase(subfix)||".jpeg".equalsIgnoreCase(subfix)
                ||".bmp".equalsIgnoreCase(subfix)||".webp".equalsIgnoreCase(subfix);
    }

}
