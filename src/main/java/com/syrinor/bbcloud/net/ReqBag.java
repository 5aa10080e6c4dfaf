/*
 * Abstract holder for one HTTP request: its path, parameters, method code, result Type, header
 * source and tag. Subclasses decide only how getUrl assembles the final address. addHeader and
 * addTag return this, so calls chain as in new RawPostListReqBag(...).addHeader(...).addTag(...).
 */
package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.net.parser.HeaderParser;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * http请求参数封装类，最终要提供getUrl方法来获取Url, getHeaderMap来获取请求头，getParam方法来获取请求参数
 * 
 */
public abstract class ReqBag {
    protected String mUrl;
    protected Map<String, Object> mParam;
    /**
     * The three-argument constructor sets 1. UrlGetBag passes 0.
     */
    protected int mMethod = 1;
    protected Type mType;
    protected HeaderParser mHead;
    protected String mTag;

    public ReqBag(String mUrl, Map<String, Object> mParam, Type mType) {
        this(mUrl, mParam, mType, 1);
    }

    public ReqBag(String mUrl, Map<String, Object> mParam, Type mType,
            int mMethod) {
        super();
        this.mUrl = mUrl;
        this.mParam = mParam;
        this.mType = mType;
        this.mMethod = mMethod;
    }

    /**
     * 请求参数
     */
    public Map<String, Object> getParam() {
        return mParam;
    }

    public int getMethod() {
        return mMethod;
    }

    public Type getType() {
        return mType;
    }

    /**
     * 对请求的url进行组装
     */
    abstract public String getUrl();

    /**
     * 添加请求头部信息(如session key)
     */
    public ReqBag addHeader(HeaderParser mHead) {
        this.mHead = mHead;
        return this;
    }

    /**
     * 从自己实现的HeaderParser中获取到参数map
     */
    public Map<String, String> getHeaderMap() {
        // Null when no HeaderParser was added. Otherwise each call asks the parser for its map
        // again.
        return mHead == null ? null : mHead.getParam();
    }

    public final String getTag() {
        return mTag;
    }

    /**
     * Only one tag is kept, so a later call overwrites the earlier one.
     */
    public ReqBag addTag(String mTag) {
        this.mTag = mTag;
        return this;
    }

}
