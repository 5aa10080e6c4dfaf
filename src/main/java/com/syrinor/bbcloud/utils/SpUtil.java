/*
 * Wraps one private SharedPreferences file, named by SP_NAME, in static typed save and read
 * helpers, and builds named settings, check-time and cleanup helpers on top of them. Every call
 * fetches the preferences through Applications.getmApp(), so that application object must exist
 * before any method here runs. Writes go through Editor.commit(), which stores the change
 * synchronously on the calling thread. The clean methods walk all stored keys and remove them,
 * optionally sparing those listed by getExceptKeys().
 */
package com.syrinor.bbcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syrinor.lib.Applications;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * sp封装类<br />
 * 
 */
public class SpUtil {

    /**
     * Name of the preferences file used by every method here; writers and readers must use the
     * same name for stored values to be found.
     */
    private static String SP_NAME = "bbm";
    /**
     * Built on the first getExceptKeys() call and reused afterwards; building it is not
     * synchronized.
     */
    private static List<String> ExceptKeys;

    /**
     * On Android, putString with a null value removes the key instead of storing a null.
     */
    public static void saveString(String key, String value) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void saveBoolean(String key, Boolean value) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveInt(String key, int value) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(String key, long value) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns the default when the key is absent; a key stored under another type makes getString
     * throw ClassCastException, and the same holds for the other read methods.
     */
    public static String readString(String key, String defualtValue) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defualtValue);
    }

    public static boolean readBoolean(String key, boolean defauleValue) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defauleValue);
    }

    public static int readInt(String key, int defauleValue) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defauleValue);
    }

    public static long readLong(String key, long defualtValue) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defualtValue);
    }


    /**
     * Offline use and sharing both count as allowed until a false value is stored.
     */
    public static boolean isOfflineAllowed() {
        return readBoolean("setting_offline", true);
    }
    public static boolean isShareAllowed(){
    	return readBoolean("setting_share",true);
    }

    public static boolean isPasswordProtected(Context ctx) {
        return readBoolean("is_protect_password", false);
    }

    public static boolean isGuidePageShowed() {
        return readBoolean("sp_has_show_guide", false);
    }
    public static boolean isNoticeOpened() {
        return readBoolean("is_notice_open", true);
    }

    /**
     * Writes the same key that isGuidePageShowed() reads, so that method returns true afterwards.
     */
    public static void setGuidePage2Showed() {
        saveBoolean("sp_has_show_guide", true);
    }

    public static void saveLastEventsCheckTime(String time) {
        saveString("last_check_events", time);
    }
    /**
     * Seeds the events check time with the current UTC time only when nothing is stored; an
     * existing value stays untouched.
     */
    public static void saveLastEventsCheckTimeIfNotExist() {
    	String ret=readString("last_check_events", "");
    	if(ret.isEmpty()){
    		saveLastEventsCheckTime(Utils.getUTCTimeStr(System.currentTimeMillis()));
    	}
    }
    public static String getLastEventsCheckTime() {
    	String ret=readString("last_check_events", "");
    	if(ret.isEmpty()){
    		// The fallback is five days before now and is not saved: 5*24*3600*1000 = 432,000,000
    		// ms, which fits in an int before being subtracted from the long current time.
    		ret=Utils.getUTCTimeStr(System.currentTimeMillis()-5*24*3600*1000);
    	}
        return ret;
    }

    /**
     * 保存最近请求Msg的时间
     */
    public static void saveLastMsgCheckTime(String time) {
        saveString("last_msg_events", time);
    }

    /**
     * 获取最近请求Msg的时间
     */
    public static String getLastMsgCheckTime() {
        String ret=readString("last_msg_events", "");
        if(ret.isEmpty()){
            // The fallback is fifteen days back and is not saved: 15*24*3600*1000 = 1,296,000,000
            // ms, still inside the int range.
            ret=Utils.getUTCTimeStr(System.currentTimeMillis()-15*24*3600*1000);
        }
        return ret;
    }

    /**
     * Keys listed here survive clean(true): login data, server addresses, customization, check
     * times, share policy and data and passcode limits.
     */
    public static List<String> getExceptKeys() {
        if (ExceptKeys == null) {
            ExceptKeys = new ArrayList<String>();
            ExceptKeys.add("login_email");
            ExceptKeys.add("web_url");
            ExceptKeys.add("server_url");
            ExceptKeys.add("file_url");
            ExceptKeys.add("logo_url");
            ExceptKeys.add("login_bg");
            ExceptKeys.add("is_launched");
            ExceptKeys.add("login_user");
           
            ExceptKeys.add("sp_has_show_guide");
            
            ExceptKeys.add("is_customization");
            ExceptKeys.add("customization_version");
            ExceptKeys.add("customization_info_key");
            ExceptKeys.add("customization_tab_6");
            ExceptKeys.add("review_key");
            
            ExceptKeys.add("last_check_events");
            ExceptKeys.add("last_msg_events");
            ExceptKeys.add("sharelink_policy");
            ExceptKeys.add("sharelink_expiration");
            ExceptKeys.add("sharelink_expiration_time");
            ExceptKeys.add("sharelink_password_protected");
            ExceptKeys.add("sharelink_password_length");
            ExceptKeys.add("max_mobile_data_size");
            ExceptKeys.add("max_passcode_failure");
            ExceptKeys.add("max_passcode_timeout");
            ExceptKeys.add("can_mobile_sync");
            ExceptKeys.add("force_password");
            ExceptKeys.add("can_set_encryp");
            ExceptKeys.add("can_open_in_other_app");
            ExceptKeys.add("offline_only_wifi");
            ExceptKeys.add("now_passcode_failure");
            ExceptKeys.add("now_passcode_timeout");
            ExceptKeys.add("is_statis_cellular");
            ExceptKeys.add("max_cellular_data_size");
            ExceptKeys.add("now_cellular_data_size");
            ExceptKeys.add("cellular_data_limit_day");
            ExceptKeys.add("start_cellular_data_limit_day");
            ExceptKeys.add("is_offline_encryp");
            ExceptKeys.add("has_set_encryp");
            ExceptKeys.add("enable_group");
            ExceptKeys.add("enable_teamspace");
            ExceptKeys.add("enable_share_security");
            ExceptKeys.add("enable_share_ip");
            ExceptKeys.add("enable_share_role");
            ExceptKeys.add("enable_share_ip");
            
            
        }
        return ExceptKeys;
    }

    /**
     * 不会清除excepts中的key值
     */
    public static void clean() {
        clean(true);
    }
    /**
     * Removes every key, including the excepted ones, then writes the launched and guide flags
     * back as true, so the guide is treated as already shown.
     */
    public static void cleanAllExciptGuide() {
    	
    	 clean(false);
    	 saveBoolean("is_launched", true);
    	 saveBoolean("sp_has_show_guide", true);
    }
    /**
     * With considerExcept true, keys found in getExceptKeys() are skipped; with false, every key
     * is removed. All removals go into one editor and are stored by a single commit.
     */
    public static void clean(boolean considerExcept) {
        SharedPreferences sp = Applications.getmApp().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        Map<String, ?> sps = sp.getAll();
        // Removals are only staged in the editor until commit, so the loop never changes the map
        // it is walking.
        for (String key : sps.keySet()) {
            if(getExceptKeys().contains(key)&&considerExcept)
                continue;
            editor.remove(key);
        }
        editor.commit();
    }
}
