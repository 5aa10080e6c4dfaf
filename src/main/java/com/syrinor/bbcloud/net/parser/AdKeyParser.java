/*
 * Header source that sends the given key under the SessionKey authorization scheme, with a fixed
 * auth_type header and a JSON accept header.
 */
package com.syrinor.bbcloud.net.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: AdKeyParser.
 */
public class AdKeyParser implements HeaderParser {

    private String mAuthKey;

    public AdKeyParser(String authKey) {
        mAuthKey = authKey;
    }

    @Override
    public Map<String, String> getParam() {
        // A new map is built on each call, so callers may change it freely.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "SessionKey " + mAuthKey);
        headers.put("auth_type", "auth_type");
        headers.put("Accept", "application/json;charset=UTF-8");
        return headers;
    }
}
