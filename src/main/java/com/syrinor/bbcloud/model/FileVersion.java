/*
 * One file version with its creator, action and remark. The creation time is parsed lazily into
 * dateConverted, and two versions are equal when both Id and Action match.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName FileVersion
 */
public class FileVersion extends UTCTimeModel implements Serializable {
    public int Id;
    public int TreeId;
    public int Length;
    public int Action;
    public boolean IsFiled;
    public String DateCreatedUtc;
    public String RevisionAge;
    public Owner UserInfo;
    public String Remark;

    /**
     * Starts at -1 until a status is assigned.
     */
    public int status = -1;
    /**
     * False until a caller marks this version as the current one.
     */
    public boolean isCurrentVersion = false;

    @Override
    public boolean equals(Object o) {
        if (o instanceof FileVersion) {
            FileVersion compare = (FileVersion) o;
            return Id == compare.Id && Action == compare.Action;
        }
        // For any object that is not a FileVersion, the inherited equals decides.
        return super.equals(o);
    }

    public Date getDate() {
        // getDate parses only once and only for a non-empty string, while perfomConvert below
        // reparses every time it is called.
        if (dateConverted == null && !TextUtils.isEmpty(DateCreatedUtc)) {
            dateConverted = Utils.UTC2Date(DateCreatedUtc);
        }
        return dateConverted;
    }

    @Override
    public void perfomConvert() {
        dateConverted = Utils.UTC2Date(DateCreatedUtc);
    }
}
