/*
 * Supplies a name-to-value map of headers for a request.
 */
package com.syrinor.bbcloud.net.parser;

import java.util.Map;

/**
 * Class Name: HeaderParser.
 */
public interface HeaderParser {
    public Map<String, String> getParam();
}
