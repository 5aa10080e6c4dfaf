/*
 * Shows a notice's HTML body in the web view inherited from WebActivity. onCreate reads the notice
 * id from "_id", then requests /api/Notice/{id} with the session key header. On success the
 * callback writes Content into the web view and marks mHintController as succeeded. On failure it
 * shows an error hint and a toast. onRefresh reruns the same request, so a refresh follows the
 * same path as the first load.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.req.NoticeReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.utils.NetChecker;

/**
 * 通知页面
 */
public class NoticeActivity extends WebActivity {

    private static final String TAG = NoticeActivity.class.getSimpleName();

    int mNoticeId;


    /**
     * onStart does nothing here; the loading state is set by reqNoticeContent right after the
     * request is queued.
     */
    RequestCallBack<NoticeReq.Notice> mNetDelCallback = new RequestCallBack<NoticeReq.Notice>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(NoticeReq.Notice response) {
            showData(response.Content);
            mHintController.onSuccess();
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            mHintController.onError("获取消息失败，消息可能已被删除");
            ToastUtil.toast("获取消息失败，消息可能已被删除");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which still sends a request for /api/Notice/0.
        mNoticeId = getIntent().getIntExtra("_id", 0);
        reqNoticeContent();
    }

    public static void start(Activity context, String title, int id) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("_id", id);
        context.startActivity(intent);
    }

    void reqNoticeContent() {
        // With no network, no request is sent and the hint controller is left in whatever state it
        // had; only a toast is shown.
        if (NetChecker.getInstance().isNetworkAvailable(this)) {
            ReqBag bag = buildBag();
            bag.addTag(TAG);
            HttpRequestUtils.getInstance().request(this, bag, mNetDelCallback);
            mHintController.onLoading();
        } else {
            ToastUtil.toast("请检查网络连接是否正确");
        }
    }

    ReqBag buildBag() {
        // For example, id 37 gives "/api/Notice/37", posted with a null body and parsed into
        // NoticeReq.Notice.
        String api = "/api/Notice/" + mNoticeId;
        ReqBag bag = new RawPostReqBag(api, null, NoticeReq.Notice.class, 0).addHeader(new SessionKeyParser());
        return bag;
    }

    @Override
    public void onRefresh() {
        reqNoticeContent();
    }


    void showData(String data) {
        // Set to the same encoding that loadDataWithBaseURL is given below.
        wvContent.getSettings().setDefaultTextEncodingName("UTF-8");
        // loadDataWithBaseURL takes the data as it is, so '#' and '%' in the HTML stay intact.
        // The given encoding decides how the HTML is decoded.
        wvContent.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);// 这种写法可以正确解码
    }

}
