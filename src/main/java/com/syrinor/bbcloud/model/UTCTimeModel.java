/*
 * Base for models that carry a UTC date string; each subclass implements perfomConvert to fill
 * dateConverted from that string.
 */
package com.syrinor.bbcloud.model;

import java.util.Date;

public abstract class UTCTimeModel {

    public Date dateConverted;

    public abstract void perfomConvert();
}
