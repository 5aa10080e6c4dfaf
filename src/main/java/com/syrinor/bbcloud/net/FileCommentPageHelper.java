/*
 * Specializes PageHelper for file-comment pages, passing every constructor argument to the
 * superclass and reporting FileCommentResp as the type to read responses into.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;

import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.net.model.resp.FileCommentResp;

import java.lang.reflect.Type;

public class FileCommentPageHelper extends PageHelper<FileCommentResp> {
    public FileCommentPageHelper(final Context ctx, final RequestCallBack<FileCommentResp> callback, final String url, final ReqeustBeforeReturnHandler returnHandler, final NetToDBHandler dbHandler) {
        super(ctx, callback, url, returnHandler, dbHandler);
    }

    /**
     * Class implements java.lang.reflect.Type, so the plain class literal satisfies this return
     * type.
     */
    @Override
    protected Type getResponseType() {
        return FileCommentResp.class;
    }
}
