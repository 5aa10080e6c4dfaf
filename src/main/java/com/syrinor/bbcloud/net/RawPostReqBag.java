/*
 * Request bag whose URL is ServerInfo.getRequestUrl() joined to the given relative path. The
 * method code defaults to 1 through ReqBag.
 */
package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.config.ServerInfo;

import java.lang.reflect.Type;
import java.util.Map;

public class RawPostReqBag extends ReqBag {

    public RawPostReqBag(String mUrl, Map<String, Object> mParam, Type mType) {
        super(mUrl, mParam, mType);
    }

    public RawPostReqBag(String mUrl, Map<String, Object> mParam, Type mType,
            int mMethod) {
        super(mUrl, mParam, mType, mMethod);
    }

    public String getUrl() {
        return ServerInfo.getRequestUrl() + mUrl;
    }

}
