/*
 * Runs a two-page image guide whose second page can show an invitation-code field. A valid code
 * sends a request, and a good reply sets and stores the server addresses before moving on to
 * login. Touches, text edits and the network callback share the isRequesting and hasJumped flags.
 * These flags keep this screen from sending a second request while one is pending and let the jump
 * to login run only once. onCreate decides from the launching intent whether the code field can
 * appear at all.
 */
package com.syrinor.bbcloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.RequestResult;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.UrlGetBag;
import com.syrinor.bbcloud.net.parser.UrlParser;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.lib.activity.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导页，第二页可输入邀请码获取服务器地址
 *
 */
public class IndicatorActivity extends XBaseActivity implements OnTouchListener {

    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter = null;
    private EditText etCode;
    /**
     * Set once in onCreate. It is true only when the intent asked for a page index above 0, and
     * only then can the code field show on page 1.
     */
    private boolean mShowInput = false;
    private RequestCallBack<com.syrinor.bbcloud.model.RequestResult> mCallback;
    ProgressDialog pbDialog;
    /**
     * Set to true in the callback's onStart and back to false on result or error. reqUrlByCode
     * reads it so that no second request goes out while one is pending.
     */
    private boolean isRequesting = false;
    /**
     * Guards gotoLogin so that a touch and a successful reply cannot both start LoginActivity.
     */
    private boolean hasJumped = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indicator_activity);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new MyPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnTouchListener(this);
        mPager.setOnPageChangeListener(getPageChangeListener());
        etCode = (EditText) findViewById(R.id.etCode);
        etCode.addTextChangedListener(getTextWatcher());
        // A missing extra defaults to 0, which opens the first page with the input disabled. For
        // example, index 1 opens directly on page 1 with the input allowed.
        int pageIndex = getIntent().getIntExtra("index", 0);
        mShowInput = pageIndex > 0;
        mPager.setCurrentItem(pageIndex);

        //清理缓存
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Once the text has at least 4 characters and passes
                // validation, each further valid edit sends the code again, subject to the
                // isRequesting guard.
                if (s != null && s.length() >= 4 && ValidationUtil.isVerifyCodeValidate(s.toString())) {
                    reqUrlByCode("" + s);
                }
            }
        };
    }

    private OnPageChangeListener getPageChangeListener() {
        return new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving page 1 hides the keyboard. The field is visible only on page 1, and only
                // if mShowInput is set.
                if (position != 1) {
                    cancelSoftInput(etCode);
                }
                etCode.setVisibility(position == 1 && mShowInput ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private void showProgressDialog() {
        // Created lazily each time, because dismissProgressDialog drops the reference.
        if (pbDialog == null) {
            pbDialog = new ProgressDialog(this);
        }
        if (!pbDialog.isShowing()) {
            pbDialog.setMessage("正在请求，请稍等!");
            pbDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (pbDialog != null && pbDialog.isShowing()) {
            pbDialog.dismiss();
        }
        pbDialog = null;
    }

    private void reqUrlByCode(String code) {
        cancelSoftInput(etCode);
        // While a request is pending, a new code is not sent; only the progress dialog is shown
        // again.
        if (!isRequesting) {
            showProgressDialog();
            HttpRequestUtils.getInstance().request(this, buildLoginReqBag(code), getCallBack());
        } else {
            showProgressDialog();
        }
    }

    private ReqBag buildLoginReqBag(String code) {
        Map<String, Object> param = new HashMap<>();
        param.put("Token", code);
        param.put("Mobile", "Android");
        // Sends the code as the Token parameter with a fixed Mobile value and parses the reply
        // into RequestResult.
        return new UrlGetBag("https://api.filecloud.example/api/Ip", param, RequestResult.class).addHeader(new UrlParser());
    }

    private RequestCallBack<com.syrinor.bbcloud.model.RequestResult> getCallBack() {
        // One callback instance is created and reused for every request.
        if (mCallback == null) {
            mCallback = new RequestCallBack<com.syrinor.bbcloud.model.RequestResult>() {

                @Override
                public void onStart() {
                    isRequesting = true;
                }

                @Override
                public void onResult(com.syrinor.bbcloud.model.RequestResult response) {
                    dismissProgressDialog();
                    isRequesting = false;
                    if (response != null) {
                        if (response.Success) {
                            if (response.Result != null && response.Result.size() > 0) {
                                for (com.syrinor.bbcloud.model.ServerProp prop : response.Result) {
                                    // Each entry's Type picks the address it sets: 1 web, 2
                                    // request, 3 file, 8 logo, 7 login background. Other types are
                                    // ignored, and a later entry of the same type overwrites an
                                    // earlier one.
                                    if (prop.Type == 1) {
                                        ServerInfo.WEB_URL = prop.Address;
                                    } else if (prop.Type == 2) {
                                        ServerInfo.REQUEST_URL = prop.Address;
                                    } else if (prop.Type == 3) {
                                        ServerInfo.FILE_URL = prop.Address;
                                    } else if (prop.Type == 8) {
                                        ServerInfo.LOGO = prop.Address;
                                    } else if (prop.Type == 7) {
                                        ServerInfo.LOGIN_BG = prop.Address;
                                    }
                                }
                                // All five values are saved, including ones this reply did not
                                // set; those keep whatever ServerInfo already held.
                                SpUtil.saveString("web_url", ServerInfo.WEB_URL);
                                SpUtil.saveString("server_url", ServerInfo.REQUEST_URL);
                                SpUtil.saveString("file_url", ServerInfo.FILE_URL);
                                SpUtil.saveString("logo_url", ServerInfo.LOGO);
                                SpUtil.saveString("login_bg", ServerInfo.LOGIN_BG);
                            }

                            // Checked even when the list was empty, so addresses already held in
                            // ServerInfo can still allow the jump to login. Only the request and
                            // file addresses are required.
                            if (TextUtils.isEmpty(ServerInfo.REQUEST_URL) || TextUtils.isEmpty(ServerInfo.FILE_URL)) {
                                ToastUtil.toast("地址解析失败，请重试");
                            } else {
                                gotoLogin();
                            }
                        } else {
                            // A reply with Success false is treated as a wrong code.
                            ToastUtil.toast("邀请码错误，请重新输入");
                        }
                    } else {
                        ToastUtil.toast("地址解析失败，请重试");
                    }
                }

                @Override
                public void onErrorResponse(HttpRequestError error) {
                    error.printStackTrace();
                    dismissProgressDialog();
                    isRequesting = false;
                    // The error's own message is shown to the user as a toast.
                    String error_msg = error.getErrorMsg() ;
                    ToastUtil.toast(error_msg);
                }
            };
        }

        return mCallback;
    }

    private void gotoLogin() {
        if (!hasJumped) {
            hasJumped = true;
            // Marks the guide as seen before leaving. finish removes this screen from the back
            // stack.
            SpUtil.saveBoolean("is_launched", true);
            startActivity(new Intent(IndicatorActivity.this, LoginActivity.class));
            finish();
        }
    }

    class MyPagerAdapter extends PagerAdapter {
        /**
         * Caches one ImageView per position, so pages the pager instantiates again reuse the same
         * view.
         */
        private Map<Integer, ImageView> views = new HashMap<Integer, ImageView>();

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = views.get(position);
            if (iv == null) {
                iv = new ImageView(IndicatorActivity.this);
                iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                iv.setScaleType(ScaleType.FIT_XY);
                // The position doubles as the view id. The findViewById check below uses it to
                // avoid adding the same view to the container twice.
                iv.setId(position);
                views.put(position, iv);
            }
            if (position == 0) {
                iv.setImageResource(R.drawable.indicator1);
            } else if (position == 1) {
                iv.setImageResource(R.drawable.indicator2);
            }
            if (container.findViewById(position) == null) {
                container.addView(iv);
            }
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeViewAt(position);
        }

        /**
         * Called from the activity's onDestroy to drop the cached views.
         */
        public void onDestory() {
            views.clear();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPagerAdapter != null) {
            mPagerAdapter.onDestory();
        }
        // Closing the dialog here keeps it from outliving the activity window.
        dismissProgressDialog();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch while page 1 is current goes straight to login, so tapping anywhere on the
        // second page leaves the guide. Returning false lets the pager still handle the event.
        if (mPager.getCurrentItem() == 1) {
            gotoLogin();
        }
        return false;
    }
}
