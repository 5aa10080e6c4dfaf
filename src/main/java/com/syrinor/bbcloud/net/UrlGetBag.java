/*
 * GET-style bag (method 0) that appends its parameters to the given path as a query string.
 */
package com.syrinor.bbcloud.net;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * GET 请求，请求参数通过URL传递
 * 
 */
public class UrlGetBag extends ReqBag {

    public UrlGetBag(String mUrl, Map<String, Object> mParam, Type mType) {
        super(mUrl, mParam, mType, 0);
    }

    @Override
    public String getUrl() {
        // For {a=1, b=x} the loop builds "a=1&b=x&", the trailing "&" is trimmed, and the result
        // is path?a=1&b=x. Values are not encoded, mParam must be non-null, and an empty map
        // yields "path?".
        String temp = "";
        Set<String> keys = mParam.keySet();
        for (String key : keys) {
            temp += key + "=" + mParam.get(key) + "&";
        }
        if (temp.endsWith("&")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        String url = mUrl + "?" + temp;
        return url;
    }

}
