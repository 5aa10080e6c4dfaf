package com.syrinor.bbcloud.net.parser;

import com.syrinor.bbcloud.utils.TokenManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: SessionKeyParser.
 */
public class SessionKeyParser implements HeaderParser {

    /**
     * The token is read on each call, so a bag sent again carries the newest session key.
     */
    @Override
    public Map<String, String> getParam() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "SessionKey " + TokenManager.getInstance().getLocaToken());
        headers.put("Accept", "application/json;charset=UTF-8");
        return headers;
    }
}
