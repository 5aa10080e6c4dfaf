/*
 * Serializable share message holding an id, name, type and share time string.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

public class ShareMessage implements Serializable {
    public int mMessageId;
    public String mName;
    public int mType;
    public String mShareTime;
    /**
     * Defaults to 3; the constructor leaves it unchanged.
     */
    public int mSize = 3;

    public ShareMessage(int _messageId, String _name, int _type,
            String _shareTime) {
        super();
        this.mMessageId = _messageId;
        this.mName = _name;
        this.mType = _type;
        this.mShareTime = _shareTime;
    }
}
