/*
 * Shared link record; perfomConvert parses DateCreatedUtc into the inherited dateConverted and,
 * unlike RecentFile, sets no epoch field.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

public class ShareFile extends UTCTimeModel {
    public String Token;
    public String LandingUrl;
    public String FileName;
    public boolean IsPasswordProtected;
    public String DateCreatedUtc;
    public Owner Owner;
    @Override
    public void perfomConvert() {
        dateConverted = Utils.UTC2Date(DateCreatedUtc);
    }

}
