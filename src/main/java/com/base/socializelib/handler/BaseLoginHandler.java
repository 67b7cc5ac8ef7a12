/*
 * Keeps the activity and the current login listener for a platform login. A subclass calls
 * super.login to store the listener, starts the platform's flow, and reports through
 * getLoginListener. That getter returns null before login and after release, so subclasses check
 * it before each call.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ILoginListener;

/**
 * Base of a media's login handler: login keeps the listener the result goes to.
 */
public abstract class BaseLoginHandler {
    private final Activity mActivity;
    private ILoginListener mLoginListener;

    public BaseLoginHandler(Activity activity, SocializeConfig config) {
        mActivity = activity;
    }

    public BaseLoginHandler(Activity activity, String appId) {
        mActivity = activity;
    }

    public Activity getContext() {
        return mActivity;
    }

    public ILoginListener getLoginListener() {
        return mLoginListener;
    }

    public void init() {
    }

    public abstract String getMedia();

    public void login(String token, ILoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Runs inline when already on the main thread, otherwise posts to it. A posted runnable runs
     * later, after the caller's following code.
     */
    protected void doOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void release() {
        mLoginListener = null;
    }
}
