/*
 * Runs WeChat login from a helper screen and waits for the outcome as a broadcast rather than an
 * activity result. start saves the listener and app id in static fields and also gives the app id
 * to BaseWXLoginEntryActivity. onCreate registers the result receiver before BaseWxLoginHandler
 * begins login. The receiver turns the status code into a success or failure callback and closes
 * the screen. If the user comes back with no broadcast received, onResume reports failure.
 * onDestroy releases the handler and unregisters the receiver.
 */
package com.base.socializelib.ui.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.base.socializelib.handler.weixin.BaseWxLoginHandler;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.ui.BaseWXLoginEntryActivity;
import com.base.socializelib.utils.ResourceUtil;

/**
 * 微信处理类
 */
public class WxLoginAssistActivity extends Activity {

    private static ILoginListener loginListener;
    private static String appId;
    public static  final String ACTION_RESULT = "com.base.login.wechat.result";
    public static final String BUNDLE_STATUS_CODE = "status_code";
    public static final String BUNDLE_STATUS_MSG = "status_msg";
    /**
     * Below Android 13 the result receiver takes only broadcasts from holders of this app's
     * signature permission, declared in the manifest, so other apps can't send it a result.
     */
    public static final String RESULT_PERMISSION = ".permission.WECHAT_RESULT";
    BaseWxLoginHandler loginHandler;
    private boolean mIsFirstIntent;
    /**
     * The receiver sets this before it finishes the screen; onResume and its delayed check read it
     * so the listener is not called a second time.
     */
    protected boolean mHasGetResult = false;
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null) {
                return;
            }
            mHasGetResult = true;
            finish();
            // A missing status code reads as -1. Like any code other than 200, 201 or 202, it
            // closes the screen without calling the listener.
            int code = data.getIntExtra(BUNDLE_STATUS_CODE, -1);
            String msg = data.getStringExtra(BUNDLE_STATUS_MSG);
            if(code == 200) {//授权成功
                // On code 200 the message extra is handed to the listener unchanged.
                loginListener.onWeChatLoginSuccess(msg);
            }else if(code == 202) {//授权失败
                loginListener.onFailure("WEIXIN",getString(ResourceUtil.getStringId(WxLoginAssistActivity.this,"login_failed")));
            }else if(code == 201) {//授权失败
                loginListener.onFailure("WEIXIN",getString(ResourceUtil.getStringId(WxLoginAssistActivity.this,"login_failed")));
            }
        }
    };

    public static void start(Activity context, String appId,ILoginListener loginListener) {
        WxLoginAssistActivity.loginListener =loginListener;
        WxLoginAssistActivity.appId = appId;
        BaseWXLoginEntryActivity.setmAppId(appId);
        Intent intent = new Intent(context, WxLoginAssistActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            IntentFilter filter = new IntentFilter(ACTION_RESULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the receiver is registered as not exported, so only broadcasts
                // from this app reach it.
                registerReceiver(mResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mResultReceiver, filter, getPackageName() + RESULT_PERMISSION, null);
            }
        } catch (IllegalArgumentException e) {
            // A failed registration is only logged; login still starts, but no result broadcast
            // can then be received.
            e.printStackTrace();
        }
        loginHandler = new BaseWxLoginHandler(this,appId);
        loginHandler.login("WEIXIN", loginListener);
        if (savedInstanceState == null) {
            mIsFirstIntent = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginHandler.release();
        try {
            unregisterReceiver(mResultReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after a fresh creation happens while login is starting, so it is
        // skipped; any later resume is treated as the return from WeChat.
        if (mIsFirstIntent) {
            mIsFirstIntent = false;
            return;
        }

        if (mHasGetResult) {
            return;
        }
        // Failure is reported after 1500 ms unless a result has arrived by then, and the screen is
        // closed right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mHasGetResult) {
                    loginListener.onFailure("WEIXIN",getString(ResourceUtil.getStringId(WxLoginAssistActivity.this,"login_failed")));
                }
            }
        },1500);

        finish();
    }

}
