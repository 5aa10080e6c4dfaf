/*
 * Header source that adds no headers; each call returns a new empty map.
 */
package com.syrinor.bbcloud.net.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: UrlParser.
 */
public class UrlParser implements HeaderParser {
    @Override
    public Map<String, String> getParam() {
        return new HashMap<String, String>();
    }
}
