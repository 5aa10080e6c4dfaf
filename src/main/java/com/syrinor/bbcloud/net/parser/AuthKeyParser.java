/*
 * Header source that sends the given key under the Client authorization scheme, with a JSON accept
 * header.
 */
package com.syrinor.bbcloud.net.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: AuthKeyParser.
 */
public class AuthKeyParser implements HeaderParser {
    private String mAuthKey;

    public AuthKeyParser(String authKey) {
        mAuthKey = authKey;
    }

    @Override
    public Map<String, String> getParam() {
        // For a key k the header reads "Client k", and each call returns a fresh map.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Client " + mAuthKey);
        headers.put("Accept", "application/json;charset=UTF-8");
        return headers;
    }
}
