/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.game.sdk;

import android.app.Activity;

/**
 * Holds the game's Activity, passes each plug-in result on to the game, and forwards the host
 * activity's lifecycle to the callback the plug-in set.
 */
public class XXSDK {
    private static XXSDK mInstance;
    private Activity mContext;
    private ResultListener mListener;
    private XXActivityCallbackAdapter mActivityCallback;

    public interface ResultListener {
        void onResult(int code, String msg);

        void onLoginResult(String result);
    }

    public static synchronized XXSDK getInstance() {
        if (mInstance == null) {
            mInstance = new XXSDK();
        }
        return mInstance;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    public void setResultListener(ResultListener listener) {
        mListener = listener;
    }

    public void onResult(int code, String msg) {
        if (mListener != null) {
            mListener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (mListener != null) {
            mListener.onLoginResult(result);
        }
    }

    public void setActivityCallback(XXActivityCallbackAdapter callback) {
        mActivityCallback = callback;
    }

    public void onResume() {
        if (mActivityCallback != null) {
            mActivityCallback.onResume();
        }
    }

    public void onStop() {
        if (mActivityCallback != null) {
            mActivityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (mActivityCallback != null) {
            mActivityCallback.onDestroy();
        }
    }
}
