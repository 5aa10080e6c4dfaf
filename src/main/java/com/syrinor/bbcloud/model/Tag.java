/*
 * Name and status pair; the one-argument constructor delegates to the two-argument one with Status
 * set to true.
 */
package com.syrinor.bbcloud.model;

public class Tag {
    public String Name;
    public boolean Status;

    public Tag() {
    }

    public Tag(String name) {
        this(name, true);
    }

    public Tag(String mName, boolean mStatus) {
        Name = mName;
        Status = mStatus;
    }
}
