/*
 * A request bag whose URL is the upload server address from ServerInfo followed by the relative
 * path passed to the constructor. Everything else is inherited from ReqBag unchanged.
 */
package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.config.ServerInfo;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * @see RawPostReqBag
 * 
 */
public class RawFilePostReqBag extends ReqBag {

	public RawFilePostReqBag(String url, Map<String, Object> param, Type type) {
		super(url, param, type);
	}

	public RawFilePostReqBag(String url, Map<String, Object> param, Type type,
			int method) {
		super(url, param, type, method);
	}

	@Override
	public String getUrl() {
		return new StringBuilder().append(ServerInfo.getUploadUrl())
				.append(mUrl).toString();
	}
}
