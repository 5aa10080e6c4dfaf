/*
 * Opens a file's preview as a video and shows no screen of its own. The file arrives serialized
 * under "data". onCreate stores it in mFile before requestPlayUrl runs, because the request reads
 * the file's ids from it. The request posts for the preview address with the session key header.
 * The callback hands the returned address to TbsVideo. On a missing file or a failed request it
 * shows a toast instead, and every path ends in finish().
 */
package com.syrinor.bbcloud.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.TbsVideo;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

/**
 * 获取文件预览地址后用 TbsVideo 播放
 */
public class MediaPlayerActivity extends BaseActivity {

    /**
     * Assigned once in onCreate from the "data" extra; requestPlayUrl is only reached when it is
     * non-null.
     */
    ZCYXFile mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFile = (ZCYXFile) getIntent().getSerializableExtra("data");
        if (mFile == null) {
            ToastUtil.toast("参数丢失，请重试");
            finish();
        } else {
            requestPlayUrl();
        }
    }

    public static void start(Context ctx, ZCYXFile file) {
        Intent intent = new Intent(ctx, MediaPlayerActivity.class);
        intent.putExtra("data", file);
        ctx.startActivity(intent);
    }

    void requestPlayUrl() {
        // The placeholders are filled by plain text replacement and fileVersionId is fixed at 0.
        // For example, TreeId 5 and FileId 42 give rootFolderId=5&fileVersionId=0&fileId=42.
        String url = "/api/FileUrl/GetFileUrlPreview?rootFolderId={rootFolderId}&fileVersionId=0&fileId={fileId}";
        url = url.replace("{rootFolderId}", mFile.TreeId + "");
        url = url.replace("{fileId}", mFile.FileId + "");

        // The request is posted with no body and the response is read as a raw String.
        ReqBag req = new RawPostReqBag(url, null, String.class, 0).addHeader(new SessionKeyParser());
        HttpRequestUtils.getInstance().request(this,req,mCallback);
    }


    /**
     * The response is expected to be the address wrapped in quotes. For example, a 7-character
     * response "abcde" with its quotes becomes the 5-character abcde.
     */
    StringRequestCallback mCallback = new StringRequestCallback("","") {
        @Override
        public void onResult(String response) {
            // 去掉返回内容首尾的引号
            String url = response.substring(1, response.length() - 1);
            // The player gets the application context, since the next line finishes this activity
            // either way.
            TbsVideo.openVideo(AppContext.getInstance(), url);
            finish();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            ToastUtil.toast(error.getErrorMsg());
            finish();
        }
    };

}
