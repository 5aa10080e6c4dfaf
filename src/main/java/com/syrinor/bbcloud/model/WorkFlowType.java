/*
 * Serializable workflow type whose creation time arrives as the DateCreatedUtc string. getDate
 * runs perfomConvert on the first call and returns the cached Date afterwards, and while that Date
 * stays null each call parses again.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;

public class WorkFlowType extends UTCTimeModel implements Serializable {
    public int CompanyId;
    public String Id;
    public String Name;
    public boolean Active;
    public int Status;

    public String DateCreatedUtc;

    public int Importance;

    public Date getDate(){
        if (dateConverted == null){
            perfomConvert();
        }
        return dateConverted;
    }

    @Override
    public void perfomConvert() {
        dateConverted = Utils.UTC2Date(DateCreatedUtc);
    }
}
