/*
 * Header source for Basic login: joins the user name and password with a colon, encodes the result
 * with the project's Base64 helper, and adds a JSON accept header.
 */
package com.syrinor.bbcloud.net.parser;

import com.syrinor.bbcloud.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: LoginParamParser.
 */
public class LoginParamParser implements HeaderParser {

    private String userName;
    private String password;

    public LoginParamParser(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public Map<String, String> getParam() {
        Map<String, String> headers = new HashMap<String, String>();
        // A null user name or password becomes the text "null" in the joined string, because Java
        // string concatenation does that.
        headers.put("Authorization", "Basic " + StringUtils.str2Base64(userName + ":" + password));
        headers.put("Accept", "application/json;charset=UTF-8");
        return headers;
    }
}
