/*
 * Lists the share links of one folder by building the folder-specific request and delete URL for
 * the shared ShareLinkController flow. The constructor stores the folder, labels the adapter items
 * with its name and starts the request.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

/**
 * 文件夹外链列表
 */
public class FolderLinkController extends ShareLinkController {

    ZCYXFolder mFolder;

    public FolderLinkController(Activity act, ZCYXFolder file) {
        super(act);
        this.mFolder = file;
        setDefaultAdapterItemTitle(this.mFolder.Name);
        reqShareLinks();
        hintView.setHintTxt("暂时没有跟您相关的文件夹外链");
    }

    @Override
    protected void reqShareLinks() {
        // No request is sent until a folder has been set.
        if (this.mFolder != null)
            super.reqShareLinks();
    }

    @Override
    public String getDelUrl(String token) {
        return "/api/FolderUrl/Remove/" + token;
    }

    @Override
    protected ReqBag buildBag() {
        //文件夹外链列表
        String url = "/api/FolderUrl/Link/RootFolder/{treeId}/Folder/{folderId}".replace("{treeId}", this.mFolder.TreeId+"").replace("{folderId}",this.mFolder.FolderId+"");
        // For a folder with TreeId 5 and FolderId 12 the URL becomes
        // /api/FolderUrl/Link/RootFolder/5/Folder/12. The post has no body, its response is parsed
        // as a list of ShareFile, and the session key header is added.
        return new RawPostReqBag(url, null,
                new TypeToken<List<ShareFile>>() {
                }.getType(), 0).addHeader(new SessionKeyParser());
    }
}
