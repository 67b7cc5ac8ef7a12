/*
 * Relays WEIXIN and WEIXIN_CIRCL shares, picking the handler by media name. It turns the result
 * broadcast named by WxLoginAssistActivity's action into onSuccess, onCancel or onFailure for the
 * current media. The receiver is registered in onCreate before the base class's own onCreate runs,
 * and unregistered in onDestroy before release, so it lives as long as the screen.
 */
package com.base.socializelib.ui.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.weixin.BaseWxShareHandler;
import com.base.socializelib.handler.weixin.WxFriendShareHandler;
import com.base.socializelib.handler.weixin.WxMomentShareHandler;
import com.base.socializelib.ui.BaseAssistActivity;

/**
 * Relay screen of the "WEIXIN" and "WEIXIN_CIRCL" shares: WeChat's reply comes as the broadcast the
 * WeChat callback screen sends, 200 success, 201 cancel, 202 fail.
 */
public class WxAssistActivity extends BaseAssistActivity<BaseWxShareHandler> {

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // A missing status extra reads as -1; that, or any code other than 200, 201 and 202,
            // is ignored and gives no callback.
            int code = data.getIntExtra(WxLoginAssistActivity.BUNDLE_STATUS_CODE, -1);
            if (code == 200) {
                onSuccess(mSocializeMedia, 200);
            } else if (code == 201) {
                onCancel(mSocializeMedia, 201);
            } else if (code == 202) {
                onFailure(mSocializeMedia, 202, data.getStringExtra(WxLoginAssistActivity.BUNDLE_STATUS_MSG));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(WxLoginAssistActivity.ACTION_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is flagged not exported, so only broadcasts from this app
            // reach it. Earlier releases instead require senders to hold the permission named by
            // this package plus RESULT_PERMISSION.
            registerReceiver(mResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mResultReceiver, filter, getPackageName() + WxLoginAssistActivity.RESULT_PERMISSION, null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mResultReceiver);
        release();
    }

    @Override
    protected BaseWxShareHandler resolveHandler(String socializeMedia, SocializeConfig shareConfig) {
        if ("WEIXIN".equals(socializeMedia)) {
            return new WxFriendShareHandler(this, shareConfig);
        } else if ("WEIXIN_CIRCL".equals(socializeMedia)) {
            return new WxMomentShareHandler(this, shareConfig);
        }
        return null;
    }
}
