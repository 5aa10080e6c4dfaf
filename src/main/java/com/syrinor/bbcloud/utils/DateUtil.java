/*
 * Formats dates into fixed display patterns and relative day labels in the device's default time
 * zone. Each pattern has one shared formatter, and all formatting goes through date2String, which
 * turns a null date into an empty string. getDateName and getDateNameAndH_M compare the date with
 * today and yesterday through isOneDate.
 */
package com.syrinor.bbcloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private static final String S_YEAR_MONTH_DAY = "yyyy-MM-dd";

    private static final String S_MONTH_DAY = "MM/dd";

    private static final String S_YEAR_MONTH_DAY_HOUR_MINUTS = "yyyy-MM-dd HH:mm";

    private static final String S_YEAR_MONTH_DAY_HOUR_MINUTS_SECOND = "yyyy-MM-dd HH:mm:ss";

    private static final String S_FILENAME = "yyyyMMddHHmmss";

    private static final String S_H_M = "HH:mm";

    private final static SimpleDateFormat SDF_YEAR_MONTH_DAY = new SimpleDateFormat(
            S_YEAR_MONTH_DAY);

    private final static SimpleDateFormat SDF_MONTH_DAY = new SimpleDateFormat(
            S_MONTH_DAY);

    private final static SimpleDateFormat SDF_Y_M_d_H_m = new SimpleDateFormat(
            S_YEAR_MONTH_DAY_HOUR_MINUTS);

    private final static SimpleDateFormat SDF_Y_M_d_H_m_s = new SimpleDateFormat(
            S_YEAR_MONTH_DAY_HOUR_MINUTS_SECOND);

    private final static SimpleDateFormat SDF_FILE_NAME = new SimpleDateFormat(
            S_FILENAME);

    private final static SimpleDateFormat SDF_H_M = new SimpleDateFormat(S_H_M);

    /**
     * Shows month and day with Chinese unit characters, e.g. 03月07日 14:05.
     */
    private final static SimpleDateFormat SDF_M_D_H_M = new SimpleDateFormat("MM月dd日 HH:mm");

    public static String date2String(Date date){
        return date2String(date,SDF_YEAR_MONTH_DAY);
    }
    public static String date2String(Date date,SimpleDateFormat sdf) {
        return date == null ? "" : sdf.format(date);
    }

    public static String date2MonthDay(Date date) {
        return date2String(date, SDF_MONTH_DAY);
    }

    public static String date2Y_M_d_H_m(Date date) {
        return date2String(date, SDF_Y_M_d_H_m);
    }
    public static String date2Y_M_d_H_m_s(Date date) {
        return date2String(date, SDF_Y_M_d_H_m_s);
    }
    public static String date2H_m(Date date) {
        return date2String(date, SDF_H_M);
    }

    public static String date2M_D_H_m(Date date) {
        return date2String(date, SDF_M_D_H_M);
    }
    public static String date2FileName(Date date) {
        return date2String(date, SDF_FILE_NAME);
    }


    /**
     * Indexed by Date.getDay(), where 0 is Sunday.
     */
    final static String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getDateName(Date date) {
        if (date == null) {
            return "";
        }
        Date now = new Date();
        if (isOneDate(now, date)) {
            return "今天";
        } else {
            // setDate is lenient, so stepping back from the 1st lands on the last day of the
            // previous month.
            now.setDate(now.getDate() - 1);
            if (isOneDate(now, date)) {
                return "昨天";
            } else {
                // Any other date, past or future, yields only its weekday name, e.g. a Monday
                // three weeks ago gives 星期一.
                return weeks[date.getDay()];
            }
        }
    }

    public static String getDateNameAndH_M(Date date) {
        if (date == null) {
            return "";
        }
        Date now = new Date();
        if (isOneDate(now, date)) {
            return "今天 " + date2H_m(date) ;
        } else {
            now.setDate(now.getDate() - 1);
            if (isOneDate(now, date)) {
                return "昨天 " + date2H_m(date) ;
            } else {
                // Dates other than today and yesterday fall back to the full yyyy-MM-dd HH:mm
                // form.
                return date2Y_M_d_H_m(date);
            }
        }
    }

    public static boolean isOneDate(Date date, Date compare) {
        if (date == null || compare == null) {
            return false;
        }
        // Compares local calendar fields only, so 00:01 and 23:59 of one day match, while two
        // times seconds apart across midnight do not.
        return (compare.getYear() == date.getYear()
                && compare.getMonth() == date.getMonth()
                && compare.getDate() == date.getDate());
    }
}
