/*
 * Keeps a most-recent-first list of short words in one SpUtil string, with each entry followed by
 * the separator, e.g. "b_c_a_". save trims the oldest entry, removes any existing copy of the word
 * and prepends it. getItems splits the string back into a list.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 记录最近的短词条
 */
public class LatestSaver {
    private static final String SPITOR = "_";
    private static final int MAX_COUNT = 10;

    private String mKeyName;
    private int mMaxCount = 0;
    private String mSpitor;

    public LatestSaver(String keyName) {
        this(keyName, MAX_COUNT);
    }

    public LatestSaver(String keyName, int maxCount, String withSpitor) {
        mKeyName = keyName;
        mMaxCount = maxCount;
        mSpitor = withSpitor;
    }
    /**
     * @param keyName the sp's key name
     * @param maxCount max count of save
     * */
    public LatestSaver(String keyName, int maxCount) {
        this(keyName, maxCount, SPITOR);
    }

    public  String getCombValue(String word){
        return word + mSpitor;
    }

    /**
     * When the stored count exceeds mMaxCount, drops the oldest entry: the first cut removes the
     * trailing separator and the second cuts back past the last entry. Trimming runs before the
     * new word is prepended, so the stored string settles at mMaxCount + 1 entries.
     */
    private String checkIsOutOfSize(){
        String value = SpUtil.readString(mKeyName, "");
        String [] ids = value.split(mSpitor);
        if (ids != null && ids.length > mMaxCount) {
            value = value.substring(0, value.lastIndexOf(mSpitor));
            value = value.substring(0, value.lastIndexOf(mSpitor) + 1);
        }
        return value;
    }

    /**
     * The match is on whole entries, so saving "b" leaves an entry such as "ab_" in place.
     */
    private String checkIsContain(String value, String keyword){
        if (!TextUtils.isEmpty(value)) {
            // Wrapping both the stored value and the word in separators matches whole entries. For
            // example, saving "b" turns "_c_b_a_" into "_c_a_" and then into "c_a_".
            String idTypeValue = mSpitor + getCombValue(keyword);
            value = mSpitor + value;
            if (value.contains(idTypeValue)) {
                value = value.replace(idTypeValue, mSpitor);
            }
            value = value.substring(mSpitor.length());
        }
        return value;
    }

    public void save(String word) {
        if (!TextUtils.isEmpty(word)) {
            String value = checkIsOutOfSize();
            value = checkIsContain(value, word);
            value = getCombValue(word) + value;
            SpUtil.saveString(mKeyName, value);
        }
    }

    public List<String>  getItems(){
        String sRet = SpUtil.readString(mKeyName,"");

        // Cuts the trailing separator first. An empty store gives a new modifiable list; otherwise
        // Arrays.asList gives a fixed-size list.
        if (  !TextUtils.isEmpty(sRet)  && sRet.endsWith(mSpitor) ) {
            sRet = sRet.substring(0, sRet.lastIndexOf(mSpitor) );
        }
        if(TextUtils.isEmpty(sRet))
            return new ArrayList<String>();


        return Arrays.asList(sRet.split(mSpitor));
    }
}
