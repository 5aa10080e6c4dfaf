/*
 * Builds the shortcut-folder request. It sends the stored ShortCut as the body when one is given
 * and uses the caller's method code. The shorter constructors pass no shortcut and method 0.
 */
package com.syrinor.bbcloud.net.model;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.ShortCut;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.lang.reflect.Type;
import java.util.List;

public class ShortCutDataGenerator extends NetDataGenerator<ShortCut> {


    /**
     * Shortcut placed in the body; null leaves the body empty.
     */
    ShortCut mRecentFile;
    /**
     * Volley method code passed straight to the bag; it also picks the response type.
     */
    int mMethod;
    public ShortCutDataGenerator() {
        this(ShortCutDataGenerator.class.getSimpleName());
    }
    public ShortCutDataGenerator(String tag) {
        this(tag,(DataGeneratorProxy) null);
    }
    public ShortCutDataGenerator(DataGeneratorProxy proxy) {
        this(ShortCutDataGenerator.class.getSimpleName(), proxy);
    }
    public ShortCutDataGenerator(String tag,DataGeneratorProxy proxy) {
        this(tag,proxy,null,0);
    }

    public ShortCutDataGenerator(String tag,DataGeneratorProxy proxy,ShortCut shortCut,int method){
        super(tag,proxy);
        this.mRecentFile = shortCut;
        this.mMethod = method;
    }

    @Override
    public ReqBag buildBag() {
        JsonObjectMap<ShortCut> params = null;
        if(mRecentFile != null){
            params = new JsonObjectMap<ShortCut>();
            params.put(mRecentFile);
        }
        // A POST expects a plain string back, and any other method expects a list of
        // ShortCutFolder.
        Type type = mMethod == Request.Method.POST? String.class :  (new TypeToken<List<ShortCutFolder>>(){}).getType();
        return new RawPostReqBag("/api/Shortcut/ShortcutFolder",params,type,mMethod).addHeader(new SessionKeyParser());
    }
}
