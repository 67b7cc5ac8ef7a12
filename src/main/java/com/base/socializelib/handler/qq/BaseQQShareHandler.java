/*
 * Shares to QQ through the Tencent SDK for the QQ-family handlers. checkConfig reads app_id from
 * the "QQ" platform config, and init then builds the Tencent instance from it, so both run before
 * a share. Subclasses build a Bundle and pass it to doShareToQQ or doPushToQQ. These run onShare
 * or onPushShare on the main thread with the shared IUiListener, which maps QQ's reply to 200, 202
 * with QQ's message, or 201.
 */
package com.base.socializelib.handler.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

/**
 * Common QQ share logic: the Tencent of the "QQ" platform config's app_id, and QQ's reply turned
 * into the share listener's 200 / 202 / 201.
 */
public abstract class BaseQQShareHandler extends BaseShareHandler {
    private String mAppId;
    private Tencent mTencent;

    /**
     * Protected so subclasses can pass it to Tencent.onActivityResultData. Each callback is
     * dropped once release has cleared the share listener.
     */
    protected IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ShareLisener listener = getShareListener();
            if (listener != null) {
                listener.onSuccess(getMedia(), 200);
            }
        }

        @Override
        public void onError(UiError error) {
            ShareLisener listener = getShareListener();
            if (listener != null) {
                listener.onFailure(getMedia(), 202, error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            ShareLisener listener = getShareListener();
            if (listener != null) {
                listener.onCancel(getMedia(), 201);
            }
        }
    };

    public BaseQQShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    @Override
    public void checkConfig() {
        // With no "QQ" entry, mAppId is left unset.
        Map<String, String> platform = socializeConfig.getPlatformConfig().getPlatformDevInfo("QQ");
        if (platform != null) {
            mAppId = platform.get("app_id");
        }
    }

    @Override
    public void init() {
        mTencent = Tencent.createInstance(mAppId, getContext().getApplicationContext());
    }

    protected abstract void onShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener);

    protected abstract void onPushShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener);

    protected void doShareToQQ(Context context, final Bundle bundle) {
        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses getContext, not the context argument, so the handler's own activity starts
                // QQ.
                onShare(getContext(), mTencent, bundle, mUiListener);
            }
        });
    }

    protected void doPushToQQ(Context context, final Bundle bundle) {
        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                onPushShare(getContext(), mTencent, bundle, mUiListener);
            }
        });
    }
}
