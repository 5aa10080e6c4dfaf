/*
 * Builds the recent-files request. With no RecentFile set it fetches a list whose size is in the
 * path. Once a file is set, it sends that file as the body instead. Only the constructor taking
 * maxDataSize sets a size; the other constructors leave it at zero.
 */
package com.syrinor.bbcloud.net.model;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

public class RecentDataGenerator extends NetDataGenerator<RecentFile> {


    RecentFile mRecentFile;
    /**
     * Item count placed in the GET path; zero selects the default of 4.
     */
    private int mLoadSize;
    public RecentDataGenerator() {
        this(RecentDataGenerator.class.getSimpleName());
    }
    public RecentDataGenerator(String tag) {
        this(tag, null);
    }
    public RecentDataGenerator(DataGeneratorProxy proxy) {
        this(RecentDataGenerator.class.getSimpleName(), proxy);
    }
    public RecentDataGenerator(DataGeneratorProxy proxy, int maxDataSize) {
        this(RecentDataGenerator.class.getSimpleName(), proxy);
        mLoadSize = maxDataSize;
    }
    public RecentDataGenerator(String tag, DataGeneratorProxy proxy) {
        super(tag, proxy);
    }

    /**
     * A non-null file switches buildBag from GET to POST, and null switches it back.
     */
    public void setRecentFile(RecentFile recent) {
        this.mRecentFile = recent;
    }


    @Override
    public ReqBag buildBag() {
        JsonObjectMap<RecentFile> params = null;
        if (null != mRecentFile) {
            params = new JsonObjectMap<RecentFile>();
            params.put(mRecentFile);
        }

        // GET when there is no body, POST otherwise
        boolean isGet = params == null;
        // Example: with no file and mLoadSize 10 the path is /api/Recently/file/10 with method 0;
        // with mLoadSize 0 it ends in /4; with a file set there is no suffix and the method is 1.
        // The response is parsed as a list of RecentFile either way, and a session-key header is
        // added.
        return new RawPostReqBag(new StringBuilder("/api/Recently/file").append(isGet ? mLoadSize == 0 ? "/4" : "/" +mLoadSize : "").toString(),params,new TypeToken<List<RecentFile>>(){}.getType(),isGet?0:1).addHeader(new SessionKeyParser());
    }

}
