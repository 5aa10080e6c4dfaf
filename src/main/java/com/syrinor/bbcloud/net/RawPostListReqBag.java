/*
 * Request bag whose URL is the server base from ServerInfo followed by the relative path it was
 * given. The method is 1 unless passed explicitly.
 */
package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.config.ServerInfo;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 数组
 * 
 */
public class RawPostListReqBag extends ReqBag {

    public RawPostListReqBag(String mUrl, Map<String, Object> mParam, Type mType) {
        super(mUrl, mParam, mType);
    }

    public RawPostListReqBag(String mUrl, Map<String, Object> mParam,
            Type mType, int mMethod) {
        super(mUrl, mParam, mType, mMethod);
    }

    public String getUrl() {
        return ServerInfo.getRequestUrl() + mUrl;
    }

}
