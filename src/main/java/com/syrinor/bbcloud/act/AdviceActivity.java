/*
 * Takes written feedback and posts it to the server. Submitting runs an empty check, then
 * postAdvice sends a raw POST to /api/Suggestion with the session key header. The title is "意见反馈-"
 * plus the device name, and the body is the typed text. On success mNetCallback clears the box and
 * closes the screen. The title bar's right-hand button opens AdviceListActivity to show feedback
 * sent earlier.
 */
package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.controller.LiuYanEditController;
import com.syrinor.bbcloud.model.req.SuggestionReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DeviceUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {


    @Resize(id = R.id.ilHeader)
    private View ilHeader;

    private XBaseTitleBar mTitleBar;

    /**
     * Built in initViews from the edit box and the count label, so the counter follows what is
     * typed.
     */
    private LiuYanEditController mLiuyanController;

    @Resize(id = R.id.tvSubmit, onClick = true, textEnable = true, enable = true)
    private TextView tvSubmit;

    @Resize(id = R.id.liuyan_et, textEnable = true, enable = true)
    private EditText liuyanEt;

    @Resize(textEnable = true, enable = true, id = R.id.bottom_lable_numbers)
    private TextView bottom_lable_numbers;

    private static final String TAG = AdviceActivity.class.getSimpleName();

    @Resize(enable = true, id = R.id.tvMsgTitle, textEnable = true)
    TextView tvMsgTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        LayoutUtils.reSize(this, this);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        mTitleBar = new XBaseTitleBar(this, ilHeader);
        mTitleBar.setIconVisible(9);
        mTitleBar.setTitleText("意见反馈");
        // The right-hand text button is used as a history link. Its click arrives as R.id.llDel in
        // mCallback.
        mTitleBar.setDelText("历史记录");
        mTitleBar.addClickCallBack(mCallback);
    }

    private void initViews() {
        tvMsgTitle.setText("意见反馈");
        liuyanEt.setHint("请输入您宝贵的意见");
        mLiuyanController = new LiuYanEditController(liuyanEt, bottom_lable_numbers);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    XTitleBarClickCallBack mCallback = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    finish();
                    break;

                case R.id.llDel:
                    // Opens the history list without finishing, so going back from the list
                    // returns to this form with its text.
                    startActivity(new Intent(AdviceActivity.this, AdviceListActivity.class));
                    break;
            }
        }
    };

    /**
     * On success the shared callback shows its message, the box is cleared and this screen closes;
     * on failure the screen stays open with the typed text.
     */
    private StringRequestCallback mNetCallback = new StringRequestCallback("反馈成功", "反馈失败，请重试") {
        @Override
        public void onResult(String response) {
            super.onResult(response);
            // Clears the box before finishing, after super.onResult has handled the success
            // message.
            liuyanEt.setText("");
            finish();
        }
    };


    private void postAdvice() {
        final String url = "/api/Suggestion";
        // For a device named "Pixel 5" the title becomes "意见反馈-Pixel 5". Adding "" turns the
        // Editable into a String. The TAG lets the request be identified by its tag.
        ReqBag bag = new RawPostReqBag(url, new JsonObjectMap(new SuggestionReq("意见反馈-" + DeviceUtil.getDeviceName(), "" + liuyanEt.getText())), String.class, 1)
                .addHeader(new SessionKeyParser())
                .addTag(TAG);
        HttpRequestUtils.getInstance().request(this, bag, mNetCallback);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                // TextUtils.isEmpty only checks for zero length. Text made only of spaces still
                // passes and gets posted.
                if (TextUtils.isEmpty(liuyanEt.getText() + ""))
                    ToastUtil.toast("请输入您宝贵的意见");
                else
                    postAdvice();
                break;
        }
    }


}
