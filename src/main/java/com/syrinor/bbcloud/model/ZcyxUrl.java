/*
 * Holds two lists of URL strings, Urls and VodUrls, and has no behavior.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class ZcyxUrl {

    public List<String> Urls;
    public List<String> VodUrls;
}
