/*
 * Runs a web sign-in page in a WebView and reports the result through a static listener. A caller
 * invokes start, which stores the client id, redirect URI and listener in static fields and then
 * launches the activity. onCreate inflates the layout, wires the views and WebView clients, and
 * loads the authorize URL built from those fields. The WebViewClient switches between the loading,
 * error and page views as pages start, finish or fail. It also reads the fragment of each
 * navigated URL: an authorization code goes to onAppLoginSuccess, while cancellation, an empty
 * code, the close button or back all go to onFailure.
 */
package com.base.socializelib.ui.apple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.utils.CustomClickListener;
import com.base.socializelib.utils.ResourceUtil;
import com.base.socializelib.utils.ScreenUtils;
import com.base.socializelib.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AppleLoginWebActivity extends Activity {

    private WebView wv_socialize_apple_login;
    private ImageView iv_socialize_apple_close;
    private TextView tv_socialize_apple_title;
    private TextView tv_socialize_refresh_submit;
    private LinearLayout socialize_ll_load, socialize_ll_error;
    /**
     * These are static so that start can pass values to the instance that onCreate later creates;
     * a second start before that onCreate runs overwrites them.
     */
    private static String client_id;
    private static String redirect_uri;
    private static ILoginListener loginListener;

    /**
     * These are the three fixed parts around client_id and redirect_uri; response_mode=fragment
     * asks for the results after '#', which is the part shouldOverrideUrlLoading parses.
     */
    private final String urlLeft = "https://appleid.apple.com/auth/authorize?client_id=";
    private final String urlCenter = "&redirect_uri=";
    private final String urlRight = "&response_type=code&response_mode=fragment";
    private final String FRAGMENT_SEPARATOR = "#";
    private final String PARAM_SEPARATOR = "&";
    private final String KEY_VALUE_SEPARATOR = "=";
    private final String ERROR = "error";
    private final String USER_CANCELLED_AUTHORIZE = "user_cancelled_authorize";
    /**
     * showError sets this and showLoading clears it; onPageFinished reads it so that a failed load
     * stays on the error view instead of showing the page.
     */
    private boolean isError = false;

    /**
     * Must run after initView, because it dereferences the view fields that initView assigns.
     */
    private void initData() {
        tv_socialize_refresh_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                //错误页面重新加载
                // The reload fires onPageStarted, which calls showLoading and clears isError, so a
                // retry that succeeds can reach showWeb again.
                wv_socialize_apple_login.reload();
            }
        });
        iv_socialize_apple_close.setOnClickListener(clickListener);

        WebViewUtils.setWebSetting(wv_socialize_apple_login, this);
        wv_socialize_apple_login.setWebViewClient(new MWebViewClient());
        wv_socialize_apple_login.setWebChromeClient(new MWebChromeClient());

    }

    /**
     * Values are concatenated as given, with no URL encoding; client_id "a" and redirect_uri "b"
     * give ...client_id=a&redirect_uri=b&response_type=code&response_mode=fragment.
     */
    private void initUrl(String client_id, String redirect_uri) {
        String url = urlLeft + client_id + urlCenter + redirect_uri + urlRight;
        wv_socialize_apple_login.loadUrl(url);
    }

    //显示错误页
    private void showError() {
        isError = true;
        socialize_ll_error.setVisibility(View.VISIBLE);
        socialize_ll_load.setVisibility(View.GONE);
        wv_socialize_apple_login.setVisibility(View.GONE);
    }

    //显示加载页
    private void showLoading() {
        try {
            isError = false;
            socialize_ll_error.setVisibility(View.GONE);
            socialize_ll_load.setVisibility(View.VISIBLE);
            wv_socialize_apple_login.setVisibility(View.GONE);
        } catch (Throwable e) {
        }
    }

    //显示web页
    private void showWeb() {
        socialize_ll_error.setVisibility(View.GONE);
        socialize_ll_load.setVisibility(View.GONE);
        wv_socialize_apple_login.setVisibility(View.VISIBLE);
    }

    /**
     * 外部方法，用于启动页面
     */
    public static void start(Activity context, String client_id, String redirect_uri,
                             ILoginListener iLoginListener) {
        // The fields must be set before startActivity, since onCreate reads them to build the URL.
        AppleLoginWebActivity.client_id = client_id;
        AppleLoginWebActivity.redirect_uri = redirect_uri;
        loginListener = iLoginListener;
        Intent newIntent = new Intent(context, AppleLoginWebActivity.class);
        context.startActivity(newIntent);
        // Passing 0 for both animations disables the open transition.
        context.overridePendingTransition(0, 0);
    }

    /**
     * 初始化布局文件
     */
    protected int initLayout() {
        return ResourceUtil.getLayoutId(this, "socialize_activity_apple_login");
    }

    /**
     * 初始化view
     */
    protected void initView() {
        wv_socialize_apple_login = findViewById(ResourceUtil.getId(this, "wv_socialize_apple_login"));
        iv_socialize_apple_close = findViewById(ResourceUtil.getId(this, "iv_socialize_apple_close"));
        tv_socialize_apple_title = findViewById(ResourceUtil.getId(this, "tv_socialize_apple_title"));
        tv_socialize_refresh_submit = findViewById(ResourceUtil.getId(this, "tv_socialize_refresh_submit"));
        socialize_ll_load = findViewById(ResourceUtil.getId(this, "socialize_ll_load"));
        socialize_ll_error = findViewById(ResourceUtil.getId(this, "socialize_ll_error"));

    }


    /**
     * The close button reports the same failure text as back and cancellation, then finishes.
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        protected void onCustomClick(View view) {
            loginListener.onFailure("DYNAMIC", getString(ResourceUtil.getStringId(AppleLoginWebActivity.this, "login_failed")));
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back finishes through the default behaviour and also reports a failure, so the caller
        // always hears an outcome.
        super.onBackPressed();
        loginListener.onFailure("DYNAMIC", getString(ResourceUtil.getStringId(this,"login_failed")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initView();

        initData();
        // Reads the static fields that start set.
        initUrl(client_id, redirect_uri);

        ScreenUtils.setStatus(this);
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isError)
                showWeb();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // showError runs 100 ms later on a Handler created on the callback's thread; once it
            // sets isError, later onPageFinished calls no longer show the page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showError();
                }
            }, 100);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(final WebView view, WebResourceRequest request, final WebResourceResponse errorResponse) {
            // WebResourceResponse.getStatusCode needs API 23, so on older versions HTTP errors
            // never switch views. Only 404 and 500 show the error view; a 403, for example, leaves
            // the page visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int statusCode = errorResponse.getStatusCode();
                        if (404 == statusCode || 500 == statusCode) {
                            showError();
                        }
                    }
                }, 100);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Map<String, String> params = new HashMap<>();
            // Only the text between the first and second '#' is parsed as parameters.
            String[] array = url.split(FRAGMENT_SEPARATOR);
            if (array.length > 1) {
                String[] paramsArray = array[1].split(PARAM_SEPARATOR);
                for (String param : paramsArray) {
                    // A key with an empty value or without '=' gets the empty value.
                    String[] pair = param.split(KEY_VALUE_SEPARATOR, -1);
                    params.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                // Parameters are checked only after the whole fragment is parsed; a repeated key
                // keeps its last value.
                if (params.containsKey(ERROR) && TextUtils.equals(USER_CANCELLED_AUTHORIZE, params
                        .get(ERROR))) {
                    loginListener.onFailure("DYNAMIC", getString(ResourceUtil.getStringId(AppleLoginWebActivity.this, "login_failed")));
                    finish();
                } else if (params.containsKey("code")) {
                    // A present but empty code, as in "#code=", counts as a failure.
                    if (!TextUtils.isEmpty(params.get("code"))) {
                        loginListener.onAppLoginSuccess(params.get("code"));
                        finish();
                    } else {
                        loginListener.onFailure("DYNAMIC", getString(ResourceUtil.getStringId(AppleLoginWebActivity.this, "login_failed")));
                        finish();
                    }
                }
            }
            // Every URL is loaded into this same view, even after finish, and returning true stops
            // the WebView from also handling it.
            view.loadUrl(url);
            return true;
        }
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty page title falls back to the sign-in string resource.
            tv_socialize_apple_title.setText(TextUtils.isEmpty(title) ? getString(ResourceUtil.getStringId(AppleLoginWebActivity.this,"socialize_string_apple_login")) : title);
        }
    }
}
