/*
 * Logs in to QQ through the Tencent SDK with scope "all". login stores the listener and starts
 * QQ's screen. The reply comes back only when the hosting activity forwards its onActivityResult
 * here. The IUiListener then passes QQ's response as text to onQQLoginSuccess. On error it sends
 * QQ's message to onFailure, and on cancel the localized "login_failed" string, both under media
 * "QQ".
 */
package com.base.socializelib.handler.qq;

import android.app.Activity;
import android.content.Intent;

import com.base.socializelib.handler.BaseLoginHandler;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ login: QQ's reply, through the login screen's activity result, reaches the listener.
 */
public class QQLoginHandler extends BaseLoginHandler {
    private final Tencent mTencent;

    private final IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (getLoginListener() != null) {
                // String.valueOf turns the response object into text; a null response becomes
                // "null".
                getLoginListener().onQQLoginSuccess(String.valueOf(response));
            }
        }

        @Override
        public void onError(UiError error) {
            if (getLoginListener() != null) {
                getLoginListener().onFailure(getMedia(), error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (getLoginListener() != null) {
                // Cancel is reported through onFailure, since ILoginListener has no cancel
                // callback.
                getLoginListener().onFailure(getMedia(), getContext().getString(ResourceUtil.getStringId(getContext(), "login_failed")));
            }
        }
    };

    public QQLoginHandler(Activity activity, String appId) {
        super(activity, appId);
        mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
    }

    @Override
    public String getMedia() {
        return "QQ";
    }

    @Override
    public void login(String token, ILoginListener listener) {
        super.login(token, listener);
        mTencent.login(getContext(), "all", mUiListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so results meant for other screens do not reach this
        // listener.
        if (requestCode == Tencent.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        }
    }
}
