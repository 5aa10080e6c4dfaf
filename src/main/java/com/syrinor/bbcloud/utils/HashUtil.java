/*
 * Computes hex digests of files. fileToMD5 and fileToSHA1 each stream a file through MessageDigest
 * and share convertHashToString to turn the digest bytes into lowercase hex. Both return null on
 * any failure.
 */
package com.syrinor.bbcloud.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Hash 工具类， 计算文件的摘要值
 */
public class HashUtil {
    /**
     * Reads the file in 1 KB chunks. A missing file or a read error is caught and gives null, and
     * the stream is closed in finally with close errors ignored.
     */
    public static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Digests with SHA-256, so the result is 64 hex characters instead of MD5's 32. Failure
     * handling is the same as in fileToMD5.
     */
    public static String fileToSHA1(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] sha1Bytes = digest.digest();
            return convertHashToString(sha1Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Adding 0x100 turns each byte into a three-digit hex number, so substring(1) keeps two digits
     * including any leading zero. For example, 0x0a gives 266, then "10a", then "0a"; -1 gives
     * 511, then "1ff", then "ff".
     */
    private static String convertHashToString(byte[] hashBytes) {
        String returnVal = "";
        for (int i = 0; i < hashBytes.length; i++) {
            returnVal += Integer.toString((hashBytes[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return returnVal.toLowerCase();
    }
}
