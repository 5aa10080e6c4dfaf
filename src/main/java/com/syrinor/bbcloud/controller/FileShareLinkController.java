/*
 * Share-link controller for a single file. It requests the file's link list as soon as it is
 * built, and skips the request when no file was given.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

public class FileShareLinkController extends ShareLinkController {
	ZCYXFile mFile;

	public FileShareLinkController(Activity act,ZCYXFile file) {
		super(act);
		mFile = file;
		// Called only after mFile is set, because the overriding reqShareLinks checks it.
		reqShareLinks();
	}
	@Override
	protected void reqShareLinks() {
		if (mFile!=null){
			super.reqShareLinks();
		}
	}
	@Override
	protected ReqBag buildBag() {
		// Fills both placeholders from the file; for example, TreeId 7 and FileId 42 give
		// /api/FileUrl/Link/RootFolder/7/File/42.
		String url = "/api/FileUrl/Link/RootFolder/{treeId}/File/{fileId}".
				replace("{treeId}", mFile.TreeId+"").
				replace("{fileId}",mFile.FileId+"");
        // Posts with no body, parses the reply as a List of ShareFile, and adds the session key
        // header.
        return new RawPostReqBag(url,null,
        		new TypeToken<List<ShareFile>>() {}.getType(),
                0).
                addHeader(new SessionKeyParser());
	}
	
}
