/*
 * Shared user entry with first and last name and the most recent ShareMessage, all set by the
 * constructor.
 */
package com.syrinor.bbcloud.model;

public class SharedUser {
    public int mShareId;
    public String mFirstName;
    public String mLastName;
    public ShareMessage mRecentMsg;

    public SharedUser(int _shareId, String _firstName, String _lastName,
            ShareMessage _recentMsg) {
        super();
        this.mShareId = _shareId;
        this.mFirstName = _firstName;
        this.mLastName = _lastName;
        this.mRecentMsg = _recentMsg;
    }
}
