/*
 * File comment with author, recipient, content and nested replies; the creation date is parsed
 * from DateCreatedUtc once and then reused from dateConverted.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @ClassName FileComment
 */
public class FileComment extends UTCTimeModel implements Serializable
{
    public int Id;
    public String DateCreatedUtc;
    public Owner User;
    public Owner ToUser;
    public String Content;
    public List<FileComment> Replys;

    /**
     * Stays false until markAsReply is called.
     */
    public boolean isReply = false;

    @Override
    public void perfomConvert()
    {
        // Parsing runs only while dateConverted is null, so repeated calls reuse the first parsed
        // Date.
        if (dateConverted == null)
        {
            dateConverted = Utils.UTC2Date(DateCreatedUtc);
        }
    }

    public void markAsReply()
    {
        isReply = true;
    }

    public Date getDate()
    {
        if (dateConverted == null)
        {
            perfomConvert();
        }
        return dateConverted;
    }
}
